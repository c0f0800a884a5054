/*
 * Parcelable envelope for one cross-process message. It carries source and target process names, a
 * mini-app id, a biz tag, a params Bundle and a timestamp. writeToParcel and the Parcel
 * constructor must keep the same positional order: fromProcess, toProcess, biz, miniAppId, params,
 * timestamp. Note that this order differs from the field declaration order.
 */
package com.sankuai.meituan.multiprocess;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class IPCMsg implements Parcelable {
    private String fromProcess;
    private String toProcess;
    private String miniAppId;
    private String biz;
    private Bundle params;
    private long timestamp;

    public IPCMsg() {
    }

    /**
     * Reads in writeToParcel order. Changing the order on one side alone would silently swap biz
     * and miniAppId, since both are strings.
     */
    public IPCMsg(Parcel in) {
        fromProcess = in.readString();
        toProcess = in.readString();
        biz = in.readString();
        miniAppId = in.readString();
        // IPCMsg's class loader resolves any custom Parcelable classes stored inside params.
        params = in.readBundle(getClass().getClassLoader());
        timestamp = in.readLong();
    }


    public String getBiz() {
        return biz;
    }

    public String getFromProcess() {
        return fromProcess;
    }

    public String getMiniAppId() {
        return miniAppId;
    }

    public Bundle getParams() {
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses CREATOR to rebuild messages; newArray supports typed arrays of them.
     */
    public static final Creator<IPCMsg> CREATOR = new Creator<IPCMsg>() {
        @Override
        public IPCMsg createFromParcel(Parcel in) {
            return new IPCMsg(in);
        }

        @Override
        public IPCMsg[] newArray(int size) {
            return new IPCMsg[size];
        }
    };

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public void setFromProcess(String fromProcess) {
        this.fromProcess = fromProcess;
    }

    public void setMiniAppId(String miniAppId) {
        this.miniAppId = miniAppId;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setToProcess(String toProcess) {
        this.toProcess = toProcess;
    }

    @Override
    public String toString() {
        // The timestamp is left out of this text.
        return "IPCMsg{" +
                "fromProcess='" + fromProcess + '\'' +
                ", toProcess='" + toProcess + '\'' +
                ", miniAppId='" + miniAppId + '\'' +
                ", biz='" + biz + '\'' +
                ", params='" + params + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fromProcess);
        dest.writeString(toProcess);
        dest.writeString(biz);
        dest.writeString(miniAppId);
        // A null params is written as a null marker and read back as null.
        dest.writeBundle(params);
        dest.writeLong(timestamp);
    }
}
