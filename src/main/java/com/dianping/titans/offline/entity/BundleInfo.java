/*
 * Records where a downloaded bundle is stored locally, along with its hash, version and resource
 * list next to the name, timestamp, description and download URL; every field carries @Expose.
 * toString renders the whole object as JSON through the shared GsonUtil instance, so logging a
 * BundleInfo prints all of its fields.
 */
package com.dianping.titans.offline.entity;

import android.support.annotation.NonNull;

import com.dianping.titans.offline.util.GsonUtil;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Bundle信息实体类：存储bundle的本地文件信息
 */

public class BundleInfo {
    // 移动端使用的Bundle名称
    @Expose
    public String name;

    // 更新时间
    @Expose
    public long timestamp;

    // Bundle描述
    @Expose
    public String description;

    // Bundle包的下载地址
    @Expose
    public String url;

    // Bundle哈希值
    @Expose
    private String hash;

    // Bundle资源列表
    @Expose
    private List<OfflineResource> files;

    // 存储的本地地址
    @Expose
    private String path;

    // Bundle版本号
    @Expose
    private String version;

    public List<OfflineResource> getFiles() {
        return files;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setFiles(List<OfflineResource> files) {
        this.files = files;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    @NonNull
    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }
}
