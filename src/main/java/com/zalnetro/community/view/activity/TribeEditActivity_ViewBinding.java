/*
 * Binds TribeEditActivity's six widget fields by ID and wires the cover image and the save button
 * to onBtnClick through ButterKnife's debouncing click listeners, which drop repeated taps that
 * come in too quickly. unbind clears the fields and removes both listeners. The two clicked views
 * are kept in fields only so unbind can reach them.
 */
package com.zalnetro.community.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnetro.R;
import com.zalnetro.views.CircleImageView;

public class TribeEditActivity_ViewBinding implements Unbinder {
    private TribeEditActivity target;

    /**
     * Kept only so unbind can remove its click listener.
     */
    private View imageClickView;

    /**
     * The save button has no field on the activity, so this is the only reference used to clear
     * its listener.
     */
    private View saveView;

    public TribeEditActivity_ViewBinding(TribeEditActivity target, View source) {
        this.target = target;

        // One lookup serves as both the image field and the click source; the description names
        // both, for the error raised when the view is missing.
        View click_circle_img = Utils.findRequiredView(source, R.id.create_circle_img, "field 'mCommunityImage' and method 'onBtnClick'");
        // castView checks the found view's type against CircleImageView before assigning it.
        target.mCommunityImage = Utils.castView(click_circle_img, R.id.create_circle_img, "field 'mCommunityImage'", CircleImageView.class);
        imageClickView = click_circle_img;
        click_circle_img.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Calls the target passed to the constructor; unbind removes this listener, so it
                // stops firing once the binding is cleared.
                target.onBtnClick(p0);
            }
        });
        target.mCommunityNameView = Utils.findRequiredViewAsType(source, R.id.et_tribe_edit_name, "field 'mCommunityNameView'", EditText.class);
        target.mCommunityDescView = Utils.findRequiredViewAsType(source, R.id.et_tribe_edit_introduction, "field 'mCommunityDescView'", EditText.class);
        target.tvIntroductionInputNum = Utils.findRequiredViewAsType(source, R.id.tv_tribe_edit_introduction_input_num, "field 'tvIntroductionInputNum'", TextView.class);
        target.etDeclaration = Utils.findRequiredViewAsType(source, R.id.et_tribe_edit_declaration, "field 'etDeclaration'", EditText.class);
        target.tvDeclarationInputNum = Utils.findRequiredViewAsType(source, R.id.tv_tribe_edit_declaration_input_num, "field 'tvDeclarationInputNum'", TextView.class);
        // Looked up only to attach the click listener; the activity keeps no field for it.
        View view = Utils.findRequiredView(source, R.id.tv_tribe_edit_save, "method 'onBtnClick'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        TribeEditActivity target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCommunityImage = null;
        target.mCommunityNameView = null;
        target.mCommunityDescView = null;
        target.tvIntroductionInputNum = null;
        target.etDeclaration = null;
        target.tvDeclarationInputNum = null;

        // Removing the listeners drops the views' references to the activity before the stored
        // views are released.
        imageClickView.setOnClickListener(null);
        imageClickView = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }
}
