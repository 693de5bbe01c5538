/*
 * Binds TribeTabFragment's image button, tab layout and pager, and routes clicks on the button to
 * onAddClicked. unbind clears the fields and removes the listener.
 */
package com.zalnetro.home.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zalnetro.R;

public class TribeTabFragment_ViewBinding implements Unbinder {
    private TribeTabFragment target;

    private View addActionView;

    public TribeTabFragment_ViewBinding(final TribeTabFragment target, View source) {
        this.target = target;

        View view;
        // The view is kept in addActionView so that unbind() can remove the click listener later.
        view = Utils.findRequiredView(source, R.id.img_tribe_add_action, "field 'imgTribeAddAction' and method 'onAddClicked'");
        target.imgTribeAddAction = Utils.castView(view, R.id.img_tribe_add_action, "field 'imgTribeAddAction'", ImageView.class);
        addActionView = view;
        // DebouncingOnClickListener drops further clicks until the current one has been processed
        // on the main thread, which limits duplicate screens from rapid taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onAddClicked(clickedView);
            }
        });
        // These are plain lookups with no listener, so unbind only needs to clear the references.
        target.mSmartTabLayout = Utils.findRequiredViewAsType(source, R.id.smart_tab_layout, "field 'mSmartTabLayout'", SmartTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        TribeTabFragment target = this.target;
        // Same once-only rule: a second unbind() call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgTribeAddAction = null;
        target.mSmartTabLayout = null;
        target.mViewPager = null;

        // The anonymous listener holds the fragment. Removing it lets the fragment be freed even
        // if the view outlives the binding.
        addActionView.setOnClickListener(null);
        addActionView = null;
    }
}
