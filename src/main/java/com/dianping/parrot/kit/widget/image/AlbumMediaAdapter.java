package com.dianping.parrot.kit.widget.image;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dianping.parrot.kit.album.collection.SelectedItemCollection;
import com.dianping.parrot.kit.album.entity.Item;
import com.dianping.parrot.kit.commons.BellEmotionKit;

import java.io.File;

/**
 * The grid of pictures of one folder; a cell's box picks or drops the picture.
 */
public class AlbumMediaAdapter extends RecyclerView.Adapter<AlbumMediaAdapter.MediaHolder> {

    public interface CheckStateListener {
        void onUpdate();
    }

    public interface OnMediaClickListener {
        void onMediaClick(com.dianping.parrot.kit.album.entity.Album album, Item item, int adapterPosition);
    }

    private final Context context;
    private final SelectedItemCollection selection;
    private final RecyclerView recyclerView;
    private Cursor cursor;
    private CheckStateListener checkStateListener;
    private OnMediaClickListener onMediaClickListener;

    public AlbumMediaAdapter(Context context, Cursor cursor, SelectedItemCollection selection, RecyclerView recyclerView) {
        this.context = context;
        this.cursor = cursor;
        this.selection = selection;
        this.recyclerView = recyclerView;
    }

    public void registerCheckStateListener(CheckStateListener listener) {
        this.checkStateListener = listener;
    }

    public void registerOnMediaClickListener(OnMediaClickListener listener) {
        this.onMediaClickListener = listener;
    }

    public void changeCursor(Cursor newCursor) {
        Cursor old = swapCursor(newCursor);
        if (old != null && old != newCursor) {
            old.close();
        }
    }

    public Cursor swapCursor(Cursor newCursor) {
        Cursor old = cursor;
        cursor = newCursor;
        notifyDataSetChanged();
        return old;
    }

    public void refreshSelection() {
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context);
        int size = recyclerView.getWidth() > 0 ? recyclerView.getWidth() / 3 : BellEmotionKit.dip2px(100);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CheckBox check = new CheckBox(context);
        cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return new MediaHolder(cell, image, check);
    }

    @Override
    public void onBindViewHolder(final MediaHolder holder, int position) {
        cursor.moveToPosition(position);
        final Item item = Item.valueOf(cursor);
        if (item.path != null) {
            BellEmotionKit.getImageLoader().loadImage(context, holder.image, Uri.fromFile(new File(item.path)).toString());
        }
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(selection.isSelected(item));
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selection.isSelected(item)) {
                    selection.remove(item);
                } else {
                    selection.add(item);
                }
                holder.check.setChecked(selection.isSelected(item));
                if (checkStateListener != null) {
                    checkStateListener.onUpdate();
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMediaClickListener != null) {
                    onMediaClickListener.onMediaClick(null, item, holder.getAdapterPosition());
                }
            }
        });
    }

    static class MediaHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final CheckBox check;

        MediaHolder(View itemView, ImageView image, CheckBox check) {
            super(itemView);
            this.image = image;
            this.check = check;
        }
    }
}
