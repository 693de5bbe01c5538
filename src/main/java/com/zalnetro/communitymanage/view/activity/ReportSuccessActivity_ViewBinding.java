/*
 * Wires the confirm text of the report-success layout to ReportSuccessActivity.onSaveClick through
 * a debouncing click listener. It keeps that view so unbind can detach the listener. No activity
 * fields are set. unbind clears the target and throws if it is called twice.
 */
package com.zalnetro.communitymanage.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnetro.R;

public class ReportSuccessActivity_ViewBinding implements Unbinder {
  private ReportSuccessActivity target;

  private View confirmView;

  public ReportSuccessActivity_ViewBinding(final ReportSuccessActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming onSaveClick if the layout has no confirm view.
    view = Utils.findRequiredView(source, R.id.tv_tribe_report_success_confirm, "method 'onSaveClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ReportSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
