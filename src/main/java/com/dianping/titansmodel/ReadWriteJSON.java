/*
 * Contract for models that read themselves from a JSONObject and write themselves back into one.
 */
package com.dianping.titansmodel;

import org.json.JSONObject;

public interface ReadWriteJSON {

    void readFromJSON(JSONObject obj);

    void writeToJSON(JSONObject obj);

    JSONObject writeToJSON();

}
