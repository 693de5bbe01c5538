/*
 * Sends the user's feedback text through a ResultPresenter and reports the outcome. onCreate
 * inflates the layout and keeps the text field, then bindTitleButtons creates the presenter and
 * wires the submit button. Each click puts the current text under the key content into a request
 * body and hands the service call to the presenter. The presenter calls back onSuccess, which
 * shows a toast and closes the screen, or onError, which shows a toast and leaves the screen open
 * so the text can be sent again.
 */
package com.zalnetro.settings.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalnetro.R;
import com.zalnetro.base.BaseActivity;
import com.zalnetro.settings.feedback.ResultContract;
import com.zalnetro.settings.feedback.ResultPresenter;
import com.zalnetro.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Help and feedback: the text the user writes is sent to feedback/save, and the outcome is shown
 * as a toast (the screen closes once it is sent).
 */
public class FeedbackActivity extends BaseActivity implements ResultContract.ResultView {

    private EditText feedbackContent;
    private ResultPresenter presenter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_layout);
        feedbackContent = (EditText) findViewById(R.id.feedback_content);
        // Runs after setContentView so that feedback_submit can be found; the click handler reads
        // feedbackContent only at click time.
        bindTitleButtons();
    }

    @Override
    protected void bindTitleButtons() {
        super.bindTitleButtons();
        setTitle("帮助与反馈");
        presenter = new ResultPresenter(this);
        findViewById(R.id.feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> map = new HashMap<>();
                map.put("content", feedbackContent.getText().toString());
                presenter.subscribeResult(getService().submitFeedback(buildRequestBody(map)));
            }
        });
    }

    @Override
    public void onSuccess() {
        ToastUtils.showToast(this, "提交成功");
        finish();
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.showToast(this, "提交失败");
    }
}
