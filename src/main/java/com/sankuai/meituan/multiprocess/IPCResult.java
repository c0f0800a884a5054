/*
 * Parcelable outcome of an IPC call: an int code, a message and an optional data Bundle. All three
 * are written and read in that order. IPCCallback carries it between processes.
 */
package com.sankuai.meituan.multiprocess;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class IPCResult implements Parcelable {
    private int code;
    private String message;
    private Bundle data;

    public IPCResult() {

    }

    /**
     * data stays null, so it is written as a null bundle and read back as null.
     */
    public IPCResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Used by CREATOR. It must read fields in the same order writeToParcel writes them.
     */
    protected IPCResult(Parcel in) {
        code = in.readInt();
        message = in.readString();
        data = in.readBundle(getClass().getClassLoader());
    }

    public int getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeBundle(data);
    }

    public static final Creator<IPCResult> CREATOR = new Creator<IPCResult>() {
        @Override
        public IPCResult createFromParcel(Parcel in) {
            return new IPCResult(in);
        }

        @Override
        public IPCResult[] newArray(int size) {
            return new IPCResult[size];
        }
    };
}
