/*
 * Maps each chat message in the adapter's item list to an integer view type and then builds the
 * matching view holder for that type. getItemType reads the message at a position, takes its real
 * type from the MessageTypeGenerate enum and returns one of the constant ids below, or -9999 when
 * the message or its type is unrecognised. getViewHolder takes such an id and calls the inherited
 * getHolder with three things: a layout kind from ChatViewTypes, a fully qualified holder class
 * name, and a flag that is true for sent and false for received messages. The ids returned by the
 * first method must match the ids tested in the second, or no holder is created.
 */
package com.dianping.parrot.kit.generate;

import android.view.ViewGroup;

import com.dianping.communication.ChatViewTypes;
import com.dianping.parrot.kit.commons.MessageWrapper;
import com.dianping.parrot.kit.commons.ViewHolder;
import com.dianping.parrot.kit.commons.interfaces.IMsgType;
import com.dianping.parrot.kit.commons.interfaces.IViewHolderHelper;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.kit.commons.style.CommonListStyle;

import java.util.List;

public class ViewHolderHelper extends IViewHolderHelper {

    /**
     * The list and style go to the superclass; getItemType later reads the messages through the
     * inherited mItems field.
     */
    public ViewHolderHelper(List<MessageWrapper> mItems, CommonListStyle commonListStyle) {
        super(mItems, commonListStyle);
    }

    // View type ids; tip types are negative, a receive type is its send type with a trailing 1
    private final int TYPE_SEND_TXT = 0;
    private final int TYPE_RECEIVE_TXT = 1;
    private final int TYPE_SEND_IMAGE = 2;
    private final int TYPE_RECEIVER_IMAGE = 3;
    /**
     * getItemType never returns 8 or 9, because sticker messages are mapped to the plain text ids
     * 0 and 1, but getViewHolder still accepts both values and routes them to the text holder.
     */
    private final int TYPE_SEND_STICKER_TEXT = 8;
    private final int TYPE_RECEIVE_STICKER_TEXT = 9;
    /**
     * Robot intent ids are negative like the tip ids, and getViewHolder gives both directions the
     * single ROBOT_INTENT layout kind, telling them apart only by the send flag.
     */
    private final int TYPE_SEND_ROBOTINTENT = -5000;
    private final int TYPE_RECEIVE_ROBOTINTENT = -50001;
    private final int TYPE_SEND_TIPCASE = -3000;
    private final int TYPE_RECEIVE_TIPCASE = -30001;
    private final int TYPE_SEND_TIPTUAN = -4000;
    private final int TYPE_RECEIVE_TIPTUAN = -40001;
    private final int TYPE_SEND_TIPTAOCAN = -2000;
    private final int TYPE_RECEIVE_TIPTAOCAN = -20001;
    private final int TYPE_SEND_TEXTTIP = -1000;
    private final int TYPE_RECEIVE_TEXTTIP = -10001;
    private final int TYPE_SEND_KNOWLEDGE = 28000;
    private final int TYPE_RECEIVE_KNOWLEDGE = 280001;
    private final int TYPE_SEND_PICASSO = 99998000;
    /**
     * The largest ids here, 999980001 and its neighbours, are still below Integer.MAX_VALUE
     * (2147483647), so all of them fit in an int without overflow.
     */
    private final int TYPE_RECEIVE_PICASSO = 999980001;
    private final int TYPE_SEND_PICASSOEMPTY = 99997000;
    private final int TYPE_RECEIVE_PICASSOEMPTY = 999970001;
    private final int TYPE_SEND_PICASSOEMPTYAVATAR = 99996000;
    private final int TYPE_RECEIVE_PICASSOEMPTYAVATAR = 999960001;
    private final int TYPE_SEND_TUAN = 6000;
    private final int TYPE_RECEIVE_TUAN = 60001;
    private final int TYPE_SEND_PHYSICIAN = 7000;
    private final int TYPE_RECEIVE_PHYSICIAN = 70001;
    private final int TYPE_SEND_NOTIFICATIONTIP = 18000;
    private final int TYPE_RECEIVE_NOTIFICATIONTIP = 180001;
    private final int TYPE_SEND_CARD = 1000;
    private final int TYPE_RECEIVE_CARD = 10001;
    private final int TYPE_SEND_TAOCAN = 3000;
    private final int TYPE_RECEIVE_TAOCAN = 30001;
    private final int TYPE_SEND_CASE = 4000;
    private final int TYPE_RECEIVE_CASE = 40001;
    private final int TYPE_SEND_REPORT = 32000;
    private final int TYPE_RECEIVE_REPORT = 320001;
    private final int TYPE_SEND_SUBSCRIPTION = 17000;
    private final int TYPE_RECEIVE_SUBSCRIPTION = 170001;

    /**
     * Returns the view type id for the message at position. Every id it can return is either one
     * of the constants above or -9999.
     */
    @Override
    public int getItemType(int position) {

        // position must lie within mItems; under the List contract an index outside 0..size-1
        // throws IndexOutOfBoundsException rather than returning a fallback type.
        MessageWrapper messageWrapper = mItems.get(position);
        BaseMessage baseMessage = messageWrapper.message;
        // Because message is declared as BaseMessage, this instanceof test is false only when
        // message is null, so a wrapper without a message falls through to -9999.
        if (baseMessage instanceof BaseMessage) {

            IMsgType type = baseMessage.getRealType();

            // Types from other IMsgType implementations are skipped, because the switch below only
            // knows MessageTypeGenerate constants; such messages also end at -9999.
            if (type != null && type instanceof MessageTypeGenerate) {
                switch ((MessageTypeGenerate) baseMessage.getRealType()) {
                    case SEND_TEXT:
                        return TYPE_SEND_TXT;
                    case SEND_IMAGE:
                        return TYPE_SEND_IMAGE;
                    // Sticker text shares the text id, so a sent sticker message gets the same
                    // TextViewHolder as a sent text message.
                    case SEND_STICKER_TEXT:
                        return TYPE_SEND_TXT;
                    case SEND_ROBOTINTENT:
                        return TYPE_SEND_ROBOTINTENT;
                    case SEND_CASE:
                        return TYPE_SEND_CASE;
                    case SEND_TUAN:
                        return TYPE_SEND_TUAN;
                    case SEND_TAOCAN:
                        return TYPE_SEND_TAOCAN;
                    case SEND_TIPCASE:
                        return TYPE_SEND_TIPCASE;
                    case SEND_TIPTUAN:
                        return TYPE_SEND_TIPTUAN;
                    case SEND_TIPTAOCAN:
                        return TYPE_SEND_TIPTAOCAN;
                    case SEND_PHYSICIAN:
                        return TYPE_SEND_PHYSICIAN;
                    case SEND_TEXTTIP:
                        return TYPE_SEND_TEXTTIP;
                    case SEND_KNOWLEDGE:
                        return TYPE_SEND_KNOWLEDGE;
                    case SEND_PICASSO:
                        return TYPE_SEND_PICASSO;
                    case SEND_PICASSOEMPTY:
                        return TYPE_SEND_PICASSOEMPTY;
                    case SEND_PICASSOEMPTYAVATAR:
                        return TYPE_SEND_PICASSOEMPTYAVATAR;
                    case SEND_NOTIFICATIONTIP:
                        return TYPE_SEND_NOTIFICATIONTIP;
                    // Received text and received sticker text both map to id 1, mirroring the sent
                    // case above.
                    case RECEIVE_TEXT:
                        return TYPE_RECEIVE_TXT;
                    case RECEIVE_STICKER_TEXT:
                        return TYPE_RECEIVE_TXT;
                    case RECEIVE_IMAGE:
                        return TYPE_RECEIVER_IMAGE;
                    case RECEIVE_ROBOTINTENT:
                        return TYPE_RECEIVE_ROBOTINTENT;
                    case RECEIVE_CASE:
                        return TYPE_RECEIVE_CASE;
                    case RECEIVE_TUAN:
                        return TYPE_RECEIVE_TUAN;
                    case RECEIVE_TAOCAN:
                        return TYPE_RECEIVE_TAOCAN;
                    case RECEIVE_TIPCASE:
                        return TYPE_RECEIVE_TIPCASE;
                    case RECEIVE_TIPTUAN:
                        return TYPE_RECEIVE_TIPTUAN;
                    case RECEIVE_TIPTAOCAN:
                        return TYPE_RECEIVE_TIPTAOCAN;
                    case RECEIVE_PHYSICIAN:
                        return TYPE_RECEIVE_PHYSICIAN;
                    case RECEIVE_TEXTTIP:
                        return TYPE_RECEIVE_TEXTTIP;
                    case RECEIVE_KNOWLEDGE:
                        return TYPE_RECEIVE_KNOWLEDGE;
                    case RECEIVE_PICASSO:
                        return TYPE_RECEIVE_PICASSO;
                    case RECEIVE_PICASSOEMPTY:
                        return TYPE_RECEIVE_PICASSOEMPTY;
                    case RECEIVE_PICASSOEMPTYAVATAR:
                        return TYPE_RECEIVE_PICASSOEMPTYAVATAR;
                    case RECEIVE_NOTIFICATIONTIP:
                        return TYPE_RECEIVE_NOTIFICATIONTIP;
                    // Card, report and subscription cases sit after the receive block, but order
                    // does not matter in a switch because every case returns directly.
                    case SEND_CARD:
                        return TYPE_SEND_CARD;
                    case RECEIVE_CARD:
                        return TYPE_RECEIVE_CARD;
                    case SEND_REPORT:
                        return TYPE_SEND_REPORT;
                    case RECEIVE_REPORT:
                        return TYPE_RECEIVE_REPORT;
                    case SEND_SUBSCRIPTION:
                        return TYPE_SEND_SUBSCRIPTION;
                    case RECEIVE_SUBSCRIPTION:
                        return TYPE_RECEIVE_SUBSCRIPTION;
                    // Any enum constant without a case, for example one added to
                    // MessageTypeGenerate later, yields -9999, which getViewHolder does not match.
                    default:
                        return -9999;
                }
            }
        }
        // Reached when the message is null or its real type is null or not a MessageTypeGenerate
        // value.
        return -9999;
    }

    /**
     * Creates a holder for a view type id produced by getItemType. The first branch whose id
     * equals viewType wins, and each id appears in exactly one branch.
     */
    @Override
    public ViewHolder getViewHolder(ViewGroup parent, int viewType) {

        // Stays null when no branch matches, which is the case for -9999 and for any id not listed
        // here, so callers receive null for unknown types.
        ViewHolder holder = null;
        // -section Text
        if (viewType == TYPE_SEND_TXT || viewType == TYPE_SEND_STICKER_TEXT) {
            // Text uses its own SEND_TEXT layout kind instead of the shared custom one, and true
            // marks the sent direction.
            holder = getHolder(parent, ChatViewTypes.SEND_TEXT, "com.dianping.parrot.kit.commons.holders.TextViewHolder", true);
        } else if (viewType == TYPE_RECEIVE_TXT || viewType == TYPE_RECEIVE_STICKER_TEXT) {
            holder = getHolder(parent, ChatViewTypes.RECEIVE_TEXT, "com.dianping.parrot.kit.commons.holders.TextViewHolder", false);
            // -section Image
        } else if (viewType == TYPE_SEND_IMAGE) {
            // Images also have dedicated SEND_IMAGE and RECEIVE_IMAGE layout kinds; both
            // directions use the same ImageViewHolder class.
            holder = getHolder(parent, ChatViewTypes.SEND_IMAGE, "com.dianping.parrot.kit.commons.holders.ImageViewHolder", true);
        } else if (viewType == TYPE_RECEIVER_IMAGE) {
            holder = getHolder(parent, ChatViewTypes.RECEIVE_IMAGE, "com.dianping.parrot.kit.commons.holders.ImageViewHolder", false);


            // -section 智能客服
        } else if (viewType == TYPE_RECEIVE_ROBOTINTENT) {
            // Receive is tested before send here; the order has no effect because the two ids
            // differ (-50001 and -5000).
            holder = getHolder(parent, ChatViewTypes.ROBOT_INTENT, "com.dianping.communication.plugins.tip.RobotIntentViewHolder<MESSAGE>", false);
        } else if (viewType == TYPE_SEND_ROBOTINTENT) {
            holder = getHolder(parent, ChatViewTypes.ROBOT_INTENT, "com.dianping.communication.plugins.tip.RobotIntentViewHolder<MESSAGE>", true);

            // -section 知识
        } else if (viewType == TYPE_SEND_KNOWLEDGE) {
            // Plugin-backed types such as knowledge use the generic SEND_CUSTOM and RECEIVE_CUSTOM
            // layout kinds, and the plugin class named in the string supplies the content.
            holder = getHolder(parent, ChatViewTypes.SEND_CUSTOM, "com.dianping.communication.plugins.knowledge.KnowledgeViewHolder<MESSAGE>", true);
        } else if (viewType == TYPE_RECEIVE_KNOWLEDGE) {
            holder = getHolder(parent, ChatViewTypes.RECEIVE_CUSTOM, "com.dianping.communication.plugins.knowledge.KnowledgeViewHolder<MESSAGE>", false);

            // -section 产品
        } else if (viewType == TYPE_SEND_CARD) {
            // Card, case, package and group-buy items follow the same pattern: one holder class
            // name for both directions, with only the layout kind and the send flag changing.
            holder = getHolder(parent, ChatViewTypes.SEND_CUSTOM, "com.dianping.communication.plugins.card.CardViewHolder<MESSAGE>", true);
        } else if (viewType == TYPE_RECEIVE_CARD) {
            holder = getHolder(parent, ChatViewTypes.RECEIVE_CUSTOM, "com.dianping.communication.plugins.card.CardViewHolder<MESSAGE>", false);

        } else if (viewType == TYPE_SEND_CASE) {
            holder = getHolder(parent, ChatViewTypes.SEND_CUSTOM, "com.dianping.communication.plugins.cases.CaseItemInChatViewHolder<MESSAGE>", true);
        } else if (viewType == TYPE_RECEIVE_CASE) {
            holder = getHolder(parent, ChatViewTypes.RECEIVE_CUSTOM, "com.dianping.communication.plugins.cases.CaseItemInChatViewHolder<MESSAGE>", false);

        } else if (viewType == TYPE_SEND_TAOCAN) {
            holder = getHolder(parent, ChatViewTypes.SEND_CUSTOM, "com.dianping.communication.plugins.taocan.TaoCanItemInChatViewHolder<MESSAGE>", true);
        } else if (viewType == TYPE_RECEIVE_TAOCAN) {
            holder = getHolder(parent, ChatViewTypes.RECEIVE_CUSTOM, "com.dianping.communication.plugins.taocan.TaoCanItemInChatViewHolder<MESSAGE>", false);

        } else if (viewType == TYPE_SEND_TUAN) {
            holder = getHolder(parent, ChatViewTypes.SEND_CUSTOM, "com.dianping.communication.plugins.tuan.TuanItemInChatViewHolder<MESSAGE>", true);
        } else if (viewType == TYPE_RECEIVE_TUAN) {
            holder = getHolder(parent, ChatViewTypes.RECEIVE_CUSTOM, "com.dianping.communication.plugins.tuan.TuanItemInChatViewHolder<MESSAGE>", false);

            // -section 私人医生
        } else if (viewType == TYPE_SEND_PHYSICIAN) {
            // The physician holder follows the same custom pattern, with SEND_CUSTOM for sent and
            // RECEIVE_CUSTOM for received.
            holder = getHolder(parent, ChatViewTypes.SEND_CUSTOM, "com.dianping.communication.plugins.physician.PhysicianChatViewHolder<MESSAGE>", true);
        } else if (viewType == TYPE_RECEIVE_PHYSICIAN) {
            holder = getHolder(parent, ChatViewTypes.RECEIVE_CUSTOM, "com.dianping.communication.plugins.physician.PhysicianChatViewHolder<MESSAGE>", false);

            // -section Tip
        } else if (viewType == TYPE_SEND_TIPCASE) {
            // Tip ids use TIP_* layout kinds shared by both directions, so the send flag is the
            // only thing that separates the sent and received holder.
            holder = getHolder(parent, ChatViewTypes.TIP_CASE, "com.dianping.communication.plugins.tip.SendCaseUnitViewHolder<MESSAGE>", true);
        } else if (viewType == TYPE_RECEIVE_TIPCASE) {
            holder = getHolder(parent, ChatViewTypes.TIP_CASE, "com.dianping.communication.plugins.tip.SendCaseUnitViewHolder<MESSAGE>", false);

        } else if (viewType == TYPE_SEND_TIPTUAN) {
            holder = getHolder(parent, ChatViewTypes.TIP_TUAN, "com.dianping.communication.plugins.tip.SendTuanUnitViewHolder<MESSAGE>", true);
        } else if (viewType == TYPE_RECEIVE_TIPTUAN) {
            holder = getHolder(parent, ChatViewTypes.TIP_TUAN, "com.dianping.communication.plugins.tip.SendTuanUnitViewHolder<MESSAGE>", false);

        } else if (viewType == TYPE_SEND_TIPTAOCAN) {
            holder = getHolder(parent, ChatViewTypes.TIP_TAOCAN, "com.dianping.communication.plugins.tip.SendTaoCanUnitViewHolder<MESSAGE>", true);
        } else if (viewType == TYPE_RECEIVE_TIPTAOCAN) {
            holder = getHolder(parent, ChatViewTypes.TIP_TAOCAN, "com.dianping.communication.plugins.tip.SendTaoCanUnitViewHolder<MESSAGE>", false);

        } else if (viewType == TYPE_SEND_NOTIFICATIONTIP) {
            // Notification tips reuse the TIP_TEXT layout kind of text tips but name a different
            // holder class, so the layout kind alone does not decide which holder is built.
            holder = getHolder(parent, ChatViewTypes.TIP_TEXT, "com.dianping.communication.plugins.notification.SubscriptionNotificationViewHolder<MESSAGE>", true);
        } else if (viewType == TYPE_RECEIVE_NOTIFICATIONTIP) {
            holder = getHolder(parent, ChatViewTypes.TIP_TEXT, "com.dianping.communication.plugins.notification.SubscriptionNotificationViewHolder<MESSAGE>", false);

        } else if (viewType == TYPE_SEND_TEXTTIP) {
            // The plain text tip shares the TIP_TEXT layout kind with notification tips and uses
            // TipTextViewHolder for both directions.
            holder = getHolder(parent, ChatViewTypes.TIP_TEXT, "com.dianping.communication.plugins.tip.TipTextViewHolder<MESSAGE>", true);
        } else if (viewType == TYPE_RECEIVE_TEXTTIP) {
            holder = getHolder(parent, ChatViewTypes.TIP_TEXT, "com.dianping.communication.plugins.tip.TipTextViewHolder<MESSAGE>", false);

            // -section Picasso
        } else if (viewType == TYPE_SEND_PICASSO) {
            // Picasso has three id pairs (full, empty and empty avatar), each bound to its own
            // holder class under the custom layout kinds.
            holder = getHolder(parent, ChatViewTypes.SEND_CUSTOM, "com.dianping.communication.plugins.picasso.PicassoViewHolder<MESSAGE>", true);
        } else if (viewType == TYPE_RECEIVE_PICASSO) {
            holder = getHolder(parent, ChatViewTypes.RECEIVE_CUSTOM, "com.dianping.communication.plugins.picasso.PicassoViewHolder<MESSAGE>", false);
        } else if (viewType == TYPE_SEND_PICASSOEMPTY) {
            holder = getHolder(parent, ChatViewTypes.SEND_CUSTOM, "com.dianping.communication.plugins.picasso.PicassoEmptyViewHolder<MESSAGE>", true);
        } else if (viewType == TYPE_RECEIVE_PICASSOEMPTY) {
            holder = getHolder(parent, ChatViewTypes.RECEIVE_CUSTOM, "com.dianping.communication.plugins.picasso.PicassoEmptyViewHolder<MESSAGE>", false);
        } else if (viewType == TYPE_SEND_PICASSOEMPTYAVATAR) {
            holder = getHolder(parent, ChatViewTypes.SEND_CUSTOM, "com.dianping.communication.plugins.picasso.PicassoEmptyAvatarViewHolder<MESSAGE>", true);
        } else if (viewType == TYPE_RECEIVE_PICASSOEMPTYAVATAR) {
            holder = getHolder(parent, ChatViewTypes.RECEIVE_CUSTOM, "com.dianping.communication.plugins.picasso.PicassoEmptyAvatarViewHolder<MESSAGE>", false);

            // -section Report
        } else if (viewType == TYPE_SEND_REPORT) {
            // Report holders use the custom layout kinds like the other plugin types.
            holder = getHolder(parent, ChatViewTypes.SEND_CUSTOM, "com.dianping.communication.plugins.report.ReportViewHolder<MESSAGE>", true);
        } else if (viewType == TYPE_RECEIVE_REPORT) {
            holder = getHolder(parent, ChatViewTypes.RECEIVE_CUSTOM, "com.dianping.communication.plugins.report.ReportViewHolder<MESSAGE>", false);

            // -section 订阅
        } else if (viewType == TYPE_SEND_SUBSCRIPTION) {
            // Subscription messages use SubscriptionViewHolder, which is a different class from
            // the SubscriptionNotificationViewHolder used by notification tips.
            holder = getHolder(parent, ChatViewTypes.SEND_CUSTOM, "com.dianping.communication.plugins.subscription.SubscriptionViewHolder<MESSAGE>", true);
        } else if (viewType == TYPE_RECEIVE_SUBSCRIPTION) {
            holder = getHolder(parent, ChatViewTypes.RECEIVE_CUSTOM, "com.dianping.communication.plugins.subscription.SubscriptionViewHolder<MESSAGE>", false);
        }
        // A null result here means the view type was not recognised; nothing in this method
        // substitutes a fallback holder.
        return holder;
    }
}
