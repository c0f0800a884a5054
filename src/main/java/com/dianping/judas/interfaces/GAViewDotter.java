/*
 * Declares how a view exposes tracking data. Most accessors take a CLICK or VIEW type, so callers
 * can read or set the event string, entity and info separately for each kind of event.
 */
package com.dianping.judas.interfaces;

import com.dianping.widget.view.GAUserInfo;
import com.meituan.android.common.statistics.entity.EventEntity;
import com.meituan.android.common.statistics.entity.EventInfo;

public interface GAViewDotter {

  public static enum EventType {
    CLICK,
    VIEW
    ;
  }

  String getEventString(EventType type);

  void setEventEntity(EventEntity entity, EventType type);

  void setEventString(String value, EventType type);

  @Deprecated
  String getGAString();

  @Deprecated
  GAUserInfo getGAUserInfo();

  EventEntity getEventEntity(EventType type);

  EventInfo getEventInfo(EventType type);
}
