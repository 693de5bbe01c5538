package com.zalnetro.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.zalnetro.R;

/**
 * A menu dialog over a given layout, at the bottom of the screen unless a gravity is given. Views
 * found with clickable=true report clicks to the one listener, and the dialog closes after each.
 */
public class ActionDialog extends Dialog implements View.OnClickListener {

    private View.OnClickListener listener;

    public ActionDialog(Context context, int layoutId) {
        this(context, layoutId, Gravity.BOTTOM);
    }

    public ActionDialog(Context context, int layoutId, int gravity) {
        super(context, R.style.ConfirmDialog);
        setContentView(layoutId);
        getWindow().setGravity(gravity);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Returns the layout's view with this id; with clickable=true its clicks go to the listener.
     */
    public View findView(int id, boolean clickable) {
        View view = findViewById(id);
        if (clickable) {
            view.setOnClickListener(this);
        }
        return view;
    }

    public void setOnViewClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
        dismiss();
    }
}
