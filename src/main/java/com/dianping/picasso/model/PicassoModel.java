package com.dianping.picasso.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dianping.jscore.model.ArchiveException;
import com.dianping.jscore.model.Decoding;
import com.dianping.jscore.model.DecodingFactory;
import com.dianping.jscore.model.Unarchived;
import com.dianping.picasso.model.params.PicassoModelParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view tree that a Picasso page computed, as the JSON its script returned, and the page
 * (host) it belongs to. A page whose script gave nothing has a null model.
 */
public class PicassoModel implements Parcelable, Decoding {
    /** Reads an archived model; its members are not known here and are skipped. */
    public static final DecodingFactory<PicassoModel> PICASSO_DECODER = new DecodingFactory<PicassoModel>() {
        @Override
        public PicassoModel[] createArray(int size) {
            return new PicassoModel[size];
        }

        @Override
        public PicassoModel createInstance() {
            return new PicassoModel();
        }
    };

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

    /** The size the view tree's root asks for, or null for a null model or unreadable JSON. */
    public PicassoModelParams getViewParams() {
        if (isNull()) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            PicassoModelParams params = new PicassoModelParams();
            params.width = root.optInt("width");
            params.height = root.optInt("height");
            return params;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void decode(Unarchived unarchived) throws ArchiveException {
        while (unarchived.readMemberHash16() > 0) {
            unarchived.skipAny();
        }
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
