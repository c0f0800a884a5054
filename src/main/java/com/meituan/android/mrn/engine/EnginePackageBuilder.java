/*
 * Builds the list of React packages the engine registers. The core React package comes first, then
 * the MRN replace and shell packages, SVG, BindingX and component packages, then the third-party
 * webview, gradient, gesture and network-info modules.
 */
package com.meituan.android.mrn.engine;

import com.BV.LinearGradient.LinearGradientPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.horcrux.svg.SvgPackage;
import com.meituan.android.mrn.IMRNPackageBuilder;
import com.meituan.android.mrn.bindingx.BindingXPackage;
import com.meituan.android.mrn.component.ComponentPackage;
import com.meituan.android.mrn.shell.MRNReplaceReactPackage;
import com.meituan.android.mrn.shell.MRNShellPackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;

import java.util.ArrayList;
import java.util.List;

public class EnginePackageBuilder implements IMRNPackageBuilder {
    @Override
    public List<ReactPackage> createPackages() {
        // A new list with new package instances is made on every call, so one caller's changes to
        // the list do not reach other callers.
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new MainReactPackage());
        packages.add(new MRNReplaceReactPackage());
        packages.add(new MRNShellPackage());
        packages.add(new SvgPackage());
        packages.add(new BindingXPackage());
        packages.add(new ComponentPackage());

        //第三方库模块
        packages.add(new RNCWebViewPackage());
        packages.add(new LinearGradientPackage());
        packages.add(new RNGestureHandlerPackage());
        packages.add(new NetInfoPackage());
        return packages;
    }
}
