/*
 * Edits the logged-in user's nickname, signature and avatar, filling the fields from UserManager
 * at start. A new avatar comes from the camera through CropHelper or from the album through
 * ImagePickerUtils. The album route uses request code 101 for picking and 102 for cropping. Both
 * routes end by posting the cropped file path to photoHandler, which uploads it with FileUploader
 * and keeps the returned URL in avatarUrl. Saving sends the trimmed fields plus the chosen avatar
 * to UserManager.updateProfile and closes the screen on success. ButterKnife.bind must run before
 * bindTitleButtons and loadUserInfo, because both read the bound views.
 */
package com.zalnetro.user.userinfo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorrarix.weak.ref.SafeHandler;
import com.zalnetro.utils.ToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.zalnetro.R;
import com.zalnetro.base.BaseActivity;
import com.zalnetro.user.UserManager;
import com.zalnetro.utils.FileUploader;
import com.zalnetro.utils.ImageLoader;
import com.zalnetro.utils.TextCheckUtils;
import com.zalnetro.views.CircleImageView;
import com.zalnetro.views.cropper.CropHelper;
import com.zalnetro.views.cropper.CropImage;
import com.zalnetro.views.utils.ImagePickerUtils;

import java.io.File;
import java.util.List;

public class UserInfoActivity extends BaseActivity {

    /**
     * Filled by UserInfoActivity_ViewBinding when ButterKnife.bind runs, and set back to null by
     * unbind in onDestroy.
     */
    @BindView(R.id.user_info_pic)
    CircleImageView userInfoPic;
    @BindView(R.id.ll_root)
    View llRoot;
    @BindView(R.id.et_user_info_nick)
    EditText etUserInfoNick;
    @BindView(R.id.et_user_info_signature)
    EditText etUserInfoSignature;
    @BindView(R.id.tv_user_info_signature_text_cunt)
    TextView tvUserInfoSignatureTextCount;

    private Unbinder unbinder;
    private PopupWindow popupWindow;
    private CropHelper cropHelper;
    private CropHelper.CropCallback cropCallback;
    /**
     * Stays null until an upload succeeds; saveProfile falls back to UserManager's current avatar
     * while it is empty.
     */
    private String avatarUrl;
    /**
     * Receives what == 1 messages whose obj is a local image path, from both the camera and album
     * routes; other message codes are ignored.
     */
    private SafeHandler photoHandler = new SafeHandler(msg -> {
        if (msg.what == 1) {
            Object obj = msg.obj;
            File photo = new File(obj.toString());
            FileUploader.getInstance().upload(photo, response -> {
                // FileUploader reports a failure as null, so a failed upload leaves avatarUrl and
                // the shown picture unchanged.
                if (response != null) {
                    Log.v("logger-http", "response:  " + response.toString());
                    avatarUrl = response.data.url;
                    ImageLoader.displayImage(userInfoPic, avatarUrl);
                }
            });
        }
        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_layout);
        // Must come before bindTitleButtons and loadUserInfo; without it, their view fields are
        // still null and the first access throws.
        unbinder = ButterKnife.bind(this);

        bindTitleButtons();
        // 设置当前用户的信息
        loadUserInfo();
    }

    @Override
    protected void bindTitleButtons() {
        super.bindTitleButtons();
        setTitle("编辑资料");
        TextView textView = getTitleActionTextView();
        textView.setText("保存");
        textView.setTextSize(16);
        textView.setTextColor(Color.parseColor("#FFD000"));
        // The title bar's action text becomes the save button, routed to saveProfile.
        textView.setOnClickListener(this::saveProfile);

        etUserInfoSignature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw, untrimmed text, so an 11-character signature shows "11/500".
                tvUserInfoSignatureTextCount.setText(String.format("%d/500", etUserInfoSignature.getText().toString().length()));
            }
        });

        // cropHelper and cropCallback exist only after this runs, and openCamera,
        // onRequestPermissionsResult and the default branch of onActivityResult all use them.
        cropHelper = new CropHelper();
        cropCallback = new CropHelper.CropCallback() {

            @Override
            public void onCropSuccess(Uri output) {
                super.onCropSuccess(output);
                if (output != null) {
                    if (!TextUtils.isEmpty(output.getPath())) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = output.getPath();
                        photoHandler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onPermissionResult(requestCode, permissions, grantResults);
            }

            @Override
            public void onCropResult(CropImage.ActivityResult result) {
                super.onCropResult(result);
            }

            @Override
            public void onCropCancel(Uri originaluri) {
            }

        };
    }

    /**
     * Sends the trimmed nickname and signature with the avatar, choosing the new avatarUrl or, if
     * none was uploaded, the stored one. On failure the server message is shown and the screen
     * stays open.
     */
    private void saveProfile(View view) {
        String nickName = etUserInfoNick.getText().toString().trim();
        String signature = etUserInfoSignature.getText().toString().trim();
        UserManager.getInstance().updateProfile(nickName, signature, TextUtils.isEmpty(avatarUrl) ? UserManager.getInstance().getAvatarUrl() : avatarUrl,
                new UserManager.LoginCallback() {

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.showToast(UserInfoActivity.this, msg);
                    }

                    @Override
                    public void onSuccess() {
                        // updateAvatar ignores an empty URL, so the stored avatar changes only
                        // after a successful upload.
                        updateAvatar(avatarUrl);
                        // Reads the field again at callback time instead of using the value
                        // captured when saving began.
                        UserManager.getInstance().updateSignature(etUserInfoSignature.getText().toString().trim());
                        ToastUtils.showToast(UserInfoActivity.this, "保存成功");
                        finish();
                    }
                });

    }

    /**
     * Unbinding clears the view fields, and the popup is dismissed so its window is not left
     * showing after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * When no user is logged in, nothing is filled in and the fields keep their layout contents.
     */
    public void loadUserInfo() {
        if (UserManager.getInstance().isLoggedIn()) {
            ImageLoader.displayImage(userInfoPic, UserManager.getInstance().getAvatarUrl());
            etUserInfoNick.setText(UserManager.getInstance().getNickname());
            etUserInfoSignature.setText(UserManager.getInstance().getSignature());
            tvUserInfoSignatureTextCount.setText(String.format("%d/500", etUserInfoSignature.getText().toString().length()));
        }
    }

    @OnClick(R.id.ll_user_info_pic)
    public void onUserPicClicked(View view) {
        showPhotoPopup();
    }

    /**
     * 展示拍照、从相册、去取消的popup
     */
    private void showPhotoPopup() {
        // A second tap while the popup is showing does nothing, so popups never stack.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_select_photo_bottom, null);
        // A new popup is built on each opening; it fills the screen over a black background at
        // alpha 0x99, about 60% opaque.
        popupWindow = new PopupWindow(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0x99000000);
        popupWindow.setBackgroundDrawable(dw);
        // The activity itself is the listener, so all three buttons land in onClick below.
        contentView.findViewById(R.id.btn_pop_photo).setOnClickListener(this);
        contentView.findViewById(R.id.btn_pop_album).setOnClickListener(this);
        contentView.findViewById(R.id.btn_pop_cancel).setOnClickListener(this);

        popupWindow.setOutsideTouchable(false); //点击外部键盘无响应
        popupWindow.showAtLocation(llRoot, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.btn_pop_photo:
                popupWindow.dismiss();
                AndPermission.with(this)
                        .runtime()
                        .permission(Permission.Group.CAMERA)
                        .onGranted(this::openCamera)
                        .onDenied(this::onCameraDenied)
                        .start();
                break;

            case R.id.btn_pop_album:
                popupWindow.dismiss();
                AndPermission.with(this)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted(this::openAlbum)
                        .onDenied(this::onAlbumDenied)
                        .start();
                break;

            case R.id.btn_pop_cancel:
                popupWindow.dismiss();
                break;

            default:
                break;
        }
    }

    private void openCamera(List<String> data) {
        cropHelper.openCamera(UserInfoActivity.this, cropCallback);
    }

    private void onCameraDenied(List<String> data) {
        ToastUtils.showToast(this, "未获取权限，请到系统权限设置页面开启");
    }

    private void openAlbum(List<String> data) {
        // Code 101 must match the album case in onActivityResult.
        ImagePickerUtils.pickFromAlbum(this, 101);
    }

    private void onAlbumDenied(List<String> data) {
        ToastUtils.showToast(this, "未获取权限，请到系统权限设置页面开启");
    }

    public void updateAvatar(String avatarUrl) {
        // An empty URL means no new avatar was uploaded, so the stored one is kept.
        if (TextUtils.isEmpty(avatarUrl)) return;

        UserManager.getInstance().updateAvatar(avatarUrl);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera route needs these results, because CropHelper runs its own permission flow.
        cropHelper.onRequestPermissionsResult(UserInfoActivity.this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 100:
                break;

            case 101:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String path = ImagePickerUtils.getPathFromIntent(data, UserInfoActivity.this);
                        if (path != null) {
                            ImagePickerUtils.cropImage(this, path, 102);
                        }
                    }

                }
                break;

            case 102: {
                // Returning here skips only the posting below, since nothing follows the switch.
                if (resultCode != RESULT_OK)
                    return;
                if (data == null)
                    return;
                String path = data.getStringExtra("path");
                if (TextCheckUtils.isEmpty(path)) {
                    return;
                }
                Message msg = new Message();
                msg.what = 1;
                msg.obj = path;
                photoHandler.sendMessage(msg);
                break;
            }

            default:
                cropHelper.onActivityResult(UserInfoActivity.this, requestCode, resultCode, data);
        }
    }

}
