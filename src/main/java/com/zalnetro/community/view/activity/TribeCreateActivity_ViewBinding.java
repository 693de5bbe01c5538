/*
 * Binds the seven widget fields of TribeCreateActivity to views found by ID in the given source
 * view, throwing if any view is missing or has the wrong type, and clears those fields again on
 * unbind. It sets no click listeners; TribeCreateActivity registers them itself in
 * bindTitleButtons.
 */
package com.zalnetro.community.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnetro.R;
import com.zalnetro.views.CircleImageView;

public class TribeCreateActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the binding as cleared.
     */
    private TribeCreateActivity target;

    public TribeCreateActivity_ViewBinding(TribeCreateActivity target, View source) {
        this.target = target;

        // Each description string names the field, so a missing or mistyped view produces an error
        // that says which field failed.
        target.create_circle_img = Utils.findRequiredViewAsType(source, R.id.create_circle_img, "field 'create_circle_img'", CircleImageView.class);
        target.circle_add_on_off = Utils.findRequiredViewAsType(source, R.id.iv_tribe_create_join_apply_enable, "field 'circle_add_on_off'", ImageView.class);
        target.create_circle_name = Utils.findRequiredViewAsType(source, R.id.et_tribe_create_name, "field 'create_circle_name'", EditText.class);
        target.create_circle_desc = Utils.findRequiredViewAsType(source, R.id.et_tribe_create_introduction, "field 'create_circle_desc'", EditText.class);
        target.create_circle_start = Utils.findRequiredViewAsType(source, R.id.tv_tribe_create_finish, "field 'create_circle_start'", TextView.class);
        target.etTribeCreateDeclaration = Utils.findRequiredViewAsType(source, R.id.et_tribe_create_declaration, "field 'etTribeCreateDeclaration'", EditText.class);
        target.tvTribeCreateDeclarationInputNum = Utils.findRequiredViewAsType(source, R.id.tv_tribe_create_declaration_input_num, "field 'tvTribeCreateDeclarationInputNum'",
                TextView.class);
    }

    @Override
    public void unbind() {
        TribeCreateActivity target = this.target;
        // A second unbind throws instead of silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity's view fields are null, so any later code in the activity that
        // touches them will fail.
        target.create_circle_img = null;
        target.circle_add_on_off = null;
        target.create_circle_name = null;
        target.create_circle_desc = null;
        target.create_circle_start = null;
        target.etTribeCreateDeclaration = null;
        target.tvTribeCreateDeclarationInputNum = null;
    }
}
