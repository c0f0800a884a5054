/*
 * Carries an int code and two strings, msg and data, and moves them between the archive stream
 * (decode), an Android Parcel (private constructor and writeToParcel), a DPObject and JSON. data
 * is a plain String, so any structured payload in it stays as text in this object. Both binary
 * readers loop over tag/value pairs until a terminator and assign by tag, so the writer's order
 * does not have to match the reader's.
 */
package com.dianping.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException2;
import com.dianping.archive.Decoding;
import com.dianping.archive.DPObject;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ImCommonResponseDO implements Parcelable, Decoding {

    /**
     * Returns a new instance only when the flag is 36333; other flags return null.
     */
    public static final DecodingFactory<ImCommonResponseDO> DECODER =new DecodingFactory<ImCommonResponseDO>() {
        @Override
        public ImCommonResponseDO[] createArray(int size) {
            return new ImCommonResponseDO[size];
        }

        @Override
        public ImCommonResponseDO createInstance(int flag) {
            if (flag == 36333) {
                return new ImCommonResponseDO();
            } else {
                return null;
            }
        }
    } ;

    public static final Parcelable.Creator<ImCommonResponseDO> CREATOR = new Parcelable.Creator<ImCommonResponseDO>() {
        @Override
        public ImCommonResponseDO createFromParcel(Parcel in) {
            return new ImCommonResponseDO(in);
        }

        @Override
        public ImCommonResponseDO[] newArray(int size) {
            return new ImCommonResponseDO[size];
        }
    };

    @SerializedName("data")
    public String data;

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;
    
    public ImCommonResponseDO() {    	
    }

    /**
     * The loop stops only at the tag -1; the case for 44483 reads an int into code, and the other
     * two cases read strings. Any field whose tag is absent stays null or 0.
     */
    private ImCommonResponseDO(Parcel in) {
        while (true) {
            int tmptype = in.readInt();
            if (tmptype == -1) {
                break;
            }
            switch (tmptype) {
                case 61316:
                    this.data = in.readString();
                    break;
                case 42880:
                    this.msg = in.readString();
                    break;
                case 44483:
                    this.code = in.readInt();
                    break;
            }
        }
    }
    /**
     * Null or zero-length input yields null; otherwise it returns one DPObject per element, with a
     * null element staying null at its index.
     */
    public static DPObject[] toDPObjectArray(ImCommonResponseDO[] array) {
        if (array != null && array.length > 0) {
            DPObject[] dps = new DPObject[array.length];
            int i = 0;
            for (int n = array.length; i < n; i++) {
                if (array[i] != null) {
                    dps[i] = array[i].toDPObject();
                } else {
                    dps[i] = null;
                }
            }
            return dps;
        }
        return null;
    }

    /**
     * Stops at a tag of zero or less; tags not listed are skipped through skipAnyObject, which
     * consumes their values so the next tag is read correctly.
     */
    @Override
    public void decode(Unarchiver reader) throws ArchiveException2 {
        while (true) {
            int tmptype = reader.readMemberHash16();
            if (tmptype <= 0) {
                break;
            }
            switch (tmptype) {
                case 61316:
                    this.data = reader.readString();
                    break;
                case 42880:
                    this.msg = reader.readString();
                    break;
                case 44483:
                    this.code = reader.readInt();
                    break;
                default:
                    reader.skipAnyObject();
                    break;
            }
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }

    public com.dianping.archive.DPObject toDPObject() {
        // The DPObject keys match the JSON names; code is stored as an int.
        return new com.dianping.archive.DPObject("ImCommonResponseDO").builder().putString("msg", this.msg).putString("data", this.data).putInt("code", this.code).generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
    
	/**
	 * Writes msg, data and code, each after the tag the constructor expects, then -1 to end that
	 * constructor's loop.
	 */
	@Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(42880);
        out.writeString(this.msg);
        out.writeInt(61316);
        out.writeString(this.data);
        out.writeInt(44483);
        out.writeInt(this.code);
        out.writeInt(-1);
    }
}
