/*
 * Shows the photos picked for a puzzle as preview cells, each with a thumbnail, an optional type
 * label and a delete button. Rows are inflated once in onCreateViewHolder and filled in
 * onBindViewHolder, which picks a GIF, video or still-image rendering from the global Setting
 * flags and the photo's path and type strings. A delete tap only reports the row position to
 * OnPreviewActionListener; removing the photo and refreshing the list is left to the listener.
 */
package com.huantansheng.easyphotos.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huantansheng.easyphotos.R;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/**
 * 拼图中，用户呈现已选择的图片以及呈现删除的可能
 */
public class PhotoPreviewAdapter extends RecyclerView.Adapter {
    /**
     * Holds the list reference passed in, not a copy, so entries the caller adds or removes show
     * up only after the caller notifies the adapter.
     */
    private ArrayList<Photo> photos;
    private LayoutInflater inflater;
    private OnPreviewActionListener listener;

    public PhotoPreviewAdapter(Context context, ArrayList<Photo> listPhotos, OnPreviewActionListener listener) {

        this.photos = listPhotos;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // passed only so the layout params resolve.
        return new PreviewViewHolder(inflater.inflate(R.layout.item_puzzle_selector_preview_easy_photos, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Photo photo = photos.get(position);
        String path = photo.path;
        String type = photo.type;
        long duration = photo.duration;
        boolean isGif;
        // Suffix match on either string, so a path ending in ".gif" or a type such as "image/gif"
        // both count; a null path or type throws here.
        isGif = path.endsWith("gif") || type.endsWith("gif");
        // The GIF branch is tested first, so a GIF never reaches the video branch; with showGif
        // off, a GIF drops to the plain branch and is loaded as a still image.
        if (com.huantansheng.easyphotos.setting.Setting.showGif && isGif) {
            com.huantansheng.easyphotos.setting.Setting.imageEngine.loadGif(((PreviewViewHolder) holder).imageView.getContext(), path, ((PreviewViewHolder) holder).imageView);
            ((PreviewViewHolder) holder).typeView.setText(R.string.gif_easy_photos);
            ((PreviewViewHolder) holder).typeView.setVisibility(View.VISIBLE);
        } else if (com.huantansheng.easyphotos.setting.Setting.showVideo && type.contains("video")) {
            // Any type containing "video", such as "video/mp4", shows its duration in the label
            // instead of the GIF tag.
            com.huantansheng.easyphotos.setting.Setting.imageEngine.loadPhoto(((PreviewViewHolder) holder).imageView.getContext(), path, ((PreviewViewHolder) holder).imageView);
            ((PreviewViewHolder) holder).typeView.setText(com.huantansheng.easyphotos.utils.media.MediaUtils.formatDuration(duration));
            ((PreviewViewHolder) holder).typeView.setVisibility(View.VISIBLE);
        } else {
            // The label is set to GONE because holders are recycled, and a label left from an
            // earlier GIF or video row would otherwise stay visible.
            com.huantansheng.easyphotos.setting.Setting.imageEngine.loadPhoto(((PreviewViewHolder) holder).imageView.getContext(), path, ((PreviewViewHolder) holder).imageView);
            ((PreviewViewHolder) holder).typeView.setVisibility(View.GONE);
        }

        ((PreviewViewHolder) holder).deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound, which is an index into
                // photos as it stood at that moment.
                listener.onDeleteClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return photos == null ? 0 : photos.size();
    }


    /**
     * Looks up the three child views once per inflated row so each bind reuses them.
     */
    public class PreviewViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView deleteView;
        TextView typeView;

        public PreviewViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.iv_photo);
            deleteView = (ImageView) v.findViewById(R.id.iv_delete);
            typeView = (TextView) v.findViewById(R.id.tv_type);
        }
    }


    public interface OnPreviewActionListener {
        /**
         * 删除按钮行为
         */
        void onDeleteClick(int position);
    }
}
