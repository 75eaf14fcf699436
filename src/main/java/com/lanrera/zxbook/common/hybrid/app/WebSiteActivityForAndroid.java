/*
 * Hosts a full-screen web view and forwards each lifecycle event, activity result and home press
 * to a HybridDelegate, which creates and drives the hybrid named in the launch intent. The
 * delegate is built in onCreate, and every later callback relies on it.
 */
package com.lanrera.zxbook.common.hybrid.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.lanrera.miaogeng.R;

public class WebSiteActivityForAndroid extends AppCompatActivity {
    protected HybridDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 24 the navigation bar is hidden in immersive mode.
        if (Build.VERSION.SDK_INT < 24) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

        // The layout must be set first, or the web view cannot be found. The launch intent may be
        // a website-scheme link whose query carries the parameters.
        setContentView(R.layout.web_site_layout);
        WebView webView = (WebView) findViewById(R.id.web_container);
        delegate = new HybridDelegate(this, webView);
        delegate.load(getIntent());
    }


    @Override
    protected void onResume() {
        super.onResume();
        delegate.resume();
    }

    @Override
    protected void onPause() {
        // The hybrid is paused before the framework pause, the reverse of the order used in
        // resume.
        delegate.pause();
        super.onPause();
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
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.handleActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        // The hybrid is torn down before the activity finishes its own destruction.
        delegate.destroy();
        super.onDestroy();
    }
}
