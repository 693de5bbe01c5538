/*
 * Connects PostCreateActivity to its layout in ButterKnife style. The constructor finds each
 * required view in decor and stores it in the activity's field. For release, close and
 * message_area it also installs a debouncing click listener that calls onBtnClick. unbind reverses
 * this by nulling the fields and removing those listeners, and it may run only once.
 */
package com.zalnetro.post.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnetro.R;

public class PostCreateActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  private PostCreateActivity activity;

  private View releaseView;

  private View closeView;

  private View messageAreaView;

  public PostCreateActivity_ViewBinding(PostCreateActivity activity, View decor) {
    this.activity = activity;
    activity.mVideoContent = Utils.findRequiredViewAsType(decor, R.id.video_content, "field 'mVideoContent'", RelativeLayout.class);
    activity.mImageContent = Utils.findRequiredViewAsType(decor, R.id.image_content, "field 'mImageContent'", RecyclerView.class);
    activity.mVideoView = Utils.findRequiredViewAsType(decor, R.id.video, "field 'mVideoView'", ImageView.class);
    activity.mMessage = Utils.findRequiredViewAsType(decor, R.id.message, "field 'mMessage'", EditText.class);
    activity.mTextCount = Utils.findRequiredViewAsType(decor, R.id.text_count, "field 'mTextCount'", TextView.class);
    // release is both a field and a click target, so one lookup serves both, and castView requires
    // it to be a TextView.
    View view = Utils.findRequiredView(decor, R.id.release, "field 'mRelease' and method 'onBtnClick'");
    activity.mRelease = Utils.castView(view, R.id.release, "field 'mRelease'", TextView.class);
    releaseView = view;
    // The debouncing listener drops taps that arrive before the current one is handled, so a quick
    // double tap reaches onBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onBtnClick(v);
      }
    });
    activity.tvPostCreateTribeName = Utils.findRequiredViewAsType(decor, R.id.tvPostCreateTribeName, "field 'tvPostCreateTribeName'", TextView.class);
    // close and message_area are only click targets, and their views are kept just so unbind can
    // detach the listeners.
    view = Utils.findRequiredView(decor, R.id.close, "method 'onBtnClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(decor, R.id.message_area, "method 'onBtnClick'");
    messageAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onBtnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PostCreateActivity activity = this.activity;
    // A second unbind throws instead of passing silently.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.mVideoContent = null;
    activity.mImageContent = null;
    activity.mVideoView = null;
    activity.mMessage = null;
    activity.mTextCount = null;
    activity.mRelease = null;
    activity.tvPostCreateTribeName = null;

    // Removing the listeners stops late taps from calling into the activity after unbinding.
    releaseView.setOnClickListener(null);
    releaseView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    messageAreaView.setOnClickListener(null);
    messageAreaView = null;
  }
}
