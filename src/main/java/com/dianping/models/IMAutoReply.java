/*
 * Auto-reply result holding a status code, an error message and a nested IMAutoReplyData payload,
 * convertible between Parcel, archive stream, DPObject and JSON. Both readers loop over
 * marker-then-value pairs and switch on the marker, ending at -1 in a Parcel or at a non-positive
 * hash in the archive. The payload is handed to IMAutoReplyData's own Parcel, DECODER and
 * toDPObject paths.
 */
package com.dianping.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.DPObject;
import com.dianping.archive.ArchiveException2;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import com.dianping.model.SingleClassLoader;

public class IMAutoReply implements Parcelable, Decoding {

    public static final DecodingFactory<IMAutoReply> DECODER = new DecodingFactory<IMAutoReply>() {
        @Override
        public IMAutoReply createInstance(int index) {
            // Returns an instance only for this class's type index, otherwise null.
            if (index == 0x50b0) {
                return new IMAutoReply();
            } else {
                return null;
            }
        }

        @Override
        public IMAutoReply[] createArray(int size) {
            return new IMAutoReply[size];
        }
    };

    public static final Parcelable.Creator<IMAutoReply> CREATOR = new Parcelable.Creator<IMAutoReply>() {
        @Override
        public IMAutoReply createFromParcel(Parcel src) {
            return new IMAutoReply(src);
        }

        @Override
        public IMAutoReply[] newArray(int size) {
            return new IMAutoReply[size];
        }
    };

    @SerializedName("data")
    public IMAutoReplyData data;

    @SerializedName("code")
    public int code;

    @SerializedName("errorMsg")
    public String errorMsg;

    public static DPObject[] toDPObjectArray(IMAutoReply[] array) {
        // Null or empty input returns null; null elements map to null at the same index.
        if (array != null && array.length > 0) {
            DPObject[] dpArray = new DPObject[array.length];
            for (int i = 0; i < dpArray.length; i++) {
                if (array[i] != null) {
                    dpArray[i] = array[i].toDPObject();
                } else {
                    dpArray[i] = null;
                }
            }
            
            return dpArray;
        }
        
        return null;
    }

    private IMAutoReply(Parcel in) {
        int marker = 0;
        while ((marker = in.readInt()) != -1) {
            switch (marker) {
                case 0x936f: // errorMsg
                    errorMsg = in.readString();
                    break;
                case 0xef84: // data
                    // readParcelable reads the class name stored by writeParcelable and resolves
                    // it through SingleClassLoader, which returns IMAutoReplyData.class directly;
                    // a payload written as null reads back as null.
                    data = (IMAutoReplyData) in.readParcelable(new SingleClassLoader(IMAutoReplyData.class));
                    break;
                case 0xadc3: // code
                    code = in.readInt();
                    break;
            }
        }
    }

    public IMAutoReply() {
    }

    @Override
    public void decode(Unarchiver in) throws ArchiveException2 {
        int marker = 0;
        while ((marker = in.readMemberHash16()) > 0) {
            switch (marker) {
                case 0x936f: // errorMsg
                    errorMsg = in.readString();
                    break;
                case 0xef84: // data
                    // The nested payload is built and filled through IMAutoReplyData.DECODER.
                    data = in.readObject(IMAutoReplyData.DECODER);
                    break;
                case 0xadc3: // code
                    code = in.readInt();
                    break;
                default:
                    // Unknown members are skipped whole, so decoding continues at the next hash.
                    in.skipAnyObject();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(0x936f); // errorMsg
        out.writeString(errorMsg);
        out.writeInt(0xef84); // data
        // writeParcelable stores the payload's class name before its fields; readParcelable needs
        // that name to find the CREATOR.
        out.writeParcelable(data, flags);
        out.writeInt(0xadc3); // code
        out.writeInt(code);
        // -1 closes the field list for the Parcel constructor.
        out.writeInt(-1);
    }

    public DPObject toDPObject() {
        return new DPObject("IMAutoReply")
                .edit()
                .putString("errorMsg", errorMsg)
                .putObject("data", data == null ? null : data.toDPObject())
                .putInt("code", code)
                .generate();
    }

    public String toJson() {
        // Gson writes data as a nested object and omits it when it is null.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
