/*
 * Lists the photos available for a puzzle as tappable cells, each with a thumbnail and an optional
 * GIF or duration label. onCreateViewHolder inflates the cell and onBindViewHolder chooses how to
 * load the image from the global Setting flags and the photo's path and type. A tap on the
 * thumbnail only passes the row position to OnPhotoClickListener; the listener decides what
 * selecting means.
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
 * 拼图中，用于显示已选择照片的Adapter
 */
public class PhotoSelectorAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is kept by reference, so changes to it need a notify call before rows
     * reflect them.
     */
    private ArrayList<Photo> photos;
    private LayoutInflater inflater;
    private OnPhotoClickListener listener;

    public PhotoSelectorAdapter(Context context, ArrayList<Photo> listPhotos, OnPhotoClickListener listener) {

        this.photos = listPhotos;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row view is not attached here; RecyclerView adds it after this returns.
        return new PhotoViewHolder(inflater.inflate(R.layout.item_puzzle_selector_easy_photos, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Photo photo = photos.get(position);
        String path = photo.path;
        String type = photo.type;
        long duration = photo.duration;
        boolean isGif;
        // A photo counts as a GIF when either its path or its type ends in "gif", such as "x.gif"
        // or "image/gif".
        isGif = path.endsWith("gif") || type.endsWith("gif");
        // GIF handling takes priority over video; if showGif is false, a GIF is loaded through
        // loadPhoto with the label hidden.
        if (com.huantansheng.easyphotos.setting.Setting.showGif && isGif) {
            com.huantansheng.easyphotos.setting.Setting.imageEngine.loadGif(((PhotoViewHolder) holder).imageView.getContext(), path, ((PhotoViewHolder) holder).imageView);
            ((PhotoViewHolder) holder).typeView.setText(R.string.gif_easy_photos);
            ((PhotoViewHolder) holder).typeView.setVisibility(View.VISIBLE);
        } else if (com.huantansheng.easyphotos.setting.Setting.showVideo && type.contains("video")) {
            // Video rows reuse the label to show the formatted duration.
            com.huantansheng.easyphotos.setting.Setting.imageEngine.loadPhoto(((PhotoViewHolder) holder).imageView.getContext(), path, ((PhotoViewHolder) holder).imageView);
            ((PhotoViewHolder) holder).typeView.setText(com.huantansheng.easyphotos.utils.media.MediaUtils.formatDuration(duration));
            ((PhotoViewHolder) holder).typeView.setVisibility(View.VISIBLE);
        } else {
            // Hiding the label resets a recycled holder that last showed a GIF or video row.
            com.huantansheng.easyphotos.setting.Setting.imageEngine.loadPhoto(((PhotoViewHolder) holder).imageView.getContext(), path, ((PhotoViewHolder) holder).imageView);
            ((PhotoViewHolder) holder).typeView.setVisibility(View.GONE);
        }

        ((PhotoViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index passed is the bound position, used by the listener to look up the
                // photo in its own list.
                listener.onPhotoClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Zero rows when no list was given.
        return photos == null ? 0 : photos.size();
    }


    /**
     * Caches the thumbnail and label views found in the inflated cell.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView typeView;

        public PhotoViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.iv_photo);
            typeView = (TextView) v.findViewById(R.id.tv_type);
        }
    }

    /**
     * Implemented by the screen that owns the photo list.
     */
    public interface OnPhotoClickListener {
        /**
         * 图片点击事件回调
         */
        void onPhotoClick(int position);
    }
}
