/*
 * Themed dialog with a title and two buttons but no content area. The constructor stores the three
 * texts, and onCreate writes them without any blank check or visibility change. Button clicks go
 * to an optional listener, the dialog does not dismiss itself, and cancel settings keep the Dialog
 * defaults.
 */
package com.zalnetro.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnetro.R;

/**
 * 自定义的Dialog
 */
public class ConfirmWithoutContentDialog extends Dialog implements android.view.View.OnClickListener {

    private String title;
    private String confirmText;
    private String cancelText;
    /**
     * May be null, in which case clicks do nothing.
     */
    private ConfirmWithoutContentDialogListener listener;

    public interface ConfirmWithoutContentDialogListener {
        void onConfirm();

        void onCancel();
    }

    public ConfirmWithoutContentDialog(Context context, String title, String confirmText, String cancelText) {
        super(context, R.style.ConfirmDialog);

        this.title = title;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.confirm_dialog_without_content);

        TextView titleView = (TextView) findViewById(R.id.confirm_title);
        TextView confirmView = (TextView) findViewById(R.id.confirm_ok);
        TextView cancelView = (TextView)findViewById(R.id.confirm_cancel);

        // Every text is set as given, so a blank text leaves an empty view that still takes space.
        titleView.setText(title);
        confirmView.setText(confirmText);
        cancelView.setText(cancelText);

        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);


    }


    public void setListener(ConfirmWithoutContentDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // At most one of the two switches matches the clicked id, so each click runs one callback
        // at most.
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
