/*
 * The constructor looks up each required view by id in the given root, casts it where a type is
 * named, and writes it into MainActivity's package-visible fields. The four tab containers also
 * get click listeners that forward to onTabClick. Their views are kept in fields only so that
 * unbind can detach those listeners later. unbind works a single time; a second call throws
 * IllegalStateException.
 */
package com.zalnetro;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnetro.views.HomeNoSmoothScrollViewPager;

/**
 * Wires MainActivity's views and tab clicks from the inflated layout; unbind() undoes all of it.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View homeTabView;
  private View communityTabView;
  private View messageTabView;
  private View mineTabView;

  /**
   * Must run after the layout is inflated. Each findRequired lookup fails when the id is absent
   * from source, naming the field or method from its description string.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Reused for each of the four tab containers in turn.
    View view;
    target.mPager = Utils.findRequiredViewAsType(source, R.id.view_content, "field 'mPager'", HomeNoSmoothScrollViewPager.class);
    target.mHomeTabImage = Utils.findRequiredViewAsType(source, R.id.home_img, "field 'mHomeTabImage'", ImageView.class);
    target.mHomeTabName = Utils.findRequiredViewAsType(source, R.id.home_text, "field 'mHomeTabName'", TextView.class);
    target.mCommunityTabImage = Utils.findRequiredViewAsType(source, R.id.community_img, "field 'mCommunityTabImage'", ImageView.class);
    target.mCommunityTabName = Utils.findRequiredViewAsType(source, R.id.community_text, "field 'mCommunityTabName'", TextView.class);
    target.mMessageTabImage = Utils.findRequiredViewAsType(source, R.id.message_img, "field 'mMessageTabImage'", ImageView.class);
    target.mMessageTabName = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'mMessageTabName'", TextView.class);
    target.mMineTabImage = Utils.findRequiredViewAsType(source, R.id.mine_img, "field 'mMineTabImage'", ImageView.class);
    target.mMineTabName = Utils.findRequiredViewAsType(source, R.id.mine_text, "field 'mMineTabName'", TextView.class);
    target.mMessageCount = Utils.findRequiredViewAsType(source, R.id.message_count, "field 'mMessageCount'", TextView.class);
    // No type is given here, so mNetworkError is stored as a plain View.
    target.mNetworkError = Utils.findRequiredView(source, R.id.network_error, "field 'mNetworkError'");
    view = Utils.findRequiredView(source, R.id.home_tab, "method 'onTabClick'");
    homeTabView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself after the
    // current one, so a quick burst of taps calls onTabClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTabClick(clickedView);
      }
    });
    // Same forwarding as the home tab; onTabClick tells the tabs apart by the clicked view's id.
    view = Utils.findRequiredView(source, R.id.community_tab, "method 'onTabClick'");
    communityTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTabClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_tab, "method 'onTabClick'");
    messageTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTabClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_tab, "method 'onTabClick'");
    mineTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView
      ) {
        target.onTabClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A null target means the bindings were already undone, which makes unbind single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.mHomeTabImage = null;
    target.mHomeTabName = null;
    target.mCommunityTabImage = null;
    target.mCommunityTabName = null;
    target.mMessageTabImage = null;
    target.mMessageTabName = null;
    target.mMineTabImage = null;
    target.mMineTabName = null;
    target.mMessageCount = null;
    target.mNetworkError = null;

    // Removing the listeners drops the anonymous classes that hold the activity as target.
    homeTabView.setOnClickListener(null);
    homeTabView = null;
    communityTabView.setOnClickListener(null);
    communityTabView = null;
    messageTabView.setOnClickListener(null);
    messageTabView = null;
    mineTabView.setOnClickListener(null);
    mineTabView = null;
  }
}
