/*
 * Parcelable holder of a city's id, update time, type, name, level, pinyin, abbreviation and
 * status. Instances are written to a Parcel by writeToParcel and rebuilt through CREATOR.
 */
package com.meituan.android.common.locate.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenCity implements Parcelable {

    /**
     * Android uses CREATOR to rebuild single instances and arrays when unparcelling.
     */
    public static final Creator<OpenCity> CREATOR = new Creator<OpenCity>() {
        @Override
        public OpenCity createFromParcel(Parcel in) {
            return new OpenCity(in);
        }

        @Override
        public OpenCity[] newArray(int size) {
            return new OpenCity[size];
        }
    };
    /**
     * Both constructors assign every field, so these -1 initializers never survive construction.
     */
    private long id = -1;
    private long updateTime = -1;
    private int type = -1;
    private String name;
    private int level = -1;
    private String pinyin;
    private String abbr;
    private int status = -1;

    public OpenCity(long id, long updateTime, int type, String name, int level, String pinyin, String abbr, int status) {
        this.id = id;
        this.updateTime = updateTime;
        this.type = type;
        this.name = name;
        this.level = level;
        this.pinyin = pinyin;
        this.abbr = abbr;
        this.status = status;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: long, long, int, string,
     * int, string, string, int. Any change to one method must be mirrored in the other, or values
     * shift into the wrong fields.
     */
    protected OpenCity(Parcel in) {
        id = in.readLong();
        updateTime = in.readLong();
        type = in.readInt();
        name = in.readString();
        level = in.readInt();
        pinyin = in.readString();
        abbr = in.readString();
        status = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(updateTime);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeInt(level);
        dest.writeString(pinyin);
        dest.writeString(abbr);
        dest.writeInt(status);
    }
}
