/*
 * Static helpers that read statistics data from views implementing GAViewDotter: the index, a
 * user-info copy from clone, an element id and an event info for a type string. Views that are not
 * GAViewDotter get fallback results: Integer.MAX_VALUE, null, a resource-name-based id, or null.
 */
package com.dianping.judas.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.dianping.judas.interfaces.GAViewDotter;
import com.dianping.widget.view.GAUserInfo;
import com.meituan.android.common.statistics.entity.EventInfo;

public class Util {

	public static int getIndexByView(View v) {
		// Integer.MAX_VALUE is the result for a view that is not a GAViewDotter or has no index
		// set in its user info.
		int index = Integer.MAX_VALUE;

		if(!(v instanceof GAViewDotter)){
			return index;
		}
		GAUserInfo ui = ((GAViewDotter) v).getGAUserInfo();

		if(ui != null && ui.index != null){
			index = ui.index;
		}
		return index;
	}

	@Nullable
	public static GAUserInfo getGaUserInfo(View v){
		if(v == null){
			return null;
		}
		if(v instanceof GAViewDotter){
			GAUserInfo gaUserInfo = ((GAViewDotter) v).getGAUserInfo();
			return gaUserInfo == null ? null : gaUserInfo.clone();
		}
		return null;
	}

	/**
	 * 获取元素ID，未设置时取view的资源名称
	 * @param view
	 * @return
	 */
	public static String getElementIdByView(View view){
		String elementId = "";
		if(view == null){
			return elementId;
		}

		if(view instanceof GAViewDotter){
			elementId = ((GAViewDotter)view).getGAString();
		}

		if(TextUtils.isEmpty(elementId)){
			try{
				String resName = view.getResources().getResourceName(view.getId());
				// Keeps only the entry name after the last '/', so "com.app:id/btn_ok" gives
				// "btn_ok"; a view without an id makes getResourceName throw, and the catch leaves
				// elementId as it was, empty or null if getGAString returned null.
				elementId = resName.substring(resName.lastIndexOf("/") + 1);
			}catch (Exception e){
				L.d("get elementId failed, no view.getId()");
			}
		}

		return elementId;
	}

	public static EventInfo getEventInfo(View view, String type){
		if(view == null){
			return null;
		}
		EventInfo eventInfo = null;
		if(view instanceof GAViewDotter){
			// Only "click" and "view" pick an event type; any other string gives null, and a null
			// type throws on equals.
			if(type.equals("click")){
				eventInfo = ((GAViewDotter) view).getEventInfo(GAViewDotter.EventType.CLICK);
			}else if(type.equals("view")){
				eventInfo = ((GAViewDotter) view).getEventInfo(GAViewDotter.EventType.VIEW);
			}
		}
		return eventInfo;
	}

}
