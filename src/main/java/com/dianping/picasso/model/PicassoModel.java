package com.dianping.picasso.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * The view tree that a Picasso page computed, as the JSON its script returned, and the page
 * (host) it belongs to. A page whose script gave nothing has a null model.
 */
public class PicassoModel implements Parcelable {
    public String hostId;
    public String json;

    public PicassoModel() {
    }

    public PicassoModel(String hostId, String json) {
        this.hostId = hostId;
        this.json = json;
    }

    public boolean isNull() {
        return TextUtils.isEmpty(json);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hostId);
        dest.writeString(json);
    }

    public static final Creator<PicassoModel> CREATOR = new Creator<PicassoModel>() {
        @Override
        public PicassoModel createFromParcel(Parcel in) {
            return new PicassoModel(in.readString(), in.readString());
        }

        @Override
        public PicassoModel[] newArray(int size) {
            return new PicassoModel[size];
        }
    };
}
