/*
 * Shows the device's albums as a vertical list in a dialog and passes the chosen album to the
 * media grid. Album loading starts in onCreateView, and onAlbumLoad wraps the returned cursor in a
 * fresh adapter. Tapping an album dismisses this dialog and calls setAlbum on the fragment tagged
 * "media". The close button only dismisses. The collection's state is saved in onSaveInstanceState
 * and restored in onCreate.
 */
package com.dianping.parrot.kit.album.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.parrot.kit.KitResourceIds;
import com.dianping.parrot.kit.LayoutIds;
import com.dianping.parrot.kit.ViewIds;
import com.dianping.parrot.kit.album.collection.AlbumCollection;
import com.dianping.parrot.kit.album.entity.Album;
import com.dianping.parrot.kit.commons.BellKit;
import com.dianping.parrot.kit.widget.image.AlbumAdapter;

public class AlbumFragment extends DialogFragment implements AlbumCollection.AlbumCallbacks, View.OnClickListener,
        AlbumAdapter.OnItemClickListener {

    /**
     * Created along with the fragment, but usable only after onCreate binds it to the activity and
     * this callback.
     */
    private final AlbumCollection albumCollection = new AlbumCollection();

    AlbumAdapter albumAdapter;
    RecyclerView rcAlbum;

    @Override
    public void onAlbumLoad(Cursor cursor) {
        // A new adapter is built for each loaded cursor. rcAlbum is already set here because
        // loading starts in onCreateView only after the lookup.
        albumAdapter = new AlbumAdapter(getActivity(), cursor, BellKit.getInstance().getImageLoader());
        albumAdapter.setOnItemClickListener(this);
        rcAlbum.setAdapter(albumAdapter);
    }

    @Override
    public void onAlbumReset() {

    }

    @Override
    public void onClick(View v) {
        dismiss();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, KitResourceIds.firstResId);
        // The collection is bound before its saved state is restored.
        albumCollection.onCreate(getActivity(), this);
        albumCollection.onRestoreInstanceState(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.albumDialogLayout, container, false);
        rcAlbum = (RecyclerView) view.findViewById(ViewIds.recyclerView);
        view.findViewById(ViewIds.closeButton).setOnClickListener(this);
        // The same layout is used by MediaSelectionFragment. The album list hides this view, while
        // the media grid shows showInMediaView.
        view.findViewById(ViewIds.hideInAlbumView).setVisibility(View.GONE);
        rcAlbum.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rcAlbum.setHasFixedSize(true);
        albumCollection.loadAlbums();
        return view;
    }


    @Override
    public void onItemClick(View itemView, Album item) {
        dismiss();

        // The target is found by tag "media", and the cast requires that fragment to be a
        // MediaSelectionFragment. If nothing has that tag, the choice is dropped.
        MediaSelectionFragment mediaSelectionFragment = (MediaSelectionFragment) getActivity().getSupportFragmentManager().findFragmentByTag("media");
        if (mediaSelectionFragment != null) {
            mediaSelectionFragment.setAlbum(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the collection's state so the restore call in onCreate can read it.
        albumCollection.onSaveInstanceState(outState);
    }
}
