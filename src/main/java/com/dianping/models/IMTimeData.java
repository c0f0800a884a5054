/*
 * Carries seven public fields (ruleId, an int array called date, and five strings) and moves them
 * between four forms: the archive stream read by decode, an Android Parcel read by the private
 * constructor and written by writeToParcel, a DPObject from toDPObject, and JSON from toJson. Both
 * binary readers loop over int tags and set whichever field each tag names until a terminator, so
 * the order in which fields arrive does not matter. DECODER and CREATOR are the static hooks
 * through which each framework obtains instances.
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
public class IMTimeData implements Parcelable, Decoding {

    /**
     * The archive reader asks this factory for instances; createInstance returns a new empty
     * object only when the flag is 22748, and any other flag yields null.
     */
    public static final DecodingFactory<IMTimeData> DECODER =new DecodingFactory<IMTimeData>() {
        @Override
        public IMTimeData[] createArray(int size) {
            return new IMTimeData[size];
        }

        @Override
        public IMTimeData createInstance(int flag) {
            if (flag == 22748) {
                return new IMTimeData();
            } else {
                return null;
            }
        }
    } ;

    public static final Parcelable.Creator<IMTimeData> CREATOR = new Parcelable.Creator<IMTimeData>() {
        @Override
        public IMTimeData createFromParcel(Parcel in) {
            return new IMTimeData(in);
        }

        @Override
        public IMTimeData[] newArray(int size) {
            return new IMTimeData[size];
        }
    };

    @SerializedName("date")
    public int[] date;

    @SerializedName("endTime")
    public String endTime;

    @SerializedName("endDate")
    public String endDate;

    @SerializedName("beginDate")
    public String beginDate;

    @SerializedName("ruleId")
    public int ruleId;

    @SerializedName("batchNo")
    public String batchNo;

    @SerializedName("beginTime")
    public String beginTime;
    
    public IMTimeData() {    	
    }

    /**
     * Reads tag/value pairs until the -1 that writeToParcel writes last; each tag picks both the
     * field and the Parcel read call for its value. For example, writeToParcel sends batchNo first
     * while this switch lists ruleId first, and both still land correctly. A tag that never
     * arrives leaves its field at the Java default, 0 or null.
     */
    private IMTimeData(Parcel in) {
        while (true) {
            int tmptype = in.readInt();
            if (tmptype == -1) {
                break;
            }
            switch (tmptype) {
                case 6172:
                    this.ruleId = in.readInt();
                    break;
                case 40945:
                    this.beginDate = in.readString();
                    break;
                case 42757:
                    this.endDate = in.readString();
                    break;
                case 61312:
                    this.date = in.createIntArray();
                    break;
                case 5794:
                    this.batchNo = in.readString();
                    break;
                case 51835:
                    this.endTime = in.readString();
                    break;
                case 795:
                    this.beginTime = in.readString();
                    break;
            }
        }
    }
    /**
     * A null or zero-length input returns null rather than an empty array; otherwise each element
     * maps to its DPObject at the same index, and a null element stays null, so [x, null] gives
     * [x.toDPObject(), null].
     */
    public static DPObject[] toDPObjectArray(IMTimeData[] array) {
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
     * Reads members until readMemberHash16 returns zero or less; an unlisted tag goes to
     * skipAnyObject, which consumes its value so the next read starts at the following tag instead
     * of misreading the stream.
     */
    @Override
    public void decode(Unarchiver reader) throws ArchiveException2 {
        while (true) {
            int tmptype = reader.readMemberHash16();
            if (tmptype <= 0) {
                break;
            }
            switch (tmptype) {
                case 6172:
                    this.ruleId = reader.readInt();
                    break;
                case 40945:
                    this.beginDate = reader.readString();
                    break;
                case 42757:
                    this.endDate = reader.readString();
                    break;
                case 61312:
                    this.date = reader.readIntArray();
                    break;
                case 5794:
                    this.batchNo = reader.readString();
                    break;
                case 51835:
                    this.endTime = reader.readString();
                    break;
                case 795:
                    this.beginTime = reader.readString();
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
        // The DPObject keys use the same spellings as the JSON names; date is stored as an int
        // array and ruleId as an int.
        return new com.dianping.archive.DPObject("IMTimeData").builder().putString("batchNo", this.batchNo).putString("endTime", this.endTime).putString("endDate", this.endDate).putString("beginDate", this.beginDate).putString("beginTime", this.beginTime).putIntArray("date", this.date).putInt("ruleId", this.ruleId).generate();
    }

    public String toJson() {
        // Gson leaves out static fields by default, so DECODER and CREATOR are not written; the
        // keys come from the SerializedName annotations.
        return new Gson().toJson(this);
    }
    
	/**
	 * Every value is preceded by the tag the Parcel constructor switches on, and the closing -1
	 * ends its loop, so a new field needs a matching tag here and a case there.
	 */
	@Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(5794);
        out.writeString(this.batchNo);
        out.writeInt(51835);
        out.writeString(this.endTime);
        out.writeInt(42757);
        out.writeString(this.endDate);
        out.writeInt(40945);
        out.writeString(this.beginDate);
        out.writeInt(795);
        out.writeString(this.beginTime);
        out.writeInt(61312);
        out.writeIntArray(this.date);
        out.writeInt(6172);
        out.writeInt(this.ruleId);
        out.writeInt(-1);
    }
}
