/*
 * Holds a visibility flag and an int status and converts them between Parcel, archive Unarchiver,
 * DPObject and Gson JSON forms. writeToParcel emits tag 1343 with the status and tag 3823 with the
 * flag as the int 1 or 0, ending with -1. The private constructor reads those pairs back in any
 * order. decode reads the same two keys from the archive stream, where the flag is read with
 * readBoolean instead of as an int. DECODER creates instances only for type code 20360.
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

public class RobotAutoReplayStatuVO implements Parcelable, Decoding {

    public static final DecodingFactory<RobotAutoReplayStatuVO> DECODER = new DecodingFactory<RobotAutoReplayStatuVO>() {
        @Override
        public RobotAutoReplayStatuVO[] createArray(int count) {
            return new RobotAutoReplayStatuVO[count];
        }

        @Override
        public RobotAutoReplayStatuVO createInstance(int type) {
            if (type == 20360) {
                return new RobotAutoReplayStatuVO();
            }
            return null;
        }

    };

    public static final Creator<RobotAutoReplayStatuVO> CREATOR = new Creator<RobotAutoReplayStatuVO>() {
        @Override
        public RobotAutoReplayStatuVO createFromParcel(Parcel in) {
            return new RobotAutoReplayStatuVO(in);
        }

        @Override
        public RobotAutoReplayStatuVO[] newArray(int size) {
            return new RobotAutoReplayStatuVO[size];
        }
    };

    @SerializedName("isShow")
    public boolean isShow;
    @SerializedName("status")
    public int status;

    public RobotAutoReplayStatuVO() {
    }

    /**
     * The flag is written with writeInt, so it is read back as an int. Only the exact value 1
     * restores true; a stored 0 or 2 both read as false.
     */
    private RobotAutoReplayStatuVO(Parcel in) {
        while (true) {
            int read = in.readInt();
            if (read != -1) {
                if (read != 1343) {
                    if (read == 3823) {
                        boolean show = true;
                        if (in.readInt() != 1) {
                            show = false;
                        }
                        isShow = show;
                    }
                } else {
                    status = in.readInt();
                }
            } else {
                return;
            }
        }
    }

    /**
     * Null or empty input returns null; a null element yields a null entry at the same index.
     */
    public static DPObject[] toDPObjectArray(RobotAutoReplayStatuVO[] array) {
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
            if (read != 1343) {
                if (read != 3823) {
                    in.skipAnyObject();
                } else {
                    isShow = in.readBoolean();
                }
            } else {
                status = in.readInt();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The DPObject stores the flag as a real boolean, unlike the Parcel form, which uses an int.
     */
    public DPObject toDPObject() {
        return new DPObject("RobotAutoReplayStatuVO")
                .edit()
                .putInt("status", status)
                .putBoolean("isShow", isShow).generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(1343);
        out.writeInt(status);

        out.writeInt(3823);
        // Encoded as 1 or 0 to match the constructor's check for exactly 1.
        out.writeInt(isShow ? 1 : 0);


        // End marker for the constructor's tag loop.
        out.writeInt(-1);
    }
}
