/*
 * Carries a result made of an int code, an error-message string and a data string, and converts it
 * between Parcel, archive Unarchiver, DPObject and Gson JSON forms. The Parcel writer emits tag
 * 61316 before data, 37743 before errorMsg and 44483 before code, then closes with -1. The private
 * Parcel constructor and decode both dispatch on those same three values. DECODER creates
 * instances only for type code 52357 and returns null for other codes.
 */
package com.dianping.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.ArchiveException2;
import com.dianping.archive.Unarchiver;
import com.dianping.archive.DPObject;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuickReplyOperateResultDo implements Parcelable, Decoding, Serializable {

    public static final DecodingFactory<QuickReplyOperateResultDo> DECODER = new DecodingFactory<QuickReplyOperateResultDo>() {
        @Override
        public QuickReplyOperateResultDo[] createArray(int count) {
            return new QuickReplyOperateResultDo[count];
        }

        @Override
        public QuickReplyOperateResultDo createInstance(int type) {
            if (type == 52357) {
                return new QuickReplyOperateResultDo();
            }
            return null;
        }

    };

    public static final Creator<QuickReplyOperateResultDo> CREATOR = new Creator<QuickReplyOperateResultDo>() {
        @Override
        public QuickReplyOperateResultDo createFromParcel(Parcel in) {
            return new QuickReplyOperateResultDo(in);
        }

        @Override
        public QuickReplyOperateResultDo[] newArray(int size) {
            return new QuickReplyOperateResultDo[size];
        }
    };

    @SerializedName("data")
    public String data;
    @SerializedName("code")
    public int code;
    @SerializedName("errorMsg")
    public String errorMsg;

    public QuickReplyOperateResultDo() {
    }

    /**
     * Fields are filled in whatever order their tags appear, and the loop ends only on -1.
     * Example: the parcel 44483, 0, -1 sets code to 0 and leaves data and errorMsg null.
     */
    private QuickReplyOperateResultDo(Parcel in) {
        while (true) {
            int read = in.readInt();
            if (read != -1) {
                if (read != 37743) {
                    if (read != 44483) {
                        if (read == 61316) {
                            data = in.readString();
                        }
                    } else {
                        code = in.readInt();
                    }
                } else {
                    errorMsg = in.readString();
                }
            } else {
                return;
            }
        }
    }

    /**
     * Returns null for a null or empty array instead of an empty result; null entries map to null
     * at the same index.
     */
    public static DPObject[] toDPObjectArray(QuickReplyOperateResultDo[] array) {
        if (array == null || array.length <= 0) {
            return null;
        }
        DPObject[] dpArray = new DPObject[array.length];
        int length = array.length;
        for (int i = 0; i < length; i++) {
            if (array[i] != null) {
                dpArray[i] = array[i].toDPObject();
            } else {
                dpArray[i] = null;
            }
        }
        return dpArray;
    }

    @Override
    public void decode(Unarchiver in) throws ArchiveException2 {
        while (true) {
            int read = in.readMemberHash16();
            if (read <= 0) {
                return;
            }
            if (read != 37743) {
                if (read != 44483) {
                    if (read != 61316) {
                        in.skipAnyObject();
                    } else {
                        data = in.readString();
                    }
                } else {
                    code = in.readInt();
                }
            } else {
                errorMsg = in.readString();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The DPObject uses the Java field names as keys. Null strings are passed to putString
     * unchanged.
     */
    public DPObject toDPObject() {
        return new DPObject("QuickReplyOperateResultDo")
                .edit()
                .putString("data", data)
                .putString("errorMsg", errorMsg)
                .putInt("code", code).generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The reader matches on tags, so this order need not follow the reader's branch order.
        out.writeInt(61316);
        out.writeString(data);

        out.writeInt(37743);
        out.writeString(errorMsg);

        out.writeInt(44483);
        out.writeInt(code);


        // This sentinel is what makes the Parcel constructor's loop return.
        out.writeInt(-1);
    }
}
