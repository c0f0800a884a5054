/*
 * Base for the decodable, parcelable models, holding only the present flag. The Parcel constructor
 * reads nothing and writeToParcel writes nothing, so the two stay in step. decode is empty, and
 * subclasses override both directions and supply their own factories.
 */
package com.dianping.picassoclient.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException2;
import com.dianping.archive.Decoding;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

/**
 * model 的基类，维持一个 isPresent 属性
 */
public class BasicModel implements Parcelable, Decoding {

    /**
     * Json数据中包含的isPresent字段，表示该数据有效性。
     */
    @SerializedName("isPresent")
    public boolean present;

    protected BasicModel() {
    }

    protected BasicModel(Parcel p) {

    }

    @Override
    public void decode(Unarchiver d) throws ArchiveException2 {

    }

    /**
     * A BasicModel rebuilt here comes back with present at its default false, since nothing was
     * written for it.
     */
    public static final Parcelable.Creator<BasicModel> CREATOR = new Creator<BasicModel>() {
        @Override
        public BasicModel createFromParcel(Parcel source) {
            return new BasicModel(source);
        }

        @Override
        public BasicModel[] newArray(int size) {
            return new BasicModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
