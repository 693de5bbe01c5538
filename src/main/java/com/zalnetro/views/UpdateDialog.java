/*
 * A themed app-update dialog built like ConfirmDialog but from the update_dialog layout. The
 * constructor stores the texts, onCreate applies them and hides a blank title or blank buttons,
 * and button clicks reach an optional UpdateDialogListener as doConfirm or doCancel. The dialog
 * does not dismiss itself on click.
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
 *更新APP对话框
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private String title;
    private String content;
    private String confirmText;
    private String cancelText;
    /**
     * Controls both back-key cancel and cancel on outside touch, and is applied at the end of
     * onCreate.
     */
    private boolean cancelable;
    private UpdateDialogListener listener;

    private TextView contentView;
    private TextView confirmView;

    public interface UpdateDialogListener {
        void doCancel();

        void doConfirm();
    }

    public UpdateDialog(Context context, String title, String content, String confirmText, String cancelText, boolean cancelable) {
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
        this.setContentView(R.layout.update_dialog);

        final TextView titleView = (TextView) findViewById(R.id.txt_title);
        contentView = (TextView) findViewById(R.id.confirm_content);
        confirmView = (TextView) findViewById(R.id.confirm_ok);
        final TextView cancelView = (TextView) findViewById(R.id.confirm_cancel);

        if (StringUtils.isBlank(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        // Blank content is made INVISIBLE and keeps its space, whereas a blank title or blank
        // buttons are GONE.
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

        // Hiding both buttons also hides their container layout_btn.
        if (StringUtils.isBlank(cancelText) && StringUtils.isBlank(confirmText)) {
            findViewById(R.id.layout_btn).setVisibility(View.GONE);
        }

        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // With false, neither the back key nor an outside touch cancels the dialog.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void setListener(UpdateDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Each switch tests one id, so a click on confirm_ok runs doConfirm and a click on
        // confirm_cancel runs doCancel, each only when a listener is set.
        switch (v.getId()) {
            case R.id.confirm_ok:
                if (listener != null) {
                    listener.doConfirm();
                }
                break;
        }
        switch (v.getId()) {
            case R.id.confirm_cancel:
                if (listener != null) {
                    listener.doCancel();
                }
                break;
        }
    }

}
