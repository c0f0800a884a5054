/*
 * Hands the MRN container one package, the Picasso package, so that its view manager gets
 * registered.
 */
package com.dianping.communication.plugins.mrnview;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.IMRNPackageBuilder;

import java.util.ArrayList;
import java.util.List;

public class MRNPicassoPackageBuilder implements IMRNPackageBuilder {

    @Override
    public List<ReactPackage> createPackages() {

        List<ReactPackage> list = new ArrayList<>();
        list.add(new MRNPicassoPackage());
        return list;
    }
}
