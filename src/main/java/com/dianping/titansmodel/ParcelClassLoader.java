package com.dianping.titansmodel;

/**
 * The class loader of a model class, for reading an array of that model from a Parcel.
 */
public class ParcelClassLoader extends ClassLoader {
    public ParcelClassLoader(Class<?> modelClass) {
        super(modelClass.getClassLoader());
    }
}
