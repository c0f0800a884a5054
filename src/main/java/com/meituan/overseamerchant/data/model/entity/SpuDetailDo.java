/*
 * Holds an id and title pair plus a present flag. It is decoded from the archive format or carried
 * in a Parcel as tag/value pairs ended by -1. Both read paths pick the field by tag, so field
 * order in the stream is free. The tag constants must agree between decode, writeToParcel and the
 * Parcel constructor.
 */
package com.meituan.overseamerchant.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class SpuDetailDo implements Parcelable, Decoding
{

	@SerializedName("spuTitle")
    public String spuTitle;
	@SerializedName("spuId")
    public int spuId;
	@SerializedName("isPresent")
    public boolean present;
	
	public static final DecodingFactory<SpuDetailDo> ARCHIVE_CREATOR = new DecodingFactory<SpuDetailDo>() 
	{
		 @Override
		 public SpuDetailDo[] createArray(int size)
		 {
			 return new SpuDetailDo[size];
		 }
		 
		 @Override
		 public SpuDetailDo createInstance(int type)
		 {
			 // Only this one type constant gives present=true; every other value creates an
			 // instance with present=false.
			 return type == 0x00c9d9 ? new SpuDetailDo() : new SpuDetailDo(false);
		 }
	};
	
	/**
	 * An empty title and zero id stand in for fields that decode does not reach.
	 */
	public SpuDetailDo()
	{
		 this.present = true;
		 this.spuTitle = "";
		 this.spuId = 0;
	}
	
	public SpuDetailDo(boolean isPresent)
	{
		 this.present = isPresent;
		 this.spuTitle = "";
		 this.spuId = 0;
	}
	
	/**
	 * Reads until decoder.readMemberHash16() returns zero or less. Tags absent from the stream keep constructor
	 * defaults.
	 */
	@Override
	public void decode(Unarchiver decoder) throws ArchiveException 
	{
		
		while (true)
		{
	        int i = decoder.readMemberHash16();
	        // A tag of zero or less ends the loop; any other tag not listed is skipped through
	        // skipAnyObject.
	        if (i <= 0) break;
	        switch (i)
	        {
	            default:
		             decoder.skipAnyObject();
		         	 break;
	            case 0x000a49:
	            	 this.present = decoder.readBoolean();
	            	 break;
					
	            case 0x004c15:
	            	 this.spuId = decoder.readInt();
	            	 break;
					
	            case 0x003493:
	            	 this.spuTitle = decoder.readString();
	            	 break;
					
			}
		}
	}


	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
	    
	    // Tag first, then the boolean as 1 or 0; true writes 1, which reads back as 1 == 1.
	    out.writeInt(0x000a49);
		out.writeInt(present ? 1 : 0);
		
		out.writeInt(0x003493);
        out.writeString(spuTitle);
		
		out.writeInt(0x004c15);
        out.writeInt(spuId);
		
        // The -1 end marker ends the Parcel constructor's loop and must stay last.
        out.writeInt(-1);
	}

	public static final Creator<SpuDetailDo> CREATOR = new Creator<SpuDetailDo>() 
	{
		@Override
		public SpuDetailDo createFromParcel(Parcel source)
		{
		    return new SpuDetailDo(source);
		}

		@Override
		public SpuDetailDo[] newArray(int size)
		{
		    return new SpuDetailDo[size];
		}
	};
    
	// Reads tag/value pairs until the -1 end marker; unknown tags are skipped.
	private SpuDetailDo(Parcel in)
	{
     	// Fields are not preset here, so a missing tag leaves spuTitle null and spuId 0.
     	while (true)
	 	{
			int i = in.readInt();
			if (i == -1) break;
			switch(i)
			{
				default:
				    break;
					
                case 0x000a49:
                	this.present = in.readInt() == 1;
                	break;
					
                case 0x003493:
                	this.spuTitle = in.readString();
                	break;
					
                case 0x004c15:
                	this.spuId = in.readInt();
                	break;
					
			}
		}
	}

}
