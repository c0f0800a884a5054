/*
 * Shows the media of one album in a three-column grid inside a dialog, with controls to send,
 * preview, close, and switch album. The host activity must implement SelectionProvider. Its
 * selected-item collection is cleared and then shared with the grid adapter, so checks land in the
 * host's collection. After the activity is created, albums are loaded, the first album row sets
 * the title, and that album's media cursor is fed to the adapter. Tapping the title opens
 * AlbumFragment, which calls setAlbum to switch albums. Send turns the selection into image
 * messages for the host's presenter, and preview opens PreviewImageFragment on the selected paths.
 */
package com.dianping.parrot.kit.album.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dianping.parrot.kit.KitResourceIds;
import com.dianping.parrot.kit.LayoutIds;
import com.dianping.parrot.kit.ViewIds;
import com.dianping.parrot.kit.album.collection.AlbumCollection;
import com.dianping.parrot.kit.album.collection.AlbumMediaCollection;
import com.dianping.parrot.kit.album.collection.SelectedItemCollection;
import com.dianping.parrot.kit.album.entity.Album;
import com.dianping.parrot.kit.album.entity.Item;
import com.dianping.parrot.kit.album.widget.MediaGridInset;
import com.dianping.parrot.kit.commons.BellEmotionKit;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.kit.mvp.IChatPresenter;
import com.dianping.parrot.kit.mvp.IView;
import com.dianping.parrot.kit.mvp.translator.ImageMessageTranslate;
import com.dianping.parrot.kit.widget.fragment.PreviewImageFragment;
import com.dianping.parrot.kit.widget.image.AlbumMediaAdapter;

import java.util.ArrayList;
import java.util.Vector;

/**
 * This Fragment is used to display all media items(images and/or videos) in a {@link RecyclerView}.
 */
public class MediaSelectionFragment extends DialogFragment implements AlbumMediaCollection.AlbumMediaCallbacks,
        AlbumMediaAdapter.CheckStateListener, AlbumMediaAdapter.OnMediaClickListener, AlbumCollection.AlbumCallbacks {

    public static final String EXTRA_ALBUM = "extra_album";

    private static String TAG = MediaSelectionFragment.class.getSimpleName();

    private RecyclerView mRecyclerView;

    private SelectionProvider mSelectionProvider;
    /**
     * Set only when the host implements the listener, and null otherwise.
     */
    private AlbumMediaAdapter.OnMediaClickListener mOnMediaClickListener;

    private AlbumMediaAdapter mAdapter;

    private TextView tvTitle;
    private TextView tvPreview;
    private TextView tvSend;

    /**
     * Used only to find an initial album: onAlbumLoad reads its first row.
     */
    private AlbumCollection albumCollection = new AlbumCollection();

    /**
     * Loads the media items of one album and reports them through onAlbumMediaLoad and
     * onAlbumMediaReset.
     */
    private AlbumMediaCollection mAlbumMediaCollection = new AlbumMediaCollection();


    public void dismissFragment() {
        dismiss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onAttachData(getActivity());


        // mRecyclerView is already assigned because onViewCreated runs before onActivityCreated.
        mRecyclerView.setHasFixedSize(true);

        int spanCount = 3;
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        mRecyclerView.setLayoutManager(layoutManager);

        // 4 dp converted to pixels is the gap between grid cells.
        int spacing = BellEmotionKit.dip2px(4.0F);
        mRecyclerView.addItemDecoration(new MediaGridInset(spanCount, spacing, false));

        // Both collections are bound before any load call.
        mAlbumMediaCollection.onCreate(getActivity(), this);
        albumCollection.onCreate(getActivity(), this);

        // The selection is emptied each time the activity is created, so the grid opens with
        // nothing checked.
        mSelectionProvider.provideSelectedItemCollection().clear();
        albumCollection.loadAlbums();
        // The adapter starts with no cursor. Media arrives later through onAlbumMediaLoad, which
        // swaps it in.
        mAdapter = new AlbumMediaAdapter(getActivity(), null, mSelectionProvider.provideSelectedItemCollection(),
                mRecyclerView);
        // Check-state changes call onUpdate, which toggles the send and preview buttons.
        mAdapter.registerCheckStateListener(this);
        mAdapter.registerOnMediaClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onAlbumLoad(Cursor cursor) {
        // The first row becomes the initial album, and its media load starts immediately.
        cursor.moveToFirst();
        Album album = Album.valueOf(cursor);

        tvTitle.setText(album.getDisplayName());
        mAlbumMediaCollection.load(album);

    }

    @Override
    public void onAlbumMediaLoad(Cursor cursor) {
        mAdapter.changeCursor(cursor);
    }

    @Override
    public void onAlbumMediaReset() {
        // Detaches the cursor from the adapter when the media loader resets.
        mAdapter.swapCursor(null);
    }

    @Override
    public void onAlbumReset() {

    }

    /**
     * Public, but in this code it is called only from onActivityCreated, with the host activity.
     */
    public void onAttachData(Context context) {
        if (!(context instanceof SelectionProvider)) {
            throw new IllegalStateException("Context must implement SelectionProvider.");
        }
        mSelectionProvider = (SelectionProvider) context;

        if (context instanceof AlbumMediaAdapter.OnMediaClickListener) {
            mOnMediaClickListener = (AlbumMediaAdapter.OnMediaClickListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, KitResourceIds.secondResId);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is shared with AlbumFragment. The media-specific differences are applied in
        // onViewCreated.
        View view = inflater.inflate(LayoutIds.albumDialogLayout, container, false);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Only the media collection is torn down here.
        mAlbumMediaCollection.onDestroy();
    }

    @Override
    public void onMediaClick(Album album, Item item, int adapterPosition) {
        // Clicks are forwarded only when the host implements the listener. The album passed on is
        // the album parameter of the clicked item.
        if (mOnMediaClickListener != null) {
            mOnMediaClickListener.onMediaClick(album,
                    item, adapterPosition);
        }
    }

    @Override
    public void onUpdate() {

        // Send and preview are enabled only while something is selected. For example, unchecking
        // the last item disables both.
        if (mSelectionProvider.provideSelectedItemCollection().isEmpty()) {
            tvSend.setEnabled(false);
            tvPreview.setEnabled(false);
        } else {
            tvSend.setEnabled(true);
            tvPreview.setEnabled(true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(ViewIds.recyclerView);
        view.findViewById(ViewIds.showInMediaView).setVisibility(View.VISIBLE);
        tvSend = (TextView) view.findViewById(ViewIds.sendText);
        tvTitle = (TextView) view.findViewById(ViewIds.titleText);
        tvPreview = (TextView) view.findViewById(ViewIds.previewText);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && getActivity() instanceof IView) {
                    IChatPresenter presenter = ((IView) getActivity()).getPresenter();
                    Vector<BaseMessage> list = new Vector<BaseMessage>();
                    for (Item item : mSelectionProvider.provideSelectedItemCollection().asList()) {
                        try {
                            // Width and height are strings parsed to int. If parsing or
                            // translation throws (for example on a null or non-numeric width), the
                            // catch block sends the same path with 0 by 0 instead. Either way
                            // there is one message per item, in selection order.
                            BaseMessage baseMessage = ImageMessageTranslate.getInstance().translate(item
                                    .path, Integer.parseInt(item.getWidth()), Integer.parseInt(item.getHeight()));
                            list.add(baseMessage);
                            Log.e(TAG, item.path);

                        } catch (Exception e) {
                            Log.e(TAG, item.toString() + " send exception");
                            list.add(ImageMessageTranslate.getInstance().translate(item
                                    .path, 0, 0));
                        }

                    }
                    // The whole batch is handed to the presenter in one call.
                    presenter.sendMessages(list);
                }
                dismissFragment();
            }
        });

        tvPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> imageList = new ArrayList<>();
                for (Item item : mSelectionProvider.provideSelectedItemCollection().asList()) {
                    imageList.add(item.path);
                }
                // With no selection there is nothing to preview, so no fragment is shown.
                if (imageList.size() == 0) return;
                PreviewImageFragment previewImageFragment = new PreviewImageFragment();
                Bundle bundle = new Bundle();
                // These argument keys are read by PreviewImageFragment. Index 0 opens on the first
                // selected image.
                bundle.putBoolean("has_cancel_button", true);
                bundle.putStringArrayList("image_list", imageList);
                bundle.putInt("current_image_index", 0);
                previewImageFragment.setArguments(bundle);
                previewImageFragment.show(getFragmentManager().beginTransaction(), "image_preview");
            }
        });

        view.findViewById(ViewIds.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFragment();

            }
        });

        tvTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlbumFragment albumFragment = new AlbumFragment();
                // AlbumFragment finds this fragment by tag "media" when an album is picked, so
                // this fragment must be shown under that tag for setAlbum to be reached.
                albumFragment.show(getActivity().getSupportFragmentManager().beginTransaction(), "album");
            }
        });

    }

    public void refreshMediaGrid() {
        // Redraws every grid cell from the current cursor.
        mAdapter.notifyDataSetChanged();
    }

    public void refreshSelection() {
        mAdapter.refreshSelection();
    }

    /**
     * Called by AlbumFragment after an album is picked. It needs tvTitle, which is set in
     * onViewCreated. The grid updates when the new media cursor arrives.
     */
    public void setAlbum(Album item) {
        tvTitle.setText(item.getDisplayName());
        mAlbumMediaCollection.load(item);

    }

    /**
     * Contract for the host activity: it supplies the single selection collection that the
     * adapter, send, preview, and onUpdate all read.
     */
    public interface SelectionProvider {
        SelectedItemCollection provideSelectedItemCollection();
    }
}
