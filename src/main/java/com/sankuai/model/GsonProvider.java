/*
 * Supplies the Gson instance that JSON handlers obtain when they are constructed.
 */
package com.sankuai.model;

import com.google.gson.Gson;

public interface GsonProvider {

    Gson get();

}
