/*
 * Lists text watermark choices, each shown by name; a tap passes that entry's value to
 * OnTextStickerClickListener. The list is built once in the constructor: a hint entry, a date
 * entry, then the saved text entries from StickerModel.
 */
package com.huantansheng.easyphotos.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huantansheng.easyphotos.R;
import com.huantansheng.easyphotos.models.sticker.StickerModel;
import com.huantansheng.easyphotos.models.sticker.entity.TextStickerData;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本水印记录Adapter
 */
public class TextStickerAdapter extends RecyclerView.Adapter<TextStickerAdapter.TextStickerViewHolder> {

    /**
     * Owned by this adapter and filled only in the constructor.
     */
    private List<TextStickerData> stickers;
    private OnTextStickerClickListener listener;

    public TextStickerAdapter(Context context, OnTextStickerClickListener listener) {
        this.listener = listener;
        stickers = new ArrayList<>();
        // add at index 0 on the empty list places the hint entry first, with the hint string as
        // both its shown name and its value.
        stickers.add(0, new TextStickerData(context.getString(R.string.text_sticker_hint_name_easy_photos), context.getString(R.string.text_sticker_hint_easy_photos)));
        // The listener receives "-1" as the value of this entry.
        stickers.add(new TextStickerData(context.getString(R.string.text_sticker_date_easy_photos), "-1"));
        // Copies the entries present in StickerModel.textDataList at construction; later additions
        // to that list are not shown by this adapter.
        stickers.addAll(StickerModel.textDataList);
    }

    @Override
    public TextStickerAdapter.TextStickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_sticker_easy_photos, parent, false);
        return new TextStickerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TextStickerAdapter.TextStickerViewHolder holder, int position) {
        // The final local lets the click handler read the entry bound to this row.
        final TextStickerData sticker = stickers.get(position);
        holder.textView.setText(sticker.stickerName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Passes stickerValue, not the displayed stickerName.
                    listener.onStickerSelected(sticker.stickerValue);
                    // Runs only when a listener exists, after the callback, so every row is
                    // rebound from the list's current contents.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Never null after construction, so this is the list size.
        return stickers == null ? 0 : stickers.size();
    }


    public static class TextStickerViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TextStickerViewHolder(View itemView) {
            super(itemView);
            // The label view has the id puzzle in this layout.
            textView = (TextView) itemView.findViewById(R.id.puzzle);
        }
    }

    public interface OnTextStickerClickListener {
        void onStickerSelected(String value);
    }
}
