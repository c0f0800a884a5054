/*
 * Feeds BaseAlbumActivity from a CommentItemBean read in onCreate. The url and filename arrays
 * become the image and description lists, and the name and version fill a caption. If no bean can
 * be read, either by casting the extra or by parsing it as JSON, the activity finishes before
 * building the pager.
 */
package com.meituan.overseamerchant.imagepicker.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.meituan.overseamerchant.R;
import com.meituan.overseamerchant.imagepicker.image.common.ImageUrls;
import com.sankuai.meituan.android.knb.model.CommentItemBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Album for comment images. It reads the CommentItemBean that the media module puts in the
 * "comment_bean" extra: its urls are the images and its file names the descriptions.
 */
public class CommentAlbumActivity extends BaseAlbumActivity {
    private List<String> imageUrls = new ArrayList<>();
    private List<String> descriptions = new ArrayList<>();
    private String userName;
    private String updateTime;

    @Override
    protected String getDescription(int i) {
        // Missing, out-of-range or empty descriptions all return "", which makes the base class
        // hide the description line.
        if (descriptions == null || descriptions.isEmpty()) {
            return "";
        }

        if (i >= descriptions.size()) {
            return "";
        }

        String check = descriptions.get(i);
        if (TextUtils.isEmpty(check)) {
            check = "";
        }

        return check;
    }

    @Override
    protected int getImageCount() {
        return imageUrls.size();
    }

    @Override
    protected String getImageUrl(int i) {
        // Past the end this gives "", and the page fragment makes no request for an empty pic.
        if (i >= imageUrls.size()) {
            return "";
        }

        return ImageUrls.toUrl(imageUrls.get(i));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        CommentItemBean bean = null;
        if (bundle != null) {
            try {
                // If the extra is absent this yields null and the activity finishes. If it holds a
                // String, the cast throws and the JSON path below runs instead.
                bean = (CommentItemBean) bundle.get("comment_bean");
            } catch (Exception e) {
                try {
                    String res = bundle.getString("comment_bean");
                    // If parsing fails too, bean stays null and the activity finishes.
                    bean = new GsonBuilder().create().fromJson(res, CommentItemBean.class);
                } catch (Exception e1) {
                }
            }
        }

        if (bean == null) {
            finish();
            return;
        }

        // Null arrays become empty lists, so getImageCount and the range checks never see null;
        // Arrays.asList gives fixed-size lists.
        imageUrls = Arrays.asList(bean.getUrls() == null ? new String[] {} : bean.getUrls());
        descriptions = Arrays.asList(bean.getFilenames() == null ? new String[] {} : bean.getFilenames());
        userName = bean.getName();
        updateTime = bean.getVersion();

        // setupPager writes the counter again from currentIndex.
        if (getImageCount() > 1) {
            updateIndex(1, getImageCount());
        }

        TextView userNameAndUpdateTime = (TextView) findViewById(R.id.username_update_time);

        // The caption needs both values; a name "A" and version "B" show as "A 上传于 B".
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(updateTime)) {
            userNameAndUpdateTime.setVisibility(View.GONE);
        } else {
            userNameAndUpdateTime.setVisibility(View.VISIBLE);
            userNameAndUpdateTime.setText(String.format("%s 上传于 %s", userName, updateTime));
        }

        // Runs last, after the lists are filled, because the adapter count and the first
        // description are read from them.
        setupPager();
    }

    @Override
    public void onImageDownloadBtnClick(View view) {
        super.onImageDownloadBtnClick(view);
    }
}
