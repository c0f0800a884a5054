/*
 * Describes one downloadable zip bundle from the batch update response, and is saved to disk
 * through Java serialization. Its equality decides matches in the storage list. Two models match
 * when their project names agree and either their scene lists hold the same items or their
 * versions are equal.
 */
package com.dianping.picasso.preload.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * 批量预加载接口，模块对应信息
 */
@Keep
public class PicassoZipBundleModel implements Serializable {

    //项目名字
    public String projectName;

    //项目最新版本
    public String version;

    //zip的下载地址
    public String url;

    //最新zip的md5值
    public String md5;

    //加载的场景一般是 open 和 backstage
    public String scene;

    //加载的场景列表 一般是1个或2个
    public List<String> scenes;

    //bundle的大小
    public String bundleSize;

    @Override
    public String toString() {
        // Gives project, version and scene joined by underscores, for example "demo_1.2_open".
        return projectName + "_" + version + "_" + scene;
    }

    /**
     * Ignores order. A null on either side means unequal, sizes must match, and each item of list1
     * must be in list2, so [open, backstage] matches [backstage, open].
     */
    private boolean isSameList(List<String> list1, List<String> list2) {
        boolean result = true;
        if (list1 == null || list2 == null) {
            result = false;
            return result;
        }
        if (list1.size() != list2.size()) {
            result = false;
            return result;
        }
        //开销其实挺大的
        for (String s1 : list1) {
            if (!list2.contains(s1)) {
                result = false;
                return result;
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PicassoZipBundleModel)) return false;
        PicassoZipBundleModel that = (PicassoZipBundleModel) o;
        // For example, {demo, 1.0, [open]} equals {demo, 2.0, [open]} because the scenes match.
        // {demo, 1.0, [open]} equals {demo, 1.0, [backstage]} because the versions match.
        if (projectName != null ? !projectName.equals(that.projectName) : that.projectName != null)
            return false;
        if (isSameList(scenes, that.scenes))
            return true;
        return version != null ? version.equals(that.version) : that.version == null;
    }

    @Override
    public int hashCode() {
        int result = projectName != null ? projectName.hashCode() : 0;
        result = 31 * result + (version != null ? version.hashCode() : 0);
        if (scenes != null) {
            // Sorts the scenes list in place, so lists with the same items in different orders
            // give the same hash.
            Collections.sort(scenes);
        }
        result = 31 * result + (scenes != null ? scenes.hashCode() : 0);
        return result;
    }
}
