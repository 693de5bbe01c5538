/*
 * Dialog fragment that asks for an introduction text and passes it to an OnConfirmListener when
 * confirm is tapped, while cancel only dismisses. initViews binds both buttons to onClick, and
 * onDestroyView unbinds them again.
 */
package com.zalnetro.community.view.applyjoin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalnetro.R;
import com.zalnetro.base.BaseDialogFragment;

public class ApplyJoinCommunityDialog extends BaseDialogFragment {
    private EditText introductionView;
    /**
     * Set only when confirm is tapped; it keeps the last text sent to the listener.
     */
    private String introduction;
    private OnConfirmListener listener;

    @Override
    protected void initViews() {
        bindClick(R.id.confirm);
        bindClick(R.id.cancel);
        introductionView = (EditText) findView(R.id.introduction);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(R.layout.dialog_apply_join_community_layout, inflater, container,
                savedInstanceState);
    }

    /**
     * Must be called before confirm is tapped; without a listener, confirm only dismisses the
     * dialog.
     */
    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.confirm:
                // Sent as typed: not trimmed, and an empty string is passed through unchanged.
                introduction = introductionView.getText().toString();

                if (listener != null) {
                    listener.onConfirm(introduction);
                }
                // Dismissed after the listener runs, so the listener sees the text before the
                // dialog goes away.
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbindClick(R.id.confirm);
        unbindClick(R.id.cancel);
    }

    /**
     * Receives the raw introduction text when the user confirms.
     */
    public interface OnConfirmListener {
        void onConfirm(String introduction);
    }
}
