/*
 * A consent dialog built from a title and message given at construction. onCreate inflates
 * message_dialog, fills both texts and sends clicks on the four actions to onClick, which maps
 * each view id to one MessageDialogListener method. The dialog never dismisses itself, so the
 * listener decides when it closes, and clicks before setListener do nothing.
 */
package com.zalnetro.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnetro.R;

/**
 * A notice with a title, a message, links to the entrust and service contracts, and agree /
 * disagree buttons. Clicks only notify the listener; the listener dismisses the dialog.
 */
public class MessageDialog extends Dialog implements View.OnClickListener {

    private String title;
    private String message;
    private MessageDialogListener listener;

    /**
     * Callbacks for the two buttons and the two contract links; each fires once per click.
     */
    public interface MessageDialogListener {
        void onConfirm();

        void onCancel();

        void onEntrustContractClick();

        void onServiceContractClick();
    }

    public MessageDialog(Context context, String title, String message) {
        super(context, R.style.ConfirmDialog);
        this.title = title;
        this.message = message;
    }

    /**
     * The texts are applied here rather than in the constructor because the views exist only after
     * setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_dialog);
        ((TextView) findViewById(R.id.txt_title)).setText(title);
        ((TextView) findViewById(R.id.message_content)).setText(message);
        findViewById(R.id.entrust_contract).setOnClickListener(this);
        findViewById(R.id.service_contract).setOnClickListener(this);
        findViewById(R.id.confirm_ok).setOnClickListener(this);
        findViewById(R.id.confirm_cancel).setOnClickListener(this);
    }

    public void setListener(MessageDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener a click does nothing, including on the buttons, so the dialog stays
        // open.
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.confirm_ok:
                listener.onConfirm();
                break;
            case R.id.confirm_cancel:
                listener.onCancel();
                break;
            case R.id.entrust_contract:
                listener.onEntrustContractClick();
                break;
            case R.id.service_contract:
                listener.onServiceContractClick();
                break;
        }
    }
}
