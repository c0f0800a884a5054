package com.dianping.util;

import java.util.Map;

/** A url-encoded form body; the form stream under the name request bodies extend. */
public class FormEntity extends FormInputStream {
    public FormEntity(Map<String, String> form, String charset) {
        super(form, charset);
    }
}
