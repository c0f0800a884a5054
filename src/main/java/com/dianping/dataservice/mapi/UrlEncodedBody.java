/*
 * Turns request parameters into a UTF-8 form body. It first collects them in a HashMap for
 * FormEntity, so a repeated name keeps only its last value and the input order is not kept.
 */
package com.dianping.dataservice.mapi;

import com.dianping.util.FormEntity;

import java.util.HashMap;
import java.util.List;

public class UrlEncodedBody extends FormEntity {

    public UrlEncodedBody(String... bodyValuePairs) {
        super(arrayToMap(bodyValuePairs), "UTF-8");
    }

    public UrlEncodedBody(List<com.dianping.apache.http.NameValuePair> nameValuePairs) {
        super(listToMap(nameValuePairs), "UTF-8");
    }

    private static HashMap<String, String> arrayToMap(String... bodyValuePairs) {
        HashMap<String, String> bodyMap = new HashMap<String, String>(bodyValuePairs.length / 2);
        // Reads the array as name, value, name, value; an odd trailing element is ignored, e.g. 5
        // strings give 2 pairs.
        for (int i = 0; i < bodyValuePairs.length / 2; i++) {
            bodyMap.put(bodyValuePairs[i * 2], bodyValuePairs[i * 2 + 1]);
        }
        return bodyMap;
    }

    private static HashMap<String, String> listToMap(List<com.dianping.apache.http.NameValuePair> nameValuePairs) {
        HashMap<String, String> bodyMap = new HashMap<>();
        // A null list gives an empty map.
        if (nameValuePairs != null) {
            for (com.dianping.apache.http.NameValuePair pair : nameValuePairs) {
                bodyMap.put(pair.getName(), pair.getValue());
            }
        }
        return bodyMap;
    }
}
