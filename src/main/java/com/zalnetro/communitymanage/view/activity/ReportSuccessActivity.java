/*
 * Shows the screen that confirms a report was sent, titled 举报, and returns to the previous screen
 * when its confirm button is clicked. Views are bound in onCreate after the layout is set, and the
 * binder is released in onDestroy.
 */
package com.zalnetro.communitymanage.view.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalnetro.R;
import com.zalnetro.base.BaseActivity;

public class ReportSuccessActivity extends BaseActivity {
  private Unbinder unbinder;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tribe_report_success);

    // Must follow setContentView, because the binding looks up views in the inflated layout.
    unbinder = ButterKnife.bind(this);
    bindTitleButtons();
  }

  @Override protected void bindTitleButtons() {
    super.bindTitleButtons();

    setTitle("举报");
  }

  @OnClick public void onSaveClick(final View v) {
    onBackPressed();
  }

  @Override protected void onDestroy() {
    super.onDestroy();

    // The null check covers a destroy that happens before binding ran.
    if (unbinder != null) {
      unbinder.unbind();
    }
  }
}
