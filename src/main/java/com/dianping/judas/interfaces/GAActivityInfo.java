/*
 * Contract a page implements so statistics labels can be shown over its views: whether to show
 * them, deprecated view, mark and user-info getters, header, footer and screen heights, and the
 * page name.
 */
package com.dianping.judas.interfaces;

import android.view.View;

import com.dianping.widget.view.GAUserInfo;

import java.util.List;
import java.util.Map;

public interface GAActivityInfo {

	/**
	 * 是否需要展示judas统计维度标签
	 */
	public boolean needShowGAView();

	/**
	 * 获取当前activity要显示的GA view
	 */
	@Deprecated
	public Map<View, String> getGAViews();

	/**
	 * 获取一些想特殊显示的View
	 */
	@Deprecated
	public List<String> getGAViewMarked();

	/**
	 * 获取当前page的userinfo
	 */
	@Deprecated
	public GAUserInfo getCloneUserInfo();

	public int getGAHeaderHeight();

	public int getGAFooterHeight();

	 public int getGAScreenHeight();

	public String getPageName();

}
