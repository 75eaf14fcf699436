/*
 * Embeds the hybrid web view in a fragment. newInstance stores a Bundle, such as
 * WebSiteParams.toBundle output, as arguments, and onActivityCreated turns them into Intent extras
 * for a HybridDelegate. The web view comes from onCreateView, so the delegate can only be built
 * after it; later lifecycle, result and menu callbacks are forwarded to that delegate.
 */
package com.lanrera.zxbook.common.hybrid.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanrera.miaogeng.R;

public class WebSiteFragment extends Fragment {


    protected WebView webView;
    protected HybridDelegate delegate;

    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new WebSiteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_site_layout, container, false);
        webView = (WebView) view.findViewById(R.id.web_container);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so that onOptionsItemSelected receives the home item.
        setHasOptionsMenu(true);
        Bundle arguments = getArguments();
        // Missing arguments fail fast, since the hybrid class name and every other parameter are
        // read only from them.
        if (arguments == null) {
            throw new IllegalArgumentException("argument must not null");
        }

        delegate = new HybridDelegate(getActivity(), webView);
        // This intent has no scheme, so HybridDelegate reads each parameter from extras rather
        // than from a URI query.
        Intent intent = new Intent();
        intent.putExtras(arguments);
        delegate.load(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            delegate.goBack();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.resume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        delegate.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        delegate.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The hybrid is destroyed together with the view, not with the fragment.
        delegate.destroy();
        super.onDestroyView();
    }
}
