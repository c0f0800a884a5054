package com.dianping.logreportswitcher;

/** Told the "hertz" config array (as JSON text) after a fetch, or null when the fetch failed. */
public interface IHertzCfgGetCallBack {
    void onCallBack(String hertzConfig);
}
