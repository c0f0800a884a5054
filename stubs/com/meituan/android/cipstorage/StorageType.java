// Stand-in for the CIP storage SDK's storage type: where a value or a directory is kept.
package com.meituan.android.cipstorage;

public enum StorageType {
    /** Values: the preference file. Directories: the app's files folder. */
    DEFAULT,
    /** The persistent store only (the preference file / the files folder). */
    STORAGE_ONLY,
    /** Neither kept nor backed up: directories go under the cache folder. */
    NEITHER,
    /** Both stores: values in the preference file, directories under the files folder. */
    BOTH
}
