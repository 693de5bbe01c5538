/*
 * Lets a user compose a post for one community, made of text plus either images (up to nine) or
 * videos from a picker, then uploads the media and saves the post. start passes the community id
 * and name as extras, which bindTitleButtons reads after ButterKnife binding in onCreate. Picker
 * results arrive in onActivityResult, which fills imagePaths or videoPaths and sets mediaMode,
 * while showImages and showVideo switch which area is visible. Tapping the title action runs
 * onActionClicked, which saves text-only posts at once or hands the media to the PostPublisher
 * presenter; the onUploadSuccess callback then saves the post with the material ids. mediaMode is
 * the shared state these steps read to pick their branch.
 */
package com.zalnetro.post.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.laojiang.imagepickers.data.MediaDataBean;
import com.zalnetro.R;
import com.zalnetro.analytics.Analytics;
import com.zalnetro.base.BaseActivity;
import com.zalnetro.post.presenter.PostPublisher;
import com.zalnetro.post.presenter.SimpleContract;
import com.zalnetro.recyclerview.SpacingItemDecoration;
import com.zalnetro.recyclerview.adapter.BaseViewHolder;
import com.zalnetro.recyclerview.adapter.HeaderFooterRecyclerAdapter;
import com.zalnetro.recyclerview.adapter.OnItemChildClickListener;
import com.zalnetro.utils.AndroidUtils;
import com.zalnetro.utils.DimenUtils;
import com.zalnetro.utils.DisplayUtils;
import com.zalnetro.utils.DurationType;
import com.zalnetro.utils.ImageLoader;
import com.zalnetro.utils.MediaUtils;
import com.zalnetro.utils.PostType;
import com.zalnetro.utils.TextCheckUtils;
import com.zalnetro.utils.ToastUtils;
import com.zalnetro.views.utils.ImagePickerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the TextWatcher for the message box, only to refresh the character counter, and as the
 * SimpleView that receives loading, upload and post results.
 */
public class PostCreateActivity extends BaseActivity implements TextWatcher, SimpleContract.SimpleView {
    @BindView(R.id.video_content)
    RelativeLayout mVideoContent;
    @BindView(R.id.image_content)
    RecyclerView mImageContent;
    @BindView(R.id.video)
    ImageView mVideoView;
    @BindView(R.id.message)
    EditText mMessage;
    @BindView(R.id.text_count)
    TextView mTextCount;
    @BindView(R.id.release)
    TextView mRelease;
    @BindView(R.id.tvPostCreateTribeName)
    TextView tvPostCreateTribeName;

    private DurationType postType = DurationType.SHORT;
    private PostType mediaType = PostType.SINGLE_IMAGE;
    /**
     * Set to 1 or 2 in onActivityResult from the type of the last picked entry. Goes back to 0
     * when the grid empties or the video is closed. onActionClicked, onUploadSuccess and
     * onRequestPermissionsResult branch on it.
     */
    private int mediaMode = 0; // 0-文字 1-图片 2-视频 (不能同时发图片和视频）
    private PostPublisher presenter;
    /**
     * Read from the intent extra, with -1 when the extra is absent, and sent as circleId with
     * every saved post.
     */
    private int communityId;
    private String communityName;
    private Unbinder unbinder;

    /**
     * Grows across picker rounds because onActivityResult appends without clearing. The remove
     * handler in showImages edits this same list, and this list is what gets uploaded.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Cleared at the start of each picker result and by the close button, so it only holds videos
     * from the latest pick.
     */
    private List<String> videoPaths = new ArrayList<>();

    /**
     * Created on the first showImages call and reused afterwards. Its items are image paths plus
     * an "add" sentinel tile.
     */
    private ImageAdapter imageAdapter;
    /**
     * Upper bound handed to the image picker: 9 less the images already picked, e.g. 3 picked
     * leave 6.
     */
    private int remainingImageCount = 9;

    /**
     * The extra keys must match the ones bindTitleButtons reads back.
     */
    public static void start(Context context, int communityId, String communityName) {
        Intent starter = new Intent(context, PostCreateActivity.class);
        starter.putExtra("communityId", communityId);
        starter.putExtra("communityName", communityName);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_message_layout);
        // Binding must happen before bindTitleButtons, which uses bound views such as mMessage and
        // tvPostCreateTribeName.
        unbinder = ButterKnife.bind(this);
        bindTitleButtons();
    }

    /**
     * Besides styling the title action as a 60x30 dp button, this creates the presenter, reads the
     * community extras and attaches the text watcher, so it must run once, after binding.
     */
    @Override
    protected void bindTitleButtons() {
        super.bindTitleButtons();
        setTitle("发布帖子");
        setTitleActionText("发布");
        getTitleActionTextView().setTextColor(Color.parseColor("#333333"));
        getTitleActionTextView().setBackgroundResource(R.drawable.shape_yellow_little_round_bg);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getTitleActionTextView().getLayoutParams();
        params.height = com.blankj.utilcode.util.ConvertUtils.dp2px(30.0F);
        params.width = com.blankj.utilcode.util.ConvertUtils.dp2px(60.0F);
        getTitleActionTextView().setPadding(com.blankj.utilcode.util.ConvertUtils.dp2px(15.0F), 0, 0, 0);
        getTitleActionTextView().setGravity(Gravity.CENTER);
        setTitleActionTextVisibility(View.VISIBLE);
        presenter = new PostPublisher(this);
        communityId = getIntent().getIntExtra("communityId", -1);
        communityName = getIntent().getStringExtra("communityName");
        tvPostCreateTribeName.setText(communityName);
        mMessage.addTextChangedListener(this);

        // Starts with a grid holding only the add tile, so the first picker can be opened from it.
        showImages(null);
    }

    @OnClick({R.id.release, R.id.close, R.id.message_area})
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // 视频
                mVideoContent.setVisibility(View.GONE);
                // With the video dropped, showImages(null) resets the grid to the bare add tile
                // and mediaMode to 0.
                videoPaths.clear();
                resetMediaMode();
                showImages(null);
                break;
            case R.id.message_area: {
                AndroidUtils.showKeyboard(this);
                Analytics.getInstance().trackEvent(this, "post_input_pubpostp","发布帖子页", null, null, communityName);
                break;
            }
        }
    }

    /**
     * Builds the savePost body and lets the presenter subscribe to the request's result.
     * materialIds and content are left out when null. interactType and showType are enum ordinals,
     * e.g. PostType.TEXT.ordinal() for a text-only post.
     */
    private void publishPost(int circleId, String materialIds, String content, int interactType, int showType) {
        Map<String, Object> params = new HashMap<>();
        params.put("circleId", circleId);
        if (materialIds != null) {
            params.put("materialIds", materialIds);
        }
        if (content != null) {
            params.put("content", content);
        }
        params.put("type", interactType);
        params.put("showType", showType);
        presenter.subscribeResult(applyResult(getService().savePost(buildRequestBody(params))));
    }
    private void resetMediaMode() {
        mediaMode = 0;
    }

    /**
     * Only request code 1000 is handled, and both the image and video pickers use it. A cancelled
     * picker or a null intent changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<MediaDataBean> paths = data.getParcelableArrayListExtra
                    ("ImageBeans");
            switch (requestCode) {
                case 1000: {
                    videoPaths.clear();
                    // Entries of type 0 are images and any other type is a video. mediaMode ends
                    // up matching the last entry, and showVideo runs once per video, so the last
                    // video is the one left on screen.
                    for (MediaDataBean bean : paths) {
                        if (bean.getType() == 0) {
                            mediaMode = 1;
                            imagePaths.add(bean.getMediaPath());
                        } else {
                            mediaMode = 2;
                            videoPaths.add(bean.getMediaPath());
                            showVideo(bean.getMediaPath());

                        }
                    }
                    // The grid is refreshed only when the last entry was an image. New images are
                    // appended to earlier ones, so 3 kept plus 2 new shows 5.
                    if (mediaMode == 1) {
                        showImages(imagePaths);
                    }
                    break;
                }
            }

        }
    }

    /**
     * Shows the images in a three-column grid and hides the video area, with null meaning no
     * images yet. While fewer than 9 images are shown an "add" tile is appended, so a full set of
     * 9 has no add tile. Each call re-creates the layout manager and re-attaches both listeners to
     * the one adapter.
     */
    private void showImages(ArrayList<String> paths) {
        if (paths != null) {
            remainingImageCount = 9 - paths.size();
        }
        mImageContent.setVisibility(View.VISIBLE);
        mVideoContent.setVisibility(View.GONE);

        if (imageAdapter == null) {
            imageAdapter = new ImageAdapter();
        }
        ArrayList<String> data;
        if (paths == null) {
            data = new ArrayList<>();
            data.add("add");
            mediaMode = 0;
        } else {
            // Cloned so the add sentinel never lands in the caller's list, which is the one
            // uploaded.
            data = (ArrayList<String>) paths.clone();
            if (data != null && data.size() < 9) {
                data.add("add");
                if (data.size() == 0) {
                    mediaMode = 0;
                }
            }
        }
        imageAdapter.updateData(true, data);

        mImageContent.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The count check stops the spacing from being added again on every call, which would
        // stack the gaps.
        if (mImageContent.getItemDecorationCount() == 0) mImageContent.addItemDecoration(new SpacingItemDecoration(this, R.dimen.dp_0, R.dimen.dp_6, 3));
        mImageContent.setAdapter(imageAdapter);

        imageAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(HeaderFooterRecyclerAdapter adapter, BaseViewHolder holder, View view, int position) {
                // position matches paths because the add tile is always last and never shows a
                // remove button. paths is the caller's list, so this also removes the image from
                // imagePaths.
                paths.remove(position);
                remainingImageCount = 9 - paths.size();
                // A fresh clone again keeps the sentinel out of paths. Removing the last image
                // sets mediaMode back to 0.
                ArrayList<String> doubleData = (ArrayList<String>) paths.clone();
                if (doubleData != null && doubleData.size() < 9) {
                    if (doubleData.size() == 0) {
                        mediaMode = 0;
                    }
                    doubleData.add("add");
                }
                imageAdapter.updateData(true, doubleData);
            }


        });
        imageAdapter.setListener(new OnAddClickListener() {
            @Override
            public void onAddClick() {
                // The picker is capped at remainingImageCount, so with 7 images held only 2 more
                // can be chosen. Request code 1000 routes the result to onActivityResult.
                ImagePickerUtils.pickImages(PostCreateActivity.this,
                        1000,-1, remainingImageCount);
                Analytics.getInstance().trackEvent(getActivity(), "pic_upload_pubpostp","发布帖子页", null, null, communityName);

            }
        });
    }

    /**
     * Sizes the video box from a frame taken from the video. Landscape frames get half the screen
     * width and others a third, with height kept in proportion. On a 1080 px screen, a 320x240
     * frame gives 540x405 and a 240x320 frame gives 360x480.
     */
    private void showVideo(String videoPath) {
        mImageContent.setVisibility(View.GONE);
        mVideoContent.setVisibility(View.VISIBLE);
        Bitmap bitmap = MediaUtils.extractVideoFrame(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        ViewGroup.LayoutParams param = mVideoContent.getLayoutParams();
        if (bitmap.getWidth() > bitmap.getHeight()) {
            param.width = DisplayUtils.getScreenWidth(this) / 2;
            param.height = param.width * bitmap.getHeight() / bitmap.getWidth();
        } else {
            param.width = DisplayUtils.getScreenWidth(this) / 3;
            param.height = param.width * bitmap.getHeight() / bitmap.getWidth();
        }
        ImageLoader.displayBitmap(mVideoView, bitmap, DimenUtils.dpToPx(getActivity(), 4));
    }

    /**
     * Disables the action button first so a second tap cannot start another publish. The
     * empty-content return and the failure callbacks turn it back on.
     */
    @Override
    protected void onActionClicked() {
        super.onActionClicked();
        getTitleActionTextView().setEnabled(false);
        // 检查文本输入框
        if (TextCheckUtils.isEmpty(mMessage.getText().toString())
                && (videoPaths == null || videoPaths.size() == 0
                    && (imagePaths == null || imagePaths.size() == 0))) {
            ToastUtils.showToast(PostCreateActivity.this, "帖子内容不能为空");
            getTitleActionTextView().setEnabled(true);
            return;
        }
        // Text-only posts are saved directly. Media posts are uploaded first and saved later from
        // onUploadSuccess using the material ids passed to it.
        if (mediaMode == 0) {
            String message = mMessage.getText().toString();
            publishPost(communityId, null, message, DurationType.SHORT.ordinal(), PostType.TEXT.ordinal());
        } else if (mediaMode == 2) {
            presenter.uploadImages(this, videoPaths);
            Analytics.getInstance().trackEvent(this, "pub_btn_pubpostp","发布帖子页", null, null, communityName);
        } else if (mediaMode == 1) {
            presenter.uploadImages(this, imagePaths);
            Analytics.getInstance().trackEvent(this, "pub_btn_pubpostp","发布帖子页", null, null, communityName);
        }
    }

    /**
     * Once the storage permission prompt is answered, a grant reopens the picker that matches
     * mediaMode: the video picker for 2, the image picker capped at remainingImageCount for 1, and
     * nothing for 0. A denial only shows a toast, and other request codes go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ImagePickerUtils.REQUEST_STORAGE_PERMISSION: {
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        ToastUtils.showToast(this, getString(R.string.permission_denied_read_storage));
                    } else if (mediaMode == 2) {
                        ImagePickerUtils.pickVideo(this, 1000);
                    } else if (mediaMode == 1) {
                        ImagePickerUtils.pickImages(this, 1000, -1, remainingImageCount);
                    }
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound view fields and detaches their click listeners, so no view field may be
        // used after this.
        unbinder.unbind();
    }

    @Override
    public void onPostSuccess() {
        ToastUtils.showToast(this, "发帖成功");
        this.finish();
    }


    @Override
    public void onPostFailed() {
        // Re-enables the action button so the user can retry.
        getTitleActionTextView().setEnabled(true);
        ToastUtils.showToast(this, "发帖失败");
    }

    /**
     * Second half of a media publish, where showType follows the content: MULTIPLE_IMAGES for more
     * than one image, SINGLE_IMAGE for exactly one, VIDEO in mode 2. The interact type is always
     * DurationType.SHORT, and in mode 1 with no images nothing is sent.
     */
    @Override
    public void onUploadSuccess(String materialIds) {
        String message = mMessage.getText().toString();
        if (mediaMode == 1) {
            if (imagePaths != null && imagePaths.size() > 1)  {
                publishPost(communityId, materialIds, message, DurationType.SHORT.ordinal(), PostType.MULTIPLE_IMAGES.ordinal());
            } else if (imagePaths != null && imagePaths.size() == 1)  {
                publishPost(communityId, materialIds, message, DurationType.SHORT.ordinal(), PostType.SINGLE_IMAGE.ordinal());
            }
        } else if (mediaMode == 2) {
            publishPost(communityId, materialIds, message, DurationType.SHORT.ordinal(), PostType.VIDEO.ordinal());
        }
    }

    @Override
    public void onUploadFailed() {
        ToastUtils.showToast(this, "资源上传失败");
        getTitleActionTextView().setEnabled(true);
    }

    @Override
    public void showLoading() {
        // Greys the release button while posting; hideLoading restores its text and colour.
        ToastUtils.showToast(this, "帖子发布中，请稍后...");
        mRelease.setBackgroundResource(R.drawable.shape_gray_round_bg);
    }

    @Override
    public void hideLoading() {
        mRelease.setText(R.string.release);
        mRelease.setBackgroundResource(R.drawable.shape_yellow_round_bg);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The current length is shown against 140, e.g. 12 characters display as (12/140).
        mTextCount.setText("(" + s.length() + "/140)");
    }

    /**
     * Renders the grid from plain strings, where the literal "add" is the add tile and any other
     * item is an image path.
     */
    static class ImageAdapter extends HeaderFooterRecyclerAdapter<String> {
        private OnAddClickListener listener;
        @Override
        public int getLayoutId(int viewType) {
            return R.layout.adapter_pick_photo_item_layout;
        }

        @Override
        public void convert(BaseViewHolder helper, String item, int position) {
            final ImageView view = helper.getView(R.id.image);
            final View removeView =  helper.getView(R.id.remove);
            // The add tile hides the remove button and forwards taps to the OnAddClickListener,
            // doing nothing until one is set.
            if ("add".equals(item)) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAddClick();
                        }
                    }
                });
                removeView.setVisibility(View.GONE);
                ImageLoader.displayResourceImage(view, R.drawable.add_icon, DimenUtils.dpToPx(getContext(), 4));
            }  else {
                // Binding remove as a child click routes its taps, with the item position, to the
                // OnItemChildClickListener set in showImages.
                helper.bindChildClick(removeView);
                removeView.setVisibility(View.VISIBLE);
                // GIFs go through the default loader, while other images are drawn with 4 dp
                // rounded corners.
                if (MediaUtils.isGifUrl(item)) {
                    ImageLoader.displayImageDefault(view, item);
                } else {
                    ImageLoader.displayImageRounded(view, item, DimenUtils.dpToPx(getContext(), 4));
                }
            }
        }

        public void setListener(OnAddClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Callback for taps on the add tile of the grid.
     */
    interface OnAddClickListener {
        void onAddClick();
    }

}
