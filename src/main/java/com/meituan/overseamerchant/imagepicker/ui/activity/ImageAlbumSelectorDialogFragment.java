package com.meituan.overseamerchant.imagepicker.ui.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.meituan.overseamerchant.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The list of photo albums (MediaStore buckets), shown over the picker's grid. The first row is
 * every photo. Picking a row tells the activity and closes the list; without the storage
 * permission the activity is told so instead.
 */
public class ImageAlbumSelectorDialogFragment extends DialogFragment {

    public interface AlbumSelectListener {
        void onItemSelected(String bucketId, String bucketName);
    }

    public interface NoPermissionListener {
        void onNoPermission();
    }

    private static final String ARG_ALBUM_ID = "album_id";

    public static ImageAlbumSelectorDialogFragment newInstance(String curAlbumId) {
        ImageAlbumSelectorDialogFragment fragment = new ImageAlbumSelectorDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ALBUM_ID, curAlbumId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.review_image_album_list, container, false);
        final Map<String, String> albums;
        try {
            albums = queryAlbums();
        } catch (SecurityException e) {
            if (getActivity() instanceof NoPermissionListener) {
                ((NoPermissionListener) getActivity()).onNoPermission();
            }
            return listView;
        }
        final List<String> ids = new ArrayList<>(albums.keySet());
        final List<String> names = new ArrayList<>(albums.values());
        ids.add(0, null);
        names.add(0, getString(R.string.review_image_all_albums));
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_single_choice, names));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        String current = getArguments() == null ? null : getArguments().getString(ARG_ALBUM_ID);
        listView.setItemChecked(Math.max(0, ids.indexOf(TextUtils.isEmpty(current) ? null : current)), true);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (getActivity() instanceof AlbumSelectListener) {
                ((AlbumSelectListener) getActivity()).onItemSelected(ids.get(position), names.get(position));
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        });
        return listView;
    }

    /**
     * Bucket id to bucket name, newest album first.
     */
    private Map<String, String> queryAlbums() {
        Map<String, String> albums = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return albums;
        }
        try {
            while (cursor.moveToNext()) {
                String bucketId = cursor.getString(0);
                if (bucketId != null && !albums.containsKey(bucketId)) {
                    albums.put(bucketId, cursor.getString(1));
                }
            }
        } finally {
            cursor.close();
        }
        return albums;
    }
}
