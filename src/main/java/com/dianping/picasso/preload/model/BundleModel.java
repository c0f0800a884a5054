/*
 * Holds one module name and version pair, sent as JSON with update checks.
 */
package com.dianping.picasso.preload.model;

import android.support.annotation.Keep;

/**
 * 单个picasso业务模块信息
 */
@Keep
public class BundleModel {

  public String name;

  public String version;

  public BundleModel(String name, String version) {
    this.name = name;
    this.version = version;
  }
}
