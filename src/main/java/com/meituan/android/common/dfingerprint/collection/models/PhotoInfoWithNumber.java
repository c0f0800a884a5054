/*
 * Wraps a list of PhotoInfo with a separate count for Gson output, so the count is free to differ
 * from the list size.
 */
package com.meituan.android.common.dfingerprint.collection.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 照片信息及数量
 */
public class PhotoInfoWithNumber {

    @SerializedName("photoList")
    private List<PhotoInfo> photoList;

    @SerializedName("number")
    public int number;

    public void setPhotoList(List<PhotoInfo> photoList) {
        this.photoList = photoList;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Keeps the given list reference and does not copy it.
     */
    public PhotoInfoWithNumber(List<PhotoInfo> photoList, int number) {
        this.photoList = photoList;
        this.number = number;
    }
}
