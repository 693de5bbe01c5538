/*
 * Screen for creating a tribe: it collects a name, an optional introduction, a declaration, an
 * entry flag and a cover image, then submits them through NewCirclePresenter. Picking a cover goes
 * through the photo dialog and CropHelper into cropCallback, which shows the cropped image and
 * uploads it with FileUploader. The upload response is stored in uploadedCover, which submit reads
 * later. Permission and activity results are forwarded to cropHelper so the camera or album flow
 * can finish, and the server's answer comes back through onNewCircle, which either closes the
 * screen or shows the error message.
 */
package com.zalnetro.community.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnetro.R;
import com.zalnetro.analytics.Analytics;
import com.zalnetro.base.BaseActivity;
import com.zalnetro.community.model.NewCircleResponse;
import com.zalnetro.community.b.NewCircleContract;
import com.zalnetro.community.b.NewCirclePresenter;
import com.zalnetro.utils.FileUploader;
import com.zalnetro.utils.ImageLoader;
import com.zalnetro.utils.TextCheckUtils;
import com.zalnetro.utils.ToastUtils;
import com.zalnetro.utils.model.UploadFileResponse;
import com.zalnetro.views.ActionDialog;
import com.zalnetro.views.CircleImageView;
import com.zalnetro.views.ConfirmOnlyDialog;
import com.zalnetro.views.cropper.CropHelper;
import com.zalnetro.views.cropper.CropImage;

import java.io.File;

public class TribeCreateActivity extends BaseActivity implements NewCircleContract.NewCircleCallback {
    /**
     * Created in bindTitleButtons with this activity as its callback, so save results arrive at
     * onNewCircle.
     */
    private NewCirclePresenter presenter;
    /**
     * Starts at 0; each tap on circle_add_on_off flips it, showing the off drawable for 1 and the
     * on drawable for 0, and submit sends it as the string "0" or "1".
     */
    private int entryType = 0;
    @BindView(R.id.iv_tribe_create_join_apply_enable)
    ImageView circle_add_on_off;
    @BindView(R.id.et_tribe_create_name)
    EditText create_circle_name;
    @BindView(R.id.et_tribe_create_introduction)
    EditText create_circle_desc;
    @BindView(R.id.create_circle_img)
    CircleImageView create_circle_img;
    @BindView(R.id.tv_tribe_create_finish)
    TextView create_circle_start;
    @BindView(R.id.et_tribe_create_declaration)
    EditText etTribeCreateDeclaration;
    @BindView(R.id.tv_tribe_create_declaration_input_num)
    TextView tvTribeCreateDeclarationInputNum;

    /**
     * Read by submit, which refuses to send the form until this holds a non-empty URL.
     */
    private UploadFileResponse uploadedCover;
    /**
     * Built lazily on the first showPhotoDialog call and reused after that.
     */
    private ActionDialog photoDialog;
    // Camera
    private CropHelper cropHelper;
    /**
     * The same callback is passed to both openCamera and openAlbum, so either source ends in
     * onCropSuccess.
     */
    private CropHelper.CropCallback cropCallback;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_create);
        // Must run before bindTitleButtons, which calls methods on the bound views; without it
        // those fields would still be null.
        ButterKnife.bind(this);
        bindTitleButtons();
    }

    @Override
    protected void bindTitleButtons() {
        super.bindTitleButtons();
        setTitle("创建部落");
        // Passing this registers the activity as the NewCircleCallback that receives onNewCircle.
        presenter = new NewCirclePresenter(this);

        // All three views route to this activity's onClick, which dispatches on the view ID.
        create_circle_img.setOnClickListener(this);
        create_circle_start.setOnClickListener(this);
        circle_add_on_off.setOnClickListener(this);

        etTribeCreateDeclaration.addTextChangedListener(declarationWatcher);

        // Focus listeners only send analytics events, and only when a field gains focus.
        create_circle_name.setOnFocusChangeListener((view, b) -> onNameFocusChange(view, b));
        create_circle_desc.setOnFocusChangeListener((view, b) -> onDescFocusChange(view, b));

        cropHelper = new CropHelper();
        // Only onCropSuccess adds work; the other overrides defer to the base callback.
        cropCallback = new CropHelper.CropCallback() {
            @Override
            public void onCropStart(Uri uri) {
            }

            @Override
            public void onCropSuccess(Uri uri) {
                super.onCropSuccess(uri);
                // The local cropped file is shown at once, so the preview can appear while
                // uploadedCover is still null.
                ImageLoader.displayImageCenterCrop(create_circle_img, uri.getPath());
                File file = new File(uri.getPath());
                // Only a non-null result is kept; a failed upload leaves uploadedCover empty.
                uploadedCover = null;
                // Until this callback stores a response, submit sees no cover and asks for one,
                // even though the preview already shows the image.
                FileUploader.getInstance().upload(file, new FileUploader.UploadCallback() {
                    @Override
                    public void onResult(UploadFileResponse response) {
                        if (response != null) {
                            Log.v("logger-http", "response:  " + response.toString());
                            uploadedCover = response;
                        }
                    }
                });
            }

            @Override
            public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onPermissionResult(requestCode, permissions, grantResults);
            }

            @Override
            public void onCropResult(CropImage.ActivityResult result) {
                super.onCropResult(result);
            }
        };
    }

    private void onNameFocusChange(View view, boolean b) {
        if (b) {
            Analytics.getInstance().trackEvent(getActivity(), "name_input_crtpostp", "创建圈子页", null, null, null);
        }
    }

    private void onDescFocusChange(View view, boolean b) {
        if (b) {
            Analytics.getInstance().trackEvent(getActivity(), "desc_input_crtpostp", "创建圈子页", null, null, null);
        }
    }

    /**
     * Only afterTextChanged does anything; it refreshes the declaration counter.
     */
    private TextWatcher declarationWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The counter updates only while the length is at most 24, and input itself is not
            // limited; e.g. pasting text that jumps from 20 to 30 characters leaves "(20/24)" on
            // screen.
            if (editable.length() <= 24) {
                tvTribeCreateDeclarationInputNum.setText("(" + editable.length() + "/24)");
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this switch acts on the three views
        // registered in bindTitleButtons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_tribe_create_finish:
                // The analytics event is sent before validation, so it is recorded even when
                // submit stops early.
                Analytics.getInstance().trackEvent(this, "btn_create_crtpostp", "创建圈子页", null, null, null);
                submit();
                break;
            case R.id.iv_tribe_create_join_apply_enable:
                Analytics.getInstance().trackEvent(this, "apply_flag_crtpostp", "创建圈子页", null, null, null);
                if (entryType == 0) {
                    circle_add_on_off.setBackgroundResource(R.drawable.off);
                    entryType = 1;
                } else {
                    circle_add_on_off.setBackgroundResource(R.drawable.on);
                    entryType = 0;
                }
                break;
            case R.id.create_circle_img:
                showPhotoDialog();
                Analytics.getInstance().trackEvent(this, "pic_input_crtpostp", "创建圈子页", null, null, null);
                break;
        }
    }

    private void submit() {
        // The name is checked and sent as typed, without the trim applied to the introduction and
        // declaration.
        if (TextCheckUtils.isEmpty(create_circle_name.getText().toString())) {
            ToastUtils.showToast(this, "请输入部落的名称");
            return;
        }
        String createCircleDesc = create_circle_desc.getText().toString().trim();
        String declaration = etTribeCreateDeclaration.getText().toString().trim();
        // name, signature and entryType are always present; image and desc are added only on the
        // path that sends the request.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("name", this.create_circle_name.getText().toString());
        map.put("signature", declaration);
        map.put("entryType", String.valueOf(entryType));
        // All three checks are needed because the response, its data or its URL may be absent; in
        // any of those cases nothing is sent and the cover prompt appears instead.
        if (uploadedCover != null && uploadedCover.data != null && TextCheckUtils.isNotEmpty(uploadedCover.data.url)) {
            map.put("image", uploadedCover.data.url);
            // A blank introduction after trimming is left out of the map rather than sent as an
            // empty value.
            if (TextCheckUtils.isNotEmpty(createCircleDesc)) {
                map.put("desc", createCircleDesc);
            }
            // The saveCircle call from the base class's service goes through applySchedulers and
            // is handed to the presenter, whose result arrives at onNewCircle.
            presenter.handleNewCircle(applySchedulers(getService().saveCircle(map)));
        } else {
            ToastUtils.showToast(this, "请上传封面图");
        }
    }

    private void showPhotoDialog() {
        if (photoDialog == null) {
            photoDialog = new ActionDialog(this, R.layout.dialog_botton_take_photos);
            photoDialog.findView(R.id.btn_take_photo, true);
            photoDialog.findView(R.id.btn_albums, true);
            photoDialog.findView(R.id.cancle, true);
            // onPhotoOptionClick acts only on the camera and album buttons; the cancel button gets
            // no branch there.
            photoDialog.setOnViewClickListener((v) -> onPhotoOptionClick(v));
        }
        photoDialog.show();
    }

    private void onPhotoOptionClick(View v) {
        if (v.getId() == R.id.btn_take_photo) {
            cropHelper.openCamera(this, cropCallback);
        } else if (v.getId() == R.id.btn_albums) {
            cropHelper.openAlbum(this, cropCallback);
        }
    }

    @Override
    public void onNewCircle(NewCircleResponse response) {
        // A null response is ignored; code 0 shows the review notice and closes the screen, and
        // any other code shows the server's msg in a confirm dialog.
        if (response != null) {
            if (response.code == 0) {
                showToast("正在审核中，审核通过后会看到您创建的部落");
                finish();
            } else {
                new ConfirmOnlyDialog(this, response.msg).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after the base handling so a pending camera or album request can continue once
        // permission is granted.
        cropHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so camera, album and crop results come back through cropCallback.
        cropHelper.onActivityResult(this, requestCode, resultCode, data);
    }
}
