/*
 * Handles message clicks in two steps. It first writes a click analytics event carrying the
 * account, shop, user, type, message and business ids. It then calls the item listener registered
 * for the message's type string. Listeners are registered per type through
 * addMsgTypeItemClickListener, and the map keeps one listener per type.
 */
package com.dianping.parrot.kit.commons;

import com.dianping.parrot.kit.adapter.MessageAdapter;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.meituan.android.common.statistics.StatisticsFacade;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DefaultMsgTypeClickListener<MESSAGE extends BaseMessage> implements MessageAdapter.OnMsgClickListener<MESSAGE> {

    /**
     * Keyed by message type string. Registering a type again replaces its earlier listener.
     */
    private Map<String, MessageAdapter.OnMsgTypeItemClickListener> msgTypeItemClickListenerMap = new HashMap<>();

     @Override
     public void addMsgTypeItemClickListener(MessageAdapter.OnMsgTypeItemClickListener<MESSAGE> listener ,String... msgTypes) {
         // A null or empty type list registers nothing, and one listener may be stored under
         // several types.
         if (msgTypes != null && msgTypes.length > 0) {
             for (String msgType : msgTypes) {
                 msgTypeItemClickListenerMap.put(msgType,listener);
             }
         }
     }

    @Override 
    public void onMessageClick(BaseMessage message,String pageName) {
        //点击埋点MC
        try {
            // Any exception while building or writing the event is caught and printed, so it does
            // not stop the listener dispatch below.
            Map<String, Object> valMap = new HashMap<>();
            valMap.put("account_id",BellKit.getInstance().getAccountId());
            valMap.put("shop_id",message.getSelfId()); 
            valMap.put("userid",message.getPeerId());
            valMap.put("messagetype",message.getType()); 
            valMap.put("messageid",message.getMessageId()); 
            valMap.put("biz_id",message.getBizId()); 
            StatisticsFacade.getChannel("cbg").writeModelClick( pageName, "b_cbg_8cg8g94p_mc", valMap, "c_klntexcw");
        }catch (Exception e){
            e.printStackTrace();
        }
        
        // The message type must not be null, since equals is called on it.
        String msgType = message.getType();
        Iterator<Map.Entry<String, MessageAdapter.OnMsgTypeItemClickListener>> item = msgTypeItemClickListenerMap.entrySet()
                .iterator();
        // Scans every entry, but keys are unique, so at most one listener runs for a click.
        while (item.hasNext()) {
            Map.Entry<String, MessageAdapter.OnMsgTypeItemClickListener> entry = item.next();
            if (msgType.equals(entry.getKey())) {
                entry.getValue().onMsgTypeItemClickListener(message);
            }
        }
    } 
    
}
