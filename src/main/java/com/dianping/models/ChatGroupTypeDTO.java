/*
 * Chat group type that pairs an int type with its display name and converts between Parcel,
 * archive stream, DPObject and JSON. The Parcel constructor and decode both read marker-then-value
 * pairs and dispatch on the marker. writeToParcel may write fields in any order, but its markers
 * must match those read here. The Parcel stream ends at -1 and the archive stream at a
 * non-positive hash.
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

import java.io.Serializable;

public class ChatGroupTypeDTO implements Parcelable, Decoding, Serializable {

    public static final DecodingFactory<ChatGroupTypeDTO> DECODER = new DecodingFactory<ChatGroupTypeDTO>() {
        @Override
        public ChatGroupTypeDTO createInstance(int index) {
            // Returns a new instance only for this type's index and null for any other.
            if (index == 0x7088) {
                return new ChatGroupTypeDTO();
            } else {
                return null;
            }
        }

        @Override
        public ChatGroupTypeDTO[] createArray(int size) {
            return new ChatGroupTypeDTO[size];
        }
    };

    public static final Parcelable.Creator<ChatGroupTypeDTO> CREATOR = new Parcelable.Creator<ChatGroupTypeDTO>() {
        @Override
        public ChatGroupTypeDTO createFromParcel(Parcel src) {
            return new ChatGroupTypeDTO(src);
        }

        @Override
        public ChatGroupTypeDTO[] newArray(int size) {
            return new ChatGroupTypeDTO[size];
        }
    };

    @SerializedName("type")
    public int type;

    @SerializedName("typeName")
    public String typeName;

    public static DPObject[] toDPObjectArray(ChatGroupTypeDTO[] array) {
        // Null or empty input yields null; null entries are kept, so [null] gives [null].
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

    private ChatGroupTypeDTO(Parcel in) {
        int marker = 0;
        // There is no default branch, so each listed marker must be followed by the value type
        // writeToParcel put after it: a String for typeName and an int for type.
        while ((marker = in.readInt()) != -1) {
            switch (marker) {
                case 0x8748: // typeName
                    typeName = in.readString();
                    break;
                case 0x8f0c: // type
                    type = in.readInt();
                    break;
            }
        }
    }

    public ChatGroupTypeDTO() {
    }

    @Override
    public void decode(Unarchiver in) throws ArchiveException2 {
        int marker = 0;
        // Unknown hashes are skipped with skipAnyObject, so the loop stays aligned on the next
        // member hash.
        while ((marker = in.readMemberHash16()) > 0) {
            switch (marker) {
                case 0x8748: // typeName
                    typeName = in.readString();
                    break;
                case 0x8f0c: // type
                    type = in.readInt();
                    break;
                default:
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
        out.writeInt(0x8748); // typeName
        out.writeString(typeName);
        out.writeInt(0x8f0c); // type
        out.writeInt(type);
        // -1 ends the field list that the Parcel constructor reads.
        out.writeInt(-1);
    }

    public DPObject toDPObject() {
        // Both fields are put every time: type as an int, and typeName even when it is null.
        return new DPObject("ChatGroupTypeDTO")
                .edit()
                .putString("typeName", typeName)
                .putInt("type", type)
                .generate();
    }

    public String toJson() {
        // Gson names keys by @SerializedName and by default omits typeName when it is null.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
