/*
 * Result model for a photo upload: it holds the TTResult fields plus an array of TTPhotoInfo. The
 * array goes into a Parcel as a Parcelable array and comes back through a typed copy. In JSON it
 * is converted by ModelHelper.toJsonArray.
 */
package com.dianping.titansmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class TTUploadPhoto extends TTResult {
    public static final Parcelable.Creator<TTUploadPhoto> CREATOR = new Parcelable.Creator<TTUploadPhoto>() {
        @Override
        public TTUploadPhoto createFromParcel(Parcel in) {
            return new TTUploadPhoto(in);
        }

        @Override
        public TTUploadPhoto[] newArray(int size) {
            return new TTUploadPhoto[size];
        }
    };

    public static final ModelHelper.TypeToken<TTUploadPhoto> typeToken = new ModelHelper.TypeToken<TTUploadPhoto>() {
    };

    public TTPhotoInfo[] photos;

    public TTUploadPhoto() {
        super();
    }

    private TTUploadPhoto(Parcel in) {
        status = in.readString();
        errorCode = in.readInt();
        errorMsg = in.readString();
        result = in.readString();
        // readParcelableArray hands back a plain Parcelable[], so copy into the typed array
        Parcelable[] parcelables = in.readParcelableArray(new ParcelClassLoader(TTPhotoInfo.class));
        // A null array stays null. Otherwise every element must be a TTPhotoInfo, because copying
        // into TTPhotoInfo[] throws ArrayStoreException for any other type.
        photos = parcelables == null ? null : Arrays.copyOf(parcelables, parcelables.length, TTPhotoInfo[].class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // flags are passed on to each element's writeToParcel. A null photos array is written so
        // that readParcelableArray returns null.
        dest.writeParcelableArray(photos, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void putFields(JSONObject jsonObject) {
        super.putFields(jsonObject);
        try {
            // The photo array is stored under the key "ret", not "photos", and comes after the
            // four base keys.
            jsonObject.put("ret", ModelHelper.toJsonArray(photos));
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }
}
