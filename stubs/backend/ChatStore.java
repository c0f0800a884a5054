// Stand-in for the chat service of the merchant back end, which cannot be had here: it keeps the
// shop's chats, their messages and the quick replies in memory and answers the chat paths
// (/general/platform/dzim/shell/shop_*.bin, /dzim/message/*.bin) in the archive format the chat
// models decode (each member keyed by the 16-bit hash of its name), and keeps the chat pictures
// uploaded to /merchant/common/newuploadcommonpic.mp, served back under /merchant/common/pic/,
// and the shops' robot knowledge (shopknowledgeinsert.bin, checked by wordcheck.bin first). receive() stores a message
// from a user and returns the JSON that the push service delivers for it.
// MerchantBackend serves it: createContext("/general/platform/dzim/", chatStore) and
// createContext("/dzim/message/", chatStore) and createContext("/merchant/common/", chatStore).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChatStore implements HttpHandler {

    static class Message {
        String id, userId, shopId, text;
        int type;
        boolean fromShop;
        boolean read;
        long time;
    }

    private final Map<String, List<Message>> chats = new LinkedHashMap<String, List<Message>>();
    private final Map<Integer, String> quickReplies = new LinkedHashMap<Integer, String>();
    private final Map<String, String> userNames = new HashMap<String, String>();
    private final Map<String, String> tags = new HashMap<String, String>();
    private final List<byte[]> pictures = new ArrayList<byte[]>();
    private final List<String> blockedWords = new ArrayList<String>();
    private final Map<String, List<String>> knowledge = new HashMap<String, List<String>>();
    private long nextId = 1;

    /** The 16-bit hash a member or type name is archived under. */
    static int h(String name) {
        int hash = name.hashCode();
        return ((hash >>> 16) ^ hash) & 0xffff;
    }

    private static String key(String shopId, String userId) {
        return shopId + "/" + userId;
    }

    private Message add(String shopId, String userId, String text, int type, boolean fromShop) {
        Message m = new Message();
        m.id = String.valueOf(nextId++);
        m.shopId = shopId;
        m.userId = userId;
        m.text = text;
        m.type = type;
        m.fromShop = fromShop;
        m.read = fromShop;
        m.time = System.currentTimeMillis();
        List<Message> list = chats.get(key(shopId, userId));
        if (list == null) {
            list = new ArrayList<Message>();
            chats.put(key(shopId, userId), list);
        }
        list.add(m);
        return m;
    }

    /** Opens a chat with a user who has a name. */
    public synchronized ChatStore addUser(String shopId, String userId, String userName) {
        userNames.put(userId, userName);
        if (!chats.containsKey(key(shopId, userId))) {
            chats.put(key(shopId, userId), new ArrayList<Message>());
        }
        return this;
    }

    /** Gives a chat the tag that the chat screen's hint bar shows. */
    public synchronized ChatStore tag(String shopId, String userId, String tag) {
        tags.put(key(shopId, userId), tag);
        return this;
    }

    /** A word that the robot knowledge's word check refuses. */
    public synchronized ChatStore block(String word) {
        blockedWords.add(word);
        return this;
    }

    /** A shop's robot knowledge, each entry "question=answer", in the order added. */
    public synchronized List<String> knowledge(String shopId) {
        List<String> list = knowledge.get(shopId);
        return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }

    /** Stores a text from a user and returns the push payload that announces it. */
    public synchronized byte[] receive(String shopId, String userId, String text) throws IOException {
        Message m = add(shopId, userId, text, 0, false);
        try {
            JSONObject json = new JSONObject();
            json.put("msgID", Integer.parseInt(m.id));
            json.put("messageIdStr", m.id);
            json.put("userID", userId);
            json.put("shopID", shopId);
            json.put("userName", userNames.containsKey(userId) ? userNames.get(userId) : userId);
            json.put("msgStatus", "0");
            json.put("MsgContentType", m.type);
            json.put("MsgContent", text);
            json.put("msgFormatTime", format(m.time));
            return json.toString().getBytes("UTF-8");
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    /** The texts of one chat, oldest first. */
    public synchronized List<String> texts(String shopId, String userId) {
        List<String> result = new ArrayList<String>();
        List<Message> list = chats.get(key(shopId, userId));
        if (list != null) {
            for (Message m : list) {
                result.add(m.text);
            }
        }
        return result;
    }

    private static String format(long time) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(time));
    }

    /**
     * A chat picture upload (multipart: the JPEG part first): the picture is kept and served
     * back under the url that the reply's Message carries.
     */
    private void upload(HttpExchange exchange, byte[] body) throws IOException {
        String text = new String(body, "ISO-8859-1");
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = start < 4 || text.indexOf("\r\n") < 0 ? -1 : text.indexOf("\r\n" + text.substring(0, text.indexOf("\r\n")), start);
        byte[] archive;
        if (end < 0) {
            archive = msg("error", "no picture", 400).bytes();
        } else {
            int id;
            synchronized (this) {
                pictures.add(Arrays.copyOfRange(body, start, end));
                id = pictures.size();
            }
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/merchant/common/pic/" + id + ".jpg";
            archive = new ArchiveWriter(h("UploadResult")).s(h("Message"), "{\"url\":\"" + url + "\"}").bytes();
        }
        byte[] reply = MapiCodec.encode(archive);
        exchange.sendResponseHeaders(end < 0 ? 400 : 200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    /** An uploaded picture's bytes by its number (from 1), or null. */
    public synchronized byte[] picture(int id) {
        return id > 0 && id <= pictures.size() ? pictures.get(id - 1) : null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        if (path.endsWith("/newuploadcommonpic.mp")) {
            upload(exchange, MapiCodec.decode(body));
            return;
        }
        if (path.startsWith("/merchant/common/pic/")) {
            byte[] picture = picture(num(path.substring(path.lastIndexOf('/') + 1).replace(".jpg", ""), 0));
            exchange.sendResponseHeaders(picture == null ? 404 : 200, picture == null ? -1 : picture.length);
            if (picture != null) {
                exchange.getResponseBody().write(picture);
            }
            exchange.close();
            return;
        }
        if (body.length > 0) {
            p.putAll(parse(MapiCodec.decodeForm(body)));
        }
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".bin", "");
        byte[] archive;
        synchronized (this) {
            archive = answer(name, p);
        }
        int status = 200;
        if (archive == null) {
            status = 404;
            archive = msg("error", "unknown path " + name, 404).bytes();
        }
        byte[] reply = MapiCodec.encode(archive);
        exchange.sendResponseHeaders(status, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private static ArchiveWriter msg(String title, String content, int code) {
        return new ArchiveWriter(h("SimpleMsg")).s(14057, title).s(12128, content).i(8749, code);
    }

    private byte[] answer(String name, Map<String, String> p) {
        String shopId = p.get("shopid");
        String userId = p.get("userid");
        if ("shop_sendmessage".equals(name)) {
            Message m = add(shopId, userId, p.get("message"), num(p.get("type"), 0), true);
            return msg("sent", m.id, 200).bytes();
        } else if ("shop_chatmessage".equals(name)) {
            return messageList(shopId, userId, p.get("lastmessageidstr"), num(p.get("maxnum"), 10));
        } else if ("shop_msgread_update".equals(name)) {
            List<Message> list = chats.get(key(shopId, userId));
            if (list != null) {
                for (Message m : list) {
                    m.read = true;
                }
            }
            return new ArchiveWriter(h("IMSettingResult")).i(h("code"), 200).bytes();
        } else if ("shop_updatechatstatus".equals(name)) {
            return msg("ok", "", 200).bytes();
        } else if ("queryshopchatgrouplist".equals(name)) {
            return array(chatGroups(num(p.get("offset"), 0), num(p.get("limit"), 20)));
        } else if ("shopchatgrouptype".equals(name)) {
            List<ArchiveWriter> types = new ArrayList<ArchiveWriter>();
            types.add(new ArchiveWriter(h("ChatGroupTypeDTO")).i(h("type"), 0).s(h("typeName"), "全部"));
            types.add(new ArchiveWriter(h("ChatGroupTypeDTO")).i(h("type"), 1).s(h("typeName"), "未读"));
            return array(types);
        } else if ("shop_chatlist_config".equals(name)) {
            return new ArchiveWriter(h("ImUserChatConfig")).bool(h("hasPermission"), true)
                    .bool(h("functionAllSet"), true).bool(h("allShopsNotOpen"), false)
                    .bool(h("guideBubbleShow"), false).bytes();
        } else if ("shop_chatbrief".equals(name)) {
            int unread = 0;
            for (List<Message> list : chats.values()) {
                for (Message m : list) {
                    unread += m.read ? 0 : 1;
                }
            }
            return new ArchiveWriter(h("ImShopMessage")).i(h("UnReadNum"), unread).s(h("Title"), "消息").bytes();
        } else if ("shopchathint".equals(name)) {
            String tag = tags.get(key(p.get("fromuid"), p.get("touid")));
            return new ArchiveWriter(h("ChatHint")).s(h("tag"), tag == null ? "" : tag)
                    .s(h("bizid"), p.get("fromuid")).bytes();
        } else if ("wordcheck".equals(name)) {
            String found = "";
            for (String word : blockedWords) {
                if (found.isEmpty() && p.get("content") != null && p.get("content").contains(word)) {
                    found = "含有违规词：" + word;
                }
            }
            return new ArchiveWriter(h("WordCheck")).s(h("checkResult"), found).bytes();
        } else if ("shopknowledgeinsert".equals(name)) {
            List<String> list = knowledge.get(shopId);
            if (list == null) {
                list = new ArrayList<String>();
                knowledge.put(shopId, list);
            }
            list.add(p.get("question") + "=" + p.get("answer"));
            return msg("ok", String.valueOf(list.size()), 200).bytes();
        } else if ("shop_quickreply_query".equals(name)) {
            List<ArchiveWriter> items = new ArrayList<ArchiveWriter>();
            for (Map.Entry<Integer, String> e : quickReplies.entrySet()) {
                items.add(new ArchiveWriter(h("QuickReplyDo")).i(h("quickReplyId"), e.getKey())
                        .s(h("quickReplyName"), e.getValue()));
            }
            return new ArchiveWriter(h("QuickReplyListDo")).arr(h("quickReplyDoList"), items).bytes();
        } else if ("shop_quickreply_insert".equals(name)) {
            int id = (int) nextId++;
            quickReplies.put(id, p.get("quickreplyname"));
            return new ArchiveWriter(h("QuickReplyOperateResultDo")).i(h("code"), 200).s(h("data"), String.valueOf(id)).bytes();
        } else if ("shop_quickreply_delete".equals(name)) {
            boolean removed = quickReplies.remove(num(p.get("quickreplyid"), -1)) != null;
            return new ArchiveWriter(h("QuickReplyOperateResultDo")).i(h("code"), removed ? 200 : 404).bytes();
        }
        return null;
    }

    private byte[] messageList(String shopId, String userId, String lastId, int max) {
        List<Message> list = chats.get(key(shopId, userId));
        List<ArchiveWriter> items = new ArrayList<ArchiveWriter>();
        if (list != null) {
            long before = lastId == null || lastId.isEmpty() || "0".equals(lastId) ? Long.MAX_VALUE : Long.parseLong(lastId);
            for (int i = list.size() - 1; i >= 0 && items.size() < max; i--) {
                Message m = list.get(i);
                if (Long.parseLong(m.id) < before) {
                    items.add(messageData(m));
                }
            }
        }
        return new ArchiveWriter(h("ImMessageList")).arr(h("messageList"), items).i(h("rangeTime"), 0).bytes();
    }

    private ArchiveWriter messageData(Message m) {
        return new ArchiveWriter(h("ImMessageData")).i(h("messageId"), Integer.parseInt(m.id))
                .s(h("messageIdStr"), m.id).s(h("userId"), m.userId).s(h("shopId"), m.shopId)
                .s(h("userName"), userNames.containsKey(m.userId) ? userNames.get(m.userId) : m.userId)
                .i(h("messageStatus"), m.fromShop ? 1 : 0).i(h("messageType"), m.type)
                .s(h("message"), m.text).s(h("msgFormatTime"), format(m.time))
                .i(h("messageRead"), m.read ? 1 : 0);
    }

    private List<ArchiveWriter> chatGroups(int offset, int limit) {
        List<ArchiveWriter> items = new ArrayList<ArchiveWriter>();
        int index = 0;
        for (Map.Entry<String, List<Message>> e : chats.entrySet()) {
            if (index++ < offset || items.size() >= limit) {
                continue;
            }
            String[] ids = e.getKey().split("/", 2);
            List<Message> list = e.getValue();
            Message last = list.isEmpty() ? null : list.get(list.size() - 1);
            int unread = 0;
            for (Message m : list) {
                unread += m.read ? 0 : 1;
            }
            items.add(new ArchiveWriter(h("ShopChatGroupItemDo")).s(h("shopId"), ids[0]).s(h("userId"), ids[1])
                    .s(h("userName"), userNames.containsKey(ids[1]) ? userNames.get(ids[1]) : ids[1])
                    .i(h("unReadNum"), unread).i(h("chatGroupId"), index)
                    .s(h("lastMessage"), last == null ? "" : last.text)
                    .i(h("lastMessageId"), last == null ? 0 : Integer.parseInt(last.id))
                    .s(h("lastMessageTimeStr"), last == null ? "" : format(last.time)));
        }
        return items;
    }

    private static byte[] array(List<ArchiveWriter> items) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('A');
        out.write((items.size() >> 8) & 0xff);
        out.write(items.size() & 0xff);
        for (ArchiveWriter item : items) {
            byte[] b = item.bytes();
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    private static int num(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> result = new HashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return result;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                result.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return result;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
