/*
 * Holds a result with a title, tips text, a price string, a maximum number and an spu id, added to
 * the inherited present, code and message fields. Gson fills it by the @SerializedName keys. The
 * archive library creates it through ARCHIVE_CREATOR and fills it by member hash with decode.
 * Android rebuilds it from a Parcel through CREATOR. writeToParcel and the Parcel constructor
 * share a tag-then-value format closed by -1, so both must use the same tag for each field.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class MerchantCheckReceiptDo extends MerchantResultDo{
    public static final DecodingFactory<MerchantCheckReceiptDo> ARCHIVE_CREATOR = new DecodingFactory<MerchantCheckReceiptDo>() {
        public MerchantCheckReceiptDo[] createArray(int size) {
            return new MerchantCheckReceiptDo[size];
        }

        // Returns a present=true instance only for the argument 15393 and a present=false one
        // otherwise; decode fills the rest afterwards.
        public MerchantCheckReceiptDo createInstance(int i) {
            return i == 15393 ? new MerchantCheckReceiptDo() : new MerchantCheckReceiptDo(false);
        }
    };
    public static final Parcelable.Creator<MerchantCheckReceiptDo> CREATOR = new Parcelable.Creator<MerchantCheckReceiptDo>() {
        public MerchantCheckReceiptDo createFromParcel(Parcel source) {
            return new MerchantCheckReceiptDo(source);
        }

        public MerchantCheckReceiptDo[] newArray(int size) {
            return new MerchantCheckReceiptDo[size];
        }
    };

    @SerializedName("maxNum")
    public int maxNum;

    /**
     * Price is kept as text on every path, because JSON, archive and Parcel reading all take it as
     * a string.
     */
    @SerializedName("price")
    public String price;

    @SerializedName("spuId")
    public int spuId;


    @SerializedName("tips")
    public String tips;

    @SerializedName("title")
    public String title;

    /**
     * Strings start empty rather than null, and maxNum and spuId start at 0.
     */
    public MerchantCheckReceiptDo(){

        this.present = true;
        this.code = 0;
        this.message = "";
        this.tips ="";
        this.title="";
        this.price = "";
        this.maxNum = 0;
        this.spuId = 0;
    }

    /**
     * Unlike the public constructors, this one sets no defaults, so any field whose tag is missing
     * from the Parcel stays null or 0.
     */
    private MerchantCheckReceiptDo(Parcel in)
    {
        // Each value follows its tag; -1 marks the end.
        while(true)
        {
            switch (in.readInt())
            {
                case 12128:
                    this.message = in.readString();
                    break;
                case 8749:
                    this.code = in.readInt();
                    break;
                case 2633:
                    // Only a stored 1 counts as true; any other int leaves present false.
                    boolean isPresent = false;
                    if (in.readInt()==1)
                    {
                        isPresent = true;
                    }
                    this.present = isPresent;
                    break;
                case 51071:
                    this.tips=in.readString();
                    break;

                case 14057:
                    this.title=in.readString();
                    break;

                case 50613:

                    this.price = in.readString();
                    break;


                case 18257:

                    this.maxNum = in.readInt();
                    break;

                case 15994:
                    this.spuId=in.readInt();
                    break;

                case -1:
                    return;
            }
        }
    }

    /**
     * ARCHIVE_CREATOR uses this constructor with false; the other fields get the same defaults as
     * in the no-argument constructor.
     */
    public MerchantCheckReceiptDo(boolean present) {
        this.present = present;
        this.code = 0;
        this.message = "";
        this.tips ="";
        this.title="";
        this.price="";
        this.maxNum=0;
        this.spuId=0;
    }

    public void decode(Unarchiver decoder) throws ArchiveException {
        // Reads fields by their hash until none are left; unknown ones are skipped.
        while (true)
        {
            // A hash of 0 or below ends decoding, and fields not seen keep their constructor
            // values.
            int i = decoder.readMemberHash16();
            if (i <= 0) {
                break;
            }
            switch (i)
            {
                case 12128:

                    message=decoder.readString();
                    break;
                case 8749:

                    code=decoder.readInt();
                    break;

                case 2633:
                    present=decoder.readBoolean();
                    break;

                case 51071:
                    tips=decoder.readString();
                    break;

                case 14057:
                    title=decoder.readString();
                    break;


                case 18257:
                    maxNum=decoder.readInt();
                    break;


                case 15994:
                    spuId=decoder.readInt();
                    break;


                case 50613:
                    price =decoder.readString();
                    break;
                default:
                    decoder.skipAnyObject();
                    break;

            }
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Every tag written here has a case in the Parcel constructor, which matches by tag, so the
     * write order does not matter to it. The final -1 tells the reader to stop.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(2633);
        dest.writeInt(this.present ? 1 : 0);

        dest.writeInt(8749);
        dest.writeInt(this.code);

        dest.writeInt(12128);
        dest.writeString(this.message);


        dest.writeInt(15994);
        dest.writeInt(this.spuId);

        dest.writeInt(51071);
        dest.writeString(this.tips);

        dest.writeInt(14057);
        dest.writeString(this.title);

        dest.writeInt(50613);
        dest.writeString(this.price);

        dest.writeInt(18257);
        dest.writeInt(this.maxNum);

        dest.writeInt(-1);
    }
}
