package com.meituan.msi;

/** Common part of an API's parameters: the "_mt" block, whose scene token names the privacy scene of the call. */
public class BaseMtParam {
    public MtParam _mt;

    public static class MtParam {
        public String sceneToken;
    }
}
