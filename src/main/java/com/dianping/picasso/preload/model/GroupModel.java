/*
 * Pairs a group name with an array of string values; it holds data and has no logic.
 */
package com.dianping.picasso.preload.model;

import android.support.annotation.Keep;

/**
 * Picasso业务模块分组信息
 */
@Keep
public class GroupModel {

    public String group;

    public String[] value;

    public GroupModel(String group, String[] value) {
        this.group = group;
        this.value = value;
    }
}
