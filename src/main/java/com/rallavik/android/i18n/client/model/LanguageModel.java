/*
 * Describes the languages on offer: a map from region to the locales it supports, a list of
 * locales with display names, and groups of mapped locales. Each type is both Serializable and
 * Parcelable. The parcel layout is a region count, then each region key with its SupportLocale,
 * then the locale list and the mapping list, and the reading constructor, readFromParcel and
 * writeToParcel must all follow that same order.
 */
package com.rallavik.android.i18n.client.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class LanguageModel implements Serializable, Parcelable {

    public static final String DEFAULT_INIT_REGION = "INIT_REGION";

    /**
     * Must be non-null before writeToParcel, which calls size() on it; the two lists may be null.
     */
    public Map<String, SupportLocale> supportRegions; // 区域到支持的语言的映射
    public List<LocaleInfo> supportLocales; //所有支持语言列表
    public List<LocaleMappingConfig> localeMappings; // 语言的映射关系

    /**
     * The list of locale strings for one region, parceled as a single string list.
     */
    @Keep
    public static class SupportLocale implements Serializable, Parcelable {
        public List<String> supportLocales; // 每个区域下支持的语言

        public static final Parcelable.Creator<SupportLocale> CREATOR = new Parcelable.Creator<SupportLocale>() {
            @Override
            public SupportLocale createFromParcel(Parcel source) {
                return new SupportLocale(source);
            }

            @Override
            public SupportLocale[] newArray(int size) {
                return new SupportLocale[size];
            }
        };

        public SupportLocale() {
        }

        protected SupportLocale(Parcel in) {
            // createStringArrayList pairs with writeStringList, so a list written as null reads
            // back as null rather than empty.
            this.supportLocales = in.createStringArrayList();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public void readFromParcel(Parcel source) {
            this.supportLocales = source.createStringArrayList();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(this.supportLocales);
        }
    }

    /**
     * One group of locale strings taken from localeMappings, parceled the same way as
     * SupportLocale.
     */
    @Keep
    public static class LocaleMappingConfig implements Serializable, Parcelable {
        public List<String> locales; // 映射关系

        public static final Parcelable.Creator<LocaleMappingConfig> CREATOR = new Parcelable.Creator<LocaleMappingConfig>() {
            @Override
            public LocaleMappingConfig createFromParcel(Parcel source) {
                return new LocaleMappingConfig(source);
            }

            @Override
            public LocaleMappingConfig[] newArray(int size) {
                return new LocaleMappingConfig[size];
            }
        };

        public LocaleMappingConfig() {
        }

        protected LocaleMappingConfig(Parcel in) {
            this.locales = in.createStringArrayList();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public void readFromParcel(Parcel source) {
            this.locales = source.createStringArrayList();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(this.locales);
        }
    }

    /**
     * A locale code with the name to show for it; parceled as locale then localizedDisplayName.
     */
    @Keep
    public static class LocaleInfo implements Serializable, Parcelable {
        public String locale;
        public String localizedDisplayName;

        public static final Parcelable.Creator<LocaleInfo> CREATOR = new Parcelable.Creator<LocaleInfo>() {
            @Override
            public LocaleInfo createFromParcel(Parcel source) {
                return new LocaleInfo(source);
            }

            @Override
            public LocaleInfo[] newArray(int size) {
                return new LocaleInfo[size];
            }
        };

        public LocaleInfo() {
        }

        protected LocaleInfo(Parcel in) {
            this.locale = in.readString();
            this.localizedDisplayName = in.readString();
        }

        /**
         * Builds a new map each call with exactly two keys; for locale "xx" and name "Name" it
         * gives {locale=xx, localizedDisplayName=Name}, and null fields become null values.
         */
        public Map<String, String> convert2Map(){
            Map<String, String> map = new HashMap<>();
            map.put("locale", this.locale);
            map.put("localizedDisplayName", this.localizedDisplayName);
            return map;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public void readFromParcel(Parcel source) {
            this.locale = source.readString();
            this.localizedDisplayName = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.locale);
            dest.writeString(this.localizedDisplayName);
        }
    }

    public LanguageModel() {
    }

    protected LanguageModel(Parcel in) {
        // The map is written as a count followed by key and value pairs, so the count tells the
        // loop how many pairs to read.
        int supportRegionsSize = in.readInt();
        this.supportRegions = new HashMap<String, SupportLocale>(supportRegionsSize);
        for (int i = 0; i < supportRegionsSize; i++) {
            String key = in.readString();
            // writeParcelable stores the class name with the data, so reading needs a class loader
            // that can find SupportLocale and its CREATOR.
            SupportLocale value = in.readParcelable(SupportLocale.class.getClassLoader());
            this.supportRegions.put(key, value);
        }
        // createTypedArrayList uses the element CREATOR to match writeTypedList, and a list
        // written as null reads back as null.
        this.supportLocales = in.createTypedArrayList(LocaleInfo.CREATOR);
        this.localeMappings = in.createTypedArrayList(LocaleMappingConfig.CREATOR);
    }

    public static final Creator<LanguageModel> CREATOR = new Creator<LanguageModel>() {
        @Override
        public LanguageModel createFromParcel(Parcel source) {
            return new LanguageModel(source);
        }

        @Override
        public LanguageModel[] newArray(int size) {
            return new LanguageModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same reads in the same order as the Parcel constructor; any layout change has to be made in
     * both places and in writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        int supportRegionsSize = source.readInt();
        this.supportRegions = new HashMap<String, SupportLocale>(supportRegionsSize);
        for (int i = 0; i < supportRegionsSize; i++) {
            String key = source.readString();
            SupportLocale value = source.readParcelable(SupportLocale.class.getClassLoader());
            this.supportRegions.put(key, value);
        }
        this.supportLocales = source.createTypedArrayList(LocaleInfo.CREATOR);
        this.localeMappings = source.createTypedArrayList(LocaleMappingConfig.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Trace: for supportRegions {X=s} this writes 1, "X", then s with its class name, then the
        // locale list and the mapping list.
        dest.writeInt(this.supportRegions.size());
        for (Map.Entry<String, SupportLocale> entry : this.supportRegions.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
        dest.writeTypedList(this.supportLocales);
        dest.writeTypedList(this.localeMappings);
    }
}
