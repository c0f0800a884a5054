/*
 * Single-method callback that delivers a list of RobotMessageModel items together with name,
 * questions, rate, shop info, an estimation flag and a reception flag.
 */
package com.dianping.communication.view;

import com.dianping.parrot.kit.album.entity.RobotMessageModel;

import java.util.List;

/***
 *接待历史消息查询回调
 ***/
public interface RobotMessageCallback {
    void onRobotMessagesLoaded(List<RobotMessageModel> messages, String name, String questions, boolean isEstimated, String rate, boolean reception, String shopInfo);
}
