/*
 * Builds a themed two-button dialog from text given to the constructor. The texts are stored first
 * and applied to the views only in onCreate, where blank parts are hidden. Clicks on the two
 * buttons go to an optional ConfirmDialogListener, and onClick does not dismiss the dialog.
 */
package com.zalnetro.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnetro.R;
import com.zalnetro.utils.StringUtils;

/**
 * 自定义的Dialog
 */
public class ConfirmDialog extends Dialog implements android.view.View.OnClickListener {

    private String title;
    private String content;
    private String confirmText;
    private String cancelText;
    /**
     * Controls both back-key cancel and cancel on outside touch, and is applied at the end of
     * onCreate.
     */
    private boolean cancelable;
    /**
     * Optional; while it is null, clicks do nothing.
     */
    private ConfirmDialogListener listener;

    /**
     * These are kept as fields because setContent writes to contentView after creation; both stay
     * null until onCreate runs.
     */
    private TextView contentView;
    private TextView confirmView;

    public interface ConfirmDialogListener {
        void onConfirm();

        void onCancel();
    }

    public ConfirmDialog(Context context, String title, String content,
                          String confirmText, String cancelText, boolean cancelable) {
        // R.style.ConfirmDialog is the theme shared by every dialog in this package.
        super(context, R.style.ConfirmDialog);

        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.cancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.confirm_dialog);

        final TextView titleView = (TextView) findViewById(R.id.txt_title);
        contentView = (TextView) findViewById(R.id.confirm_content);
        confirmView = (TextView) findViewById(R.id.confirm_ok);
        final TextView cancelView = (TextView)findViewById(R.id.confirm_cancel);

        if (StringUtils.isBlank(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        // Blank content is made INVISIBLE rather than GONE, so it keeps its space, while a blank
        // title or button collapses.
        if (StringUtils.isBlank(content)) {
            contentView.setVisibility(View.INVISIBLE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }

        if (StringUtils.isBlank(cancelText)) {
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setText(cancelText);
        }

        if (StringUtils.isBlank(confirmText)) {
            confirmView.setVisibility(View.GONE);
        } else {
            confirmView.setVisibility(View.VISIBLE);
            confirmView.setText(confirmText);
        }

        // When both buttons are blank, their container layout_btn is hidden as well.
        if (StringUtils.isBlank(cancelText) && StringUtils.isBlank(confirmText)) {
            findViewById(R.id.layout_btn).setVisibility(View.GONE);
        }

        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Only valid after onCreate has run, because contentView is assigned there. Visibility is not
     * touched, so content that was blank at creation stays invisible.
     */
    public void setContent(String content){
        this.contentView.setText(content);
    }

    @Override
    public void onClick(View v) {
        // The two switches are independent, and each id matches at most one case, so a click calls
        // onConfirm or onCancel but never both.
        switch (v.getId()) {
            case R.id.confirm_ok:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
        }
        switch (v.getId()) {
            case R.id.confirm_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
    }

}
