/*
 * Holds a request's group name, JS name, JS name list, an id and a tag, with a text form built by
 * toString.
 */
package com.dianping.picassoclient.model;

import java.util.List;

/**
 * 请求参数
 */
public class PicassoRequestParameter {

    public String groupName;

    public String jsName;

    public List<String> jsList;

    public Long id;

    /**
     * tag starts as an empty string. The other fields start null unless the three-argument
     * constructor sets the first three.
     */
    public String tag = "";

    public PicassoRequestParameter() {
    }

    public PicassoRequestParameter(String groupName, String jsName, List<String> jsList) {
        this.groupName = groupName;
        this.jsName = jsName;
        this.jsList = jsList;
    }

    @Override
    public String toString() {
        StringBuilder data = new StringBuilder();

        // Example: a jsList of a and b prints as [a, b, ] because a separator follows every
        // element. A null jsList prints nothing after jsList=, and id is never printed.
        if (jsList != null)
        {
            data.append("[");
            for (String js : jsList)
            {
                data.append(js).append(", ");
            }
            data.append("]");
        }

        return "PicassoRequestParameter{" +
                "groupName='" + groupName + '\'' +
                ", jsName='" + jsName + '\'' +
                ", tag='" + tag + '\'' +
                ", jsList=" + data.toString() +
                '}';
    }
}
