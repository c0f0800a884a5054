/*
 * Wraps an arbitrary object so it can travel through a Parcel by delegating to the ParcelHandler
 * that ParcelTransfer finds for it. The written layout is an int flag (1 for a value, 0 for null),
 * then the handler's class name, then the handler's own payload. CREATOR reads this back through
 * readFromParcel, which passes the stored handler name to ParcelTransfer.readValue so the matching
 * reader is used; a null value is written as 0 and reads back as null.
 */
package com.android.meituan.multiprocess;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.meituan.multiprocess.exception.ErrorMessages;
import com.android.meituan.multiprocess.transfer.ParcelHandler;
import com.android.meituan.multiprocess.transfer.ParcelTransfer;

/**
 * Encapsulate an object so that it can be transferred through a Parcel.
 */
public class WrapperParcelable implements Parcelable {
    Object value;

    private WrapperParcelable() {
    }

    WrapperParcelable(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    void readFromParcel(Parcel parcel) {
        final int hasClass = parcel.readInt();
        // Any flag other than 1 leaves value null.
        if (hasClass == 1) {
            // The handler name is read before the payload, so the payload is decoded by whichever
            // handler name was written.
            value = ParcelTransfer.readValue(parcel.readString(), parcel);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (value != null) {
            ParcelHandler handler = ParcelTransfer.findHandler(value);
            if (handler == null) {
                // Throws before anything is written for this object when no handler supports its
                // type.
                throw new IllegalArgumentException(ErrorMessages.unsupportedType(value.getClass().getName()));
            }
            parcel.writeInt(1);
            // This records the handler's class, not the value's class, because the reader selects
            // the decoder by handler.
            parcel.writeString(handler.getClass().getName());
            handler.write(value, parcel);
        } else {
            parcel.writeInt(0);
        }
    }


    public static final Creator<WrapperParcelable> CREATOR = new Parcelable.Creator<WrapperParcelable>() {

        @Override
        public WrapperParcelable createFromParcel(Parcel parcel) {
            WrapperParcelable option = new WrapperParcelable();
            option.readFromParcel(parcel);
            return option;
        }

        @Override
        public WrapperParcelable[] newArray(int size) {
            return new WrapperParcelable[size];
        }

    };
}
