/*
 * Base dialog fragment that keeps the inflated root view so subclasses can find views by id and
 * send their clicks to the fragment itself. createView must run before findView, bindClick or
 * unbindClick can return anything, since until then the root is null.
 */
package com.zalnetro.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnetro.retrofit.base.RxDialogFragment;

/**
 * Base of the app's dialog fragments: createView inflates the layout, initViews runs once the
 * view exists, and bindClick sends a view's clicks to onClick.
 */
public abstract class BaseDialogFragment extends RxDialogFragment {
    private View rootView;

    /**
     * Inflates without attaching to the container, because the fragment manager attaches the view
     * that is returned; the root is kept for findView.
     */
    protected View createView(@LayoutRes int layoutId, LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    protected abstract void initViews();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    public View findView(@IdRes int id) {
        // Returns null before createView has run, so callers get null rather than an exception.
        return rootView == null ? null : rootView.findViewById(id);
    }

    protected void bindClick(@IdRes int id) {
        View view = findView(id);
        if (view != null) {
            // Passes this as the listener, so RxDialogFragment must implement View.OnClickListener
            // for this to compile.
            view.setOnClickListener(this);
        }
    }

    protected void unbindClick(@IdRes int id) {
        View view = findView(id);
        if (view != null) {
            view.setOnClickListener(null);
        }
    }
}
