/*
 * Holds the tracking data attached to one view: an element id, separate click and view bids, a
 * GAUserInfo shared with the caller, and one EventInfo per event type. The setters only store
 * values. getEventInfo merges them into the stored EventInfo for the requested type, creating it
 * if needed. Repeated calls for one type therefore update and return the same object.
 */
package com.dianping.judas;

import android.text.TextUtils;
import android.view.View;

import com.dianping.judas.interfaces.GAViewDotter;
import com.dianping.judas.util.Util;
import com.dianping.widget.view.GAUserInfo;
import com.meituan.android.common.statistics.entity.EventInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GAViewDotterProxy implements GAViewDotter {
	private Map<EventType, EventInfo> mEventInfos;
	private String mClickBid;
	private String mViewBid;
	private GAUserInfo gaUserInfo;
	private View mView;
	private String mGAElementString;

	public GAViewDotterProxy(View view, GAUserInfo gaUserInfo) {
		mEventInfos = new HashMap<EventType, EventInfo>();
		mClickBid = null;
		mViewBid = null;
		mGAElementString = null;
		mView = view;
		this.gaUserInfo = gaUserInfo;
	}

	@Override
	public void setGAString(String elementId) {
		mGAElementString = elementId;

	}

	@Override
	public void setGAString(String elementId, String title) {
		// Integer.MAX_VALUE marks "no index"; getEventInfo does not copy that value into the
		// event.
		setGAString(elementId, title, Integer.MAX_VALUE);
	}

	@Override
	public void setGAString(String elementId, String title, int index) {
		this.mGAElementString = elementId;
		// These setters write into the GAUserInfo given to the constructor, so they throw if it
		// was null.
		this.gaUserInfo.title = title;
		this.gaUserInfo.index = index;
	}

	@Override
	public void setGAString(String elementId, GAUserInfo userInfo) {
		this.mGAElementString = elementId;
		this.gaUserInfo.deepClone(userInfo);
	}

	@Override
	public String getGAString() {
		return mGAElementString;
	}

	@Override
	public GAUserInfo getGAUserInfo() {
		return gaUserInfo;
	}

	@Override
	public void setBid(String bid, EventType type) {
		switch (type) {
		case CLICK:
			mClickBid = bid;
			break;
		case VIEW:
			mViewBid = bid;
			break;
		// Any other event type is ignored, so getBid returns null for it.
		default:
			break;
		}
	}

	@Override
	public String getBid(EventType type) {
		String bid = null;
		switch (type) {
		case CLICK:
			bid = mClickBid;
			break;
		case VIEW:
			bid = mViewBid;
			break;
		default:
			break;
		}
		return bid;
	}

	@Override
	public void setEventInfo(EventInfo event, EventType type) {
		// A null event is ignored, so an existing mapping for the type is never cleared here.
		if (event != null)
			mEventInfos.put(type, event);
	}

	@Override
	public EventInfo getEventInfo(EventType type) {
		EventInfo event = mEventInfos.get(type);
		if (event == null) {
			event = new EventInfo();
			mEventInfos.put(type, event);
		}

		if (event.val_lab == null) {
			event.val_lab = new HashMap<String, String>();
		}

		// For example, index 3 sets event.index to "3", while a null index or MAX_VALUE leaves the
		// event's previous index in place.
		if (gaUserInfo.index != null
				&& gaUserInfo.index.intValue() != Integer.MAX_VALUE) {
			event.index = String.valueOf(gaUserInfo.index);
		} 

		Map<String, String> params = new HashMap<String, String>();
		gaUserInfo.updateGAUserInfo(params, null);
		// The index was already handled through event.index, so it is removed here and not also
		// copied into val_lab.
		params.remove("index");
		Iterator<Map.Entry<String, String>> iterator = params.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> eventInfo = iterator.next();
			// Empty keys or values are skipped, so they never overwrite a label already present in
			// val_lab.
			if (!TextUtils.isEmpty(eventInfo.getKey())
					&& !TextUtils.isEmpty(eventInfo.getValue())) {
				event.val_lab.put(eventInfo.getKey(), eventInfo.getValue());
			}
		}

		// A bid already set on the event takes precedence over the one stored by setBid.
		if (TextUtils.isEmpty(event.val_bid)) {
			event.val_bid = getBid(type);
		}

		// The element id is chosen in this order: the explicit GA string, then any id already on
		// the event, then one derived from the view.
		if (!TextUtils.isEmpty(mGAElementString)) {
			event.element_id = mGAElementString;
		}
		if (TextUtils.isEmpty(event.element_id)) {
			event.element_id = Util.getElementIdByView(mView);
		}
		event.isAuto = 1;

		return event;
	}
}
