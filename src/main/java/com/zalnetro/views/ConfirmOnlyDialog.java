/*
 * Shows a single title in a themed dialog with one OK button that dismisses it, and no listener is
 * notified. Cancel behaviour keeps the Dialog defaults.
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
public class ConfirmOnlyDialog extends Dialog implements android.view.View.OnClickListener {

    private String title;

    public ConfirmOnlyDialog(Context context, String title) {
        super(context, R.style.ConfirmDialog);

        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.confirm_only_dialog);

        TextView titleView = (TextView) findViewById(R.id.confirm_title);

        // The title is set as given, with no blank check, unlike ConfirmDialog.
        titleView.setText(title);
        findViewById(R.id.confirm_ok).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_ok:
                dismiss();
                break;
        }
    }

}
