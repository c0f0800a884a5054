/*
 * Parameter holder for the image info API, whose checker requires src.
 */
package com.meituan.msi.api.image;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class ImageInfoApiParam {
    @MsiParamChecker(required = true)
    public String src;
}
