/*
 * Builds ImMessageData from push JSON, copying each known key only when it is present. Nested send
 * units and message tips are parsed by helper methods. A failing field stops the parse: the
 * exception is caught, the fields read so far are kept, and the partly filled object is returned.
 * The result is never null.
 */
package com.dianping.parrot.parrotlib.utils;

import android.util.Log;

import com.dianping.models.ImMessageData;
import com.dianping.models.ImMessageTipDo;
import com.dianping.models.ImSendUnitDo;

import org.json.JSONObject;

public class MessageParser {
    /**
     * Invalid JSON fails at the constructor below, so every field keeps the ImMessageData default.
     */
    public static ImMessageData parseMessage(String json) {
        ImMessageData data = new ImMessageData();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("msgID")) {
                // A missing msgID gives 0. A non-integer value throws and skips every field after
                // this one.
                data.messageId = jsonObject.getInt("msgID");
            } else {
                data.messageId = 0;
            }
            // A missing key gives an empty string, and SharkPushManager drops any chat or refresh
            // push whose messageIdStr is empty.
            data.messageIdStr = jsonObject.has("messageIdStr") ? jsonObject.getString("messageIdStr") : "";
            if (jsonObject.has("userID")) {
                data.userId = jsonObject.getString("userID");
            }
            // Without a userName key, a fixed placeholder name is used.
            data.userName = jsonObject.has("userName") ? jsonObject.getString("userName") : "未登录用户";
            if (jsonObject.has("shopID")) {
                data.shopId = jsonObject.getString("shopID");
            }

            if (jsonObject.has("shopName")) {
                data.shopName = jsonObject.getString("shopName");
            }

            if (jsonObject.has("shopBranchName")) {
                data.branchName = jsonObject.getString("shopBranchName");
            }

            if (jsonObject.has("userLogo")) {
                data.userFace = jsonObject.getString("userLogo");
            }

            if (jsonObject.has("shopLogo")) {
                data.shopLogo = jsonObject.getString("shopLogo");
            }

            if (jsonObject.has("messageRead")) {
                data.messageRead = jsonObject.getInt("messageRead");
            } else {
                // A missing messageRead defaults to 1.
                data.messageRead = 1;
            }

            if (jsonObject.has("ShopTel")) {
                data.telNo = jsonObject.getString("ShopTel");
            }

            if (jsonObject.has("shopAccountType")) {
                data.shopAccountType = jsonObject.getInt("shopAccountType");
            }

            if (jsonObject.has("shopAccountName")) {
                data.shopAccountName = jsonObject.getString("shopAccountName");
            }
            if (jsonObject.has("msgStatus")) {
                try{
                    // Reading the value as a string accepts both 3 and "3". A non-numeric value
                    // becomes 0 without stopping the rest of the parse.
                    data.messageStatus = Integer.parseInt(jsonObject.getString("msgStatus"));
                }catch (Exception e){data.messageStatus = 0;}
            }
            // Keys are case-sensitive, and several here are capitalised, such as MsgContentType,
            // MsgContent and ShopTel.
            if (jsonObject.has("MsgContentType")) {
                data.messageType = jsonObject.getInt("MsgContentType");
            }
            if (jsonObject.has("MsgContent")) {
                data.message = jsonObject.getString("MsgContent");
            }
            if (jsonObject.has("msgFormatTime")) {
                data.msgFormatTime = jsonObject.getString("msgFormatTime");
            }
            if (jsonObject.has("smallPic")) {
                data.smallImage = jsonObject.getString("smallPic");
            }
            if (jsonObject.has("largePic")) {
                data.largeImage = jsonObject.getString("largePic");
            }
            if (jsonObject.has("userFirst")) {
                data.userFirst = jsonObject.getBoolean("userFirst");
            }
            if (jsonObject.has("prefixText")) {
                data.prefixText = jsonObject.getString("prefixText");
            }
            if (jsonObject.has("postText")) {
                data.postText = jsonObject.getString("postText");
            }
            if (jsonObject.has("preSendUnit")) {
                // getJSONObject throws when the value is not an object, and that aborts every
                // field after this one.
                data.preSendUnit = parseSendUnit(jsonObject.getJSONObject("preSendUnit"));
            }
            if (jsonObject.has("imSendUnit")) {
                data.imSendUnit = parseSendUnit(jsonObject.getJSONObject("imSendUnit"));
            }
            if (jsonObject.has("jsName")) {
                data.jsName = jsonObject.getString("jsName");
            }
            if (jsonObject.has("picassoData")) {
                data.picassoData = jsonObject.getString("picassoData");
            }
            if (jsonObject.has("jsVcName")) {
                data.jsVcName = jsonObject.getString("jsVcName");
            }

            if(jsonObject.has("tipStatus")) {
                // optInt gives 0 for a non-numeric value instead of throwing.
                data.tipStatus = jsonObject.optInt("tipStatus");
            }
            if(jsonObject.has("ImMessageTip")) {
                // The value is read as a string and parsed again, so both a JSON-text string and a
                // nested object work, because getString returns a nested object as JSON text.
                data.imMessageTip = parseMessageTip(new JSONObject(jsonObject.getString("ImMessageTip")));
            }

        } catch (Exception e) {
            // Only logged; the caller still receives the partly filled object.
            Log.i("imMessageData", e.toString());
        }
        return data;
    }

    /**
     * Fills the send unit key by key. A field of the wrong type stops the fill silently, and the
     * partial unit is returned.
     */
    public static ImSendUnitDo parseSendUnit(JSONObject jsonObject) {
        ImSendUnitDo isud = new ImSendUnitDo();
        try {
            if (jsonObject.has("bizId")) {
                isud.bizId = jsonObject.getString("bizId");
            }
            if (jsonObject.has("title")) {
                isud.title = jsonObject.getString("title");
            }
            if (jsonObject.has("imageUrl")) {
                isud.imageUrl = jsonObject.getString("imageUrl");
            }
            if (jsonObject.has("salePrice")) {
                // getDouble accepts numbers as well as numeric strings.
                isud.salePrice = jsonObject.getDouble("salePrice");
            }
            if (jsonObject.has("marketPrice")) {
                isud.marketPrice = jsonObject.getDouble("marketPrice");
            }
            if (jsonObject.has("desc")) {
                isud.desc = jsonObject.getString("desc");
            }
            if (jsonObject.has("imSendUnitType")) {
                isud.imSendUnitType = jsonObject.getInt("imSendUnitType");
            }
            if (jsonObject.has("shopType")) {
                isud.shopType = jsonObject.getInt("shopType");
            }
            if (jsonObject.has("unitName")) {
                isud.unitName = jsonObject.getString("unitName");
            }
            if (jsonObject.has("extraData")) {
                isud.extraData = jsonObject.getString("extraData");
            }
        } catch (Exception e) {
        }
        return isud;
    }

    /**
     * Uses opt getters, so a value of the wrong type becomes a default instead of an exception.
     */
    private static ImMessageTipDo parseMessageTip(JSONObject jsonObject) {
        ImMessageTipDo imtd=new ImMessageTipDo();
        try{
            if(jsonObject.has("tipStatus")){
                imtd.tipStatus = jsonObject.optInt("tipStatus");
            }
            if(jsonObject.has("tipIconUrl")){
                imtd.tipIconUrl = jsonObject.optString("tipIconUrl");
            }
            if(jsonObject.has("tipTitle"))    {
                imtd.tipTitle = jsonObject.optString("tipTitle");
            }
        }catch (Exception e){}
        return imtd;
    }
}
