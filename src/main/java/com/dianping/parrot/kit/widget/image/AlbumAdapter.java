package com.dianping.parrot.kit.widget.image;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.parrot.kit.album.entity.Album;
import com.dianping.parrot.kit.commons.BellEmotionKit;
import com.dianping.parrot.kit.commons.interfaces.IImageLoader;

import java.io.File;

/**
 * The list of picture folders: cover, name and count; a tap picks the folder.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {

    public interface OnItemClickListener {
        void onItemClick(View itemView, Album item);
    }

    private final Context context;
    private final Cursor cursor;
    private final IImageLoader imageLoader;
    private OnItemClickListener listener;

    public AlbumAdapter(Context context, Cursor cursor, IImageLoader imageLoader) {
        this.context = context;
        this.cursor = cursor;
        this.imageLoader = imageLoader != null ? imageLoader : BellEmotionKit.getImageLoader();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int size = BellEmotionKit.dip2px(64);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(cover, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setTextColor(0xff333333);
        name.setPadding(BellEmotionKit.dip2px(12), 0, 0, 0);
        row.addView(name);
        return new AlbumHolder(row, cover, name);
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        cursor.moveToPosition(position);
        final Album album = Album.valueOf(cursor);
        holder.name.setText(album.getDisplayName() + " (" + album.getCount() + ")");
        if (album.getCoverPath() != null) {
            imageLoader.loadImage(context, holder.cover, Uri.fromFile(new File(album.getCoverPath())).toString());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, album);
                }
            }
        });
    }

    static class AlbumHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        AlbumHolder(View itemView, ImageView cover, TextView name) {
            super(itemView);
            this.cover = cover;
            this.name = name;
        }
    }
}
