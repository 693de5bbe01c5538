/*
 * Binds a ReportActivity to its layout with ButterKnife. The constructor finds seven
 * report-category icons, the content text box and the save button inside the source view. It
 * stores them on the activity and forwards their clicks to the activity's handlers. The private
 * View fields keep each clicked view, so unbind can detach its listener after the activity's own
 * fields are cleared. The constructor runs once after the layout is inflated, and unbind may run
 * at most once; a second call throws.
 */
package com.zalnetro.communitymanage.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnetro.R;

public class ReportActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null here means the bindings are already
   * released.
   */
  private ReportActivity target;

  /**
   * Each of these View fields holds a view that received a click listener, so unbind can remove
   * it; the activity keeps its own typed references separately.
   */
  private View advertisingView;

  private View sexyView;

  private View cheatView;

  private View fakeView;

  private View illegalView;

  private View piracyView;

  private View otherView;

  private View saveView;

  public ReportActivity_ViewBinding(final ReportActivity target, View source) {
    this.target = target;

    // Reused for every lookup. Each block finds a view by id, which throws with the quoted field
    // and method in its message if the layout lacks that id, and then casts the view to ImageView
    // for the activity field.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_tribe_report_advertising, "field 'ivTribeReportAdvertising' and method 'onViewClick'");
    target.ivTribeReportAdvertising = Utils.castView(view, R.id.iv_tribe_report_advertising, "field 'ivTribeReportAdvertising'", ImageView.class);
    advertisingView = view;
    // The debouncing listener drops a repeat click that arrives before the first one is handled.
    // Every category icon sends its click to the same onViewClick, which receives the clicked view
    // to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_tribe_report_sexy, "field 'ivTribeReportSexy' and method 'onViewClick'");
    target.ivTribeReportSexy = Utils.castView(view, R.id.iv_tribe_report_sexy, "field 'ivTribeReportSexy'", ImageView.class);
    sexyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_tribe_report_cheat, "field 'ivTribeReportCheat' and method 'onViewClick'");
    target.ivTribeReportCheat = Utils.castView(view, R.id.iv_tribe_report_cheat, "field 'ivTribeReportCheat'", ImageView.class);
    cheatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_tribe_report_fake, "field 'ivTribeReportFake' and method 'onViewClick'");
    target.ivTribeReportFake = Utils.castView(view, R.id.iv_tribe_report_fake, "field 'ivTribeReportFake'", ImageView.class);
    fakeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_tribe_report_illegal, "field 'ivTribeReportIllegal' and method 'onViewClick'");
    target.ivTribeReportIllegal = Utils.castView(view, R.id.iv_tribe_report_illegal, "field 'ivTribeReportIllegal'", ImageView.class);
    illegalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_tribe_report_piracy, "field 'ivTribeReportPiracy' and method 'onViewClick'");
    target.ivTribeReportPiracy = Utils.castView(view, R.id.iv_tribe_report_piracy, "field 'ivTribeReportPiracy'", ImageView.class);
    piracyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_tribe_report_other, "field 'ivTribeReportOther' and method 'onViewClick'");
    target.ivTribeReportOther = Utils.castView(view, R.id.iv_tribe_report_other, "field 'ivTribeReportOther'", ImageView.class);
    otherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The content box only needs a typed reference, so it gets no listener and no stored View for
    // unbinding.
    target.etTribeReportContent = Utils.findRequiredViewAsType(source, R.id.et_tribe_report_content, "field 'etTribeReportContent'", EditText.class);
    // The save button is not stored on the activity; only its click is bound, to onSaveClick.
    view = Utils.findRequiredView(source, R.id.tv_tribe_report_save, "method 'onSaveClick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading and clearing target first makes a second unbind fail at once instead of touching
    // views that were already released.
    ReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the activity's view references lets the views be collected along with the activity.
    target.ivTribeReportAdvertising = null;
    target.ivTribeReportSexy = null;
    target.ivTribeReportCheat = null;
    target.ivTribeReportFake = null;
    target.ivTribeReportIllegal = null;
    target.ivTribeReportPiracy = null;
    target.ivTribeReportOther = null;
    target.etTribeReportContent = null;

    // Removing the listeners breaks the link from each view back to the activity through its
    // anonymous listener.
    advertisingView.setOnClickListener(null);
    advertisingView = null;
    sexyView.setOnClickListener(null);
    sexyView = null;
    cheatView.setOnClickListener(null);
    cheatView = null;
    fakeView.setOnClickListener(null);
    fakeView = null;
    illegalView.setOnClickListener(null);
    illegalView = null;
    piracyView.setOnClickListener(null);
    piracyView = null;
    otherView.setOnClickListener(null);
    otherView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
