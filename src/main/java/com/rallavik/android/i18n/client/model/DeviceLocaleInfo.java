/*
 * Holds a device's region, time zone, locale, city and district as strings that Android can pass
 * between components through a Parcel.
 */
package com.rallavik.android.i18n.client.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class DeviceLocaleInfo implements Parcelable {


    public String region; // 区域
    public String timeZone; // 区域时区
    public String locale; // 设备语言

    public String cityId;
    public String districtId;

    /**
     * Android calls CREATOR to rebuild instances and arrays from a Parcel; the constructor it
     * calls must read fields in the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<DeviceLocaleInfo> CREATOR = new Parcelable.Creator<DeviceLocaleInfo>() {
        @Override
        public DeviceLocaleInfo createFromParcel(Parcel source) {
            return new DeviceLocaleInfo(source);
        }

        @Override
        public DeviceLocaleInfo[] newArray(int size) {
            return new DeviceLocaleInfo[size];
        }
    };

    public DeviceLocaleInfo() {
    }

    /**
     * Reads region, timeZone, locale, cityId, districtId, the same order writeToParcel uses;
     * reordering one side without the other shifts each value into the wrong field.
     */
    protected DeviceLocaleInfo(Parcel in) {
        this.region = in.readString();
        this.timeZone = in.readString();
        this.locale = in.readString();
        this.cityId = in.readString();
        this.districtId = in.readString();
    }

    /**
     * 0 because the object carries only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Refills an existing object and must keep the same field order as the constructor and
     * writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.region = source.readString();
        this.timeZone = source.readString();
        this.locale = source.readString();
        this.cityId = source.readString();
        this.districtId = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.region);
        dest.writeString(this.timeZone);
        dest.writeString(this.locale);
        dest.writeString(this.cityId);
        dest.writeString(this.districtId);
    }
}
