package com.lanrera.zxbook.common.arch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrera.zxbook.common.log.Logger;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's fragments. onCreateView inflates getLayoutId(), binds the ButterKnife views
 * and runs initView, then initData. Subscriptions given to addDisposable are disposed with the
 * view.
 */
public abstract class BaseFragment extends Fragment {

    protected String className = getClass().getSimpleName();
    /**
     * Set on each attach; nothing clears it on detach.
     */
    protected Activity activity;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private Unbinder unbinder;

    /**
     * Creates the fragment through its no-argument constructor and gives it args; returns null if
     * the class cannot be instantiated.
     */
    public static <T extends Fragment> T newInstance(Bundle args, Class<T> fragmentClass) {
        try {
            // Needs a public no-argument constructor. Anything thrown, the constructor's own
            // exceptions included, is logged and becomes null, so callers must check the result.
            T fragment = fragmentClass.newInstance();
            // Null args leave the fragment without arguments, so getArguments() returns null
            // inside it.
            if (args != null) {
                fragment.setArguments(args);
            }
            return fragment;
        } catch (Exception e) {
            Logger.error("BaseFragment", "cannot create " + fragmentClass.getName(), e);
            return null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike BaseActivity there is no check for 0, and inflating resource 0 throws.
        View view = inflater.inflate(getLayoutId(), container, false);
        // A new binder for each view; the one for the previous view was unbound in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        initData();
        return view;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void initData();

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initData runs again with the next view, so the requests of this view end here.
        disposables.clear();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        // dispose, not clear, so anything added after this is disposed at once.
        disposables.dispose();
        super.onDestroy();
    }
}
