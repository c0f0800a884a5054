package com.meituan.android.common.dfingerprint.collection.models;

import com.google.gson.a.c_2;

import java.util.List;

/**
 * 照片信息及数量
 */
public class PhotoInfoWithNumber {

    @c_2(a = "photoList")
    private List<PhotoInfo> photoList;

    @c_2(a = "number")
    public int number;

    public void setPhotoList(List<PhotoInfo> photoList) {
        this.photoList = photoList;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * number is passed separately from the list, so it can exceed photoList.size(). The setters
     * can replace either later.
     */
    public PhotoInfoWithNumber(List<PhotoInfo> photoList, int number) {
        this.photoList = photoList;
        this.number = number;
    }
}
