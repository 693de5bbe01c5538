/*
 * Screen for editing an existing tribe, opened through start with a TribeEntity extra.
 * bindTitleButtons reads that entity and prefills the cover, name, introduction and declaration,
 * attaching the character counters before setting the text so they show the initial lengths. A new
 * cover follows the same crop-then-upload path as the create screen and is stored in
 * uploadedCover. Saving sends circleId, name, desc and signature, plus image only when a new cover
 * was uploaded, through PostOperationPresenter; the activity is that presenter's view and
 * implements onSuccess and onFailure.
 */
package com.zalnetro.community.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnetro.R;
import com.zalnetro.base.BaseActivity;
import com.zalnetro.community.model.TribeEntity;
import com.zalnetro.community.b.PostOperationContract;
import com.zalnetro.community.b.PostOperationPresenter;
import com.zalnetro.utils.FileUploader;
import com.zalnetro.utils.ImageLoader;
import com.zalnetro.utils.TextCheckUtils;
import com.zalnetro.utils.ToastUtils;
import com.zalnetro.utils.model.UploadFileResponse;
import com.zalnetro.views.ActionDialog;
import com.zalnetro.views.CircleImageView;
import com.zalnetro.views.cropper.CropHelper;
import com.zalnetro.views.cropper.CropImage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TribeEditActivity extends BaseActivity implements TextWatcher, PostOperationContract.PostOperationView {
    @BindView(R.id.create_circle_img)
    CircleImageView mCommunityImage;
    @BindView(R.id.et_tribe_edit_name)
    EditText mCommunityNameView;
    @BindView(R.id.et_tribe_edit_introduction)
    EditText mCommunityDescView;
    @BindView(R.id.tv_tribe_edit_introduction_input_num)
    TextView tvIntroductionInputNum;
    @BindView(R.id.et_tribe_edit_declaration)
    EditText etDeclaration;
    @BindView(R.id.tv_tribe_edit_declaration_input_num)
    TextView tvDeclarationInputNum;
    /**
     * Read from the intent in bindTitleButtons; its circle supplies the prefilled values and the
     * circleId sent on save.
     */
    private TribeEntity entity;
    private PostOperationContract.PostOperationListener presenter;

    /**
     * Stays null unless a new cover is cropped and uploaded, so saving without picking one sends
     * no image key.
     */
    private UploadFileResponse uploadedCover;
    private ActionDialog photoDialog;
    // Camera
    private CropHelper imagePicker;
    private CropHelper.CropCallback imagePickCallback;

    /**
     * The "communityInfo" key must match the one read in bindTitleButtons, and the entity travels
     * as a Serializable extra.
     */
    public static void start(Context context, TribeEntity communityInfo) {
        Intent starter = new Intent(context, TribeEditActivity.class);
        starter.putExtra("communityInfo", communityInfo);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_edit);
        // Must run before bindTitleButtons, which fills the bound views.
        ButterKnife.bind(this);

        bindTitleButtons();
    }

    @Override
    protected void bindTitleButtons() {
        super.bindTitleButtons();
        setTitle(R.string.edit_community);

        presenter = new PostOperationPresenter(this);

        // Precondition: the screen must be started with the communityInfo extra, as start does,
        // because entity is dereferenced on the next lines without a check.
        entity = (TribeEntity) getIntent().getSerializableExtra("communityInfo");
        // 部落图片
        ImageLoader.displayImageCenterCrop(mCommunityImage, entity.getCircle().getImage());

        // 部落名称
        mCommunityNameView.setText(entity.getCircle().getName());

        // 部落简介
        mCommunityDescView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the declaration counter, with a limit of 500: longer text leaves
                // the last value shown within the limit.
                if (s.length() <= 500) {
                    tvIntroductionInputNum.setText(String.format("(%d/500)", s.length()));
                }
            }
        });
        // Set after the watcher is attached so the counter shows the prefilled length at once,
        // e.g. a 120-character introduction displays "(120/500)".
        mCommunityDescView.setText(entity.getCircle().getDesc());
        // The activity itself is the declaration watcher; onDestroy removes it again.
        etDeclaration.addTextChangedListener(this);
        // Set after the listener is added, so the declaration counter also starts from the
        // prefilled length.
        etDeclaration.setText(entity.getCircle().getDeclaration());
        imagePicker = new CropHelper();
        imagePickCallback = new CropHelper.CropCallback() {
            @Override
            public void onCropStart(Uri uri) {
            }

            @Override
            public void onCropSuccess(Uri uri) {
                super.onCropSuccess(uri);
                ImageLoader.displayImageCenterCrop(mCommunityImage, uri.getPath());
                // Cleared before uploading so a failed upload leaves no cover rather than the
                // previous one.
                uploadedCover = null;
                File file = new File(uri.getPath());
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter updates only while the length is at most 24; e.g. a 30-character declaration
        // keeps showing the last value it had within the limit.
        if (s.length() <= 24) {
            tvDeclarationInputNum.setText(String.format("(%d/24)", s.length()));
        }
    }

    /**
     * No IDs are listed here; TribeEditActivity_ViewBinding wires the cover image and the save
     * button to this method.
     */
    @OnClick
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.create_circle_img:
                showPhotoDialog();
                break;
            case R.id.tv_tribe_edit_save:
                // Values are Objects so circleId goes in with whatever type getCircleId returns.
                Map<String, Object> requestMap = new HashMap<>();
                /**
                 * 参数
                 * circleId 部落id
                 * name  部落名称
                 * desc 部落描述
                 * image  部落图片
                 */
                requestMap.put("circleId", entity.getCircle().getCircleId());
                // Fields are sent as typed, with no trimming and no empty-name check on this
                // screen.
                String communityName = mCommunityNameView.getText().toString();
                String communityIntroduction = mCommunityDescView.getText().toString();
                String declaration = etDeclaration.getText().toString();

                requestMap.put("name", communityName);
                requestMap.put("desc", communityIntroduction);
                requestMap.put("signature", declaration);
                // image is added only when a new upload produced a non-empty URL.
                if (uploadedCover != null && uploadedCover.data != null && TextCheckUtils.isNotEmpty(uploadedCover.data.url)) {
                    requestMap.put("image", uploadedCover.data.url);
                }
                // buildRequestBody and applyResult come from the base class; the outcome reaches
                // onSuccess or onFailure through the presenter.
                presenter.operate(applyResult(getService().updateCircle(buildRequestBody(requestMap))));
                break;
        }

    }

    private void showPhotoDialog() {
        // Built once and reused on later taps.
        if (photoDialog == null) {
            photoDialog = new ActionDialog(this, R.layout.dialog_botton_take_photos);
            photoDialog.findView(R.id.btn_take_photo, true);
            photoDialog.findView(R.id.btn_albums, true);
            photoDialog.findView(R.id.cancle, true);
            // Handles only the camera and album buttons; taps on the cancel button match neither
            // branch.
            View.OnClickListener oncClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.btn_take_photo) {
                        imagePicker.openCamera(TribeEditActivity.this, imagePickCallback);
                    } else if (view.getId() == R.id.btn_albums) {
                        imagePicker.openAlbum(TribeEditActivity.this, imagePickCallback);
                    }
                }
            };
            photoDialog.setOnViewClickListener(oncClickListener);
        }
        photoDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so a pending camera or album request can continue after a permission prompt.
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so picked, taken and cropped images come back through imagePickCallback.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the declaration watcher is removed; the anonymous introduction watcher is not.
        etDeclaration.removeTextChangedListener(this);
    }

    @Override
    public void onSuccess() {
        // Closes the screen and confirms the update with a toast.
        finish();
        ToastUtils.showToast(this, "更新部落成功");
    }

    @Override
    public void onFailure() {
        // The screen stays open with the entered values, so the user can try saving again.
        ToastUtils.showToast(this, "更新部落失败");
    }
}
