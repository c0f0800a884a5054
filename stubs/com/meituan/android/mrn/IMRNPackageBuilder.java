// Stand-in for the MRN container's IMRNPackageBuilder: the React packages a plug-in hands the
// container, found through the service loader.
package com.meituan.android.mrn;

import com.facebook.react.ReactPackage;

import java.util.List;

public interface IMRNPackageBuilder {
    List<ReactPackage> createPackages();
}
