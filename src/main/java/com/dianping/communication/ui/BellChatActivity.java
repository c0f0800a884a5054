/*
 * Runs the chat screen between a shop and a user: it reads the shop and user identifiers from the
 * launching intent's data URI, builds three presenters, wires up the message list, input box,
 * robot-reply panel and tip views, and then mostly reacts to presenter callbacks that add, update
 * or delete messages and show dialogs, popups and tips. onCreate must call parseIntentParams,
 * initTitleBar, initPresenters, initViews and registerListeners in that order, because each step
 * reads fields the one before it sets. The code treats adapter position 0 as the bottom of the
 * conversation, so scrolling to 0 means jumping to the newest message. Receivers registered in
 * onCreate and initViews are unregistered in onDestroy, and message polling is restarted in
 * onResume and stopped in onStop.
 */
package com.dianping.communication.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.dianping.archive.DPObject;
import com.dianping.communication.AnimationRes;
import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.CommunicationIcons;
import com.dianping.communication.DialogStyles;
import com.dianping.communication.ViewIds;
import com.dianping.communication.broadcast.InputValueReceiver;
import com.dianping.communication.plugins.notification.SubscriptionNotificationMessage;
import com.dianping.communication.plugins.subscription.SubscriptionMessage;
import com.dianping.communication.presenter.ChatPresenter2;
import com.dianping.communication.presenter.RecommendPresenter;
import com.dianping.communication.receive.PublishMessageReceiver;
import com.dianping.communication.ui.adapter.LayoutTextAdapter;
import com.dianping.communication.ui.fragment.ShopNameDialogFragment;
import com.dianping.communication.ui.fragment.ToastDialogFragment;
import com.dianping.communication.utils.DensityUtils;
import com.dianping.communication.utils.ScreenUtils;
import com.dianping.communication.utils.ToastUtils;
import com.dianping.communication.view.ChatViewCallback;
import com.dianping.communication.view.InputViewCallback;
import com.dianping.communication.view.RobotMessageCallback;
import com.dianping.dataservice.MApiCallback;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.models.ImChatIconDO;
import com.dianping.models.ImCommonResponseDO;
import com.dianping.models.ImMessageTipDo;
import com.dianping.models.ImNativeOperateResponse;
import com.dianping.models.MerchantGuessLikeItemDO;
import com.dianping.models.QuickReplyDo;
import com.dianping.models.QuickReplyGroupDO;
import com.dianping.models.QuickReplyListDo;
import com.dianping.models.RobotAutoReplayStatuVO;
import com.dianping.models.UserInfoFiledDO;
import com.dianping.parrot.kit.adapter.MessageAdapter;
import com.dianping.parrot.kit.album.collection.SelectedItemCollection;
import com.dianping.parrot.kit.album.entity.RobotMessageModel;
import com.dianping.parrot.kit.album.fragment.MediaSelectionFragment;
import com.dianping.parrot.kit.commons.BellKeyboard;
import com.dianping.parrot.kit.commons.BellKit;
import com.dianping.parrot.kit.commons.MessageWrapper;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.kit.commons.model.ImageMessage;
import com.dianping.parrot.kit.generate.MessageTypeGenerate;
import com.dianping.parrot.kit.mvp.ChatPresenter;
import com.dianping.parrot.kit.mvp.IChatPresenter;
import com.dianping.parrot.kit.mvp.IView;
import com.dianping.parrot.kit.mvp.PollingService;
import com.dianping.parrot.kit.utils.MoonUtils;
import com.dianping.parrot.kit.widget.ChatInputView;
import com.dianping.parrot.kit.widget.MessageList;
import com.dianping.parrot.kit.widget.SuperSwipeRefreshLayout;
import com.dianping.parrot.kit.widget.bubble.BubbleLayout;
import com.dianping.parrot.kit.widget.fragment.AddQuickFragment;
import com.dianping.parrot.kit.widget.fragment.BaseDialogFragment;
import com.dianping.parrot.kit.widget.fragment.PreviewImageFragment;
import com.dianping.parrot.parrotlib.Parrot;
import com.dianping.parrot.parrotlib.callback.MessageCallback;
import com.dianping.parrot.parrotlib.common.SenderType;
import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.android.common.statistics.utils.PageUtils;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BellChatActivity extends FragmentActivity implements BellKeyboard.ILayoutUp,
        IView, MediaSelectionFragment.SelectionProvider,
        BaseDialogFragment.IExtensionDialogFragment, AddQuickFragment.QuickAddListener,
        ChatViewCallback, InputViewCallback, RobotMessageCallback,
        MApiCallback<MApiRequest, MApiResponse> {

    /**
     * Main presenter. It pulls and resends messages, queries and toggles robot status, loads quick
     * replies and chat icons, and runs edits. getPresenter returns it, and resetPollingTime hands
     * it to the polling service wrapped in a WeakReference.
     */
    ChatPresenter chatPresenter;

    ChatInputView chatInputView;

    /**
     * Session-level presenter. It is given the user, shop and source identifiers in initPresenters
     * and handles tags, transfer checks, the agreement check, record deletion and intent requests
     * after a send.
     */
    private ChatPresenter2 sessionPresenter;
    /**
     * Requests robot reply suggestions. It is triggered by input text of 2 to 10 characters, by a
     * poll callback and, throttled, by pushed messages; results come back through
     * onRobotMessagesLoaded.
     */
    private RecommendPresenter robotQueryPresenter;

    /**
     * Tip line above the input box; showTipOverInput fills it and disables input, and
     * removeHintShow hides it again and re-enables input.
     */
    TextView hintView;

    MessageList messageList;
    ProgressBar loadingProgress;
    TextView refreshText;
    ImageView refreshArrow;

    /**
     * Shown when new messages arrive while the list is not at its bottom. Tapping it, or scrolling
     * until position 0 is fully visible, hides it.
     */
    ImageView scrollDownButton;

    /**
     * Holds the displayed messages. The id lookups, the image preview and the first/last id scans
     * all read from it, so it must exist before registerListeners runs.
     */
    MessageAdapter messageAdapter;

    LinearLayout guessLikeContainer;

    String shopId;
    String shopName;
    String shopLogo;

    String source;

    String userId;
    String userName;
    String userLogo;

    String unusedParam;
    /**
     * Chat type taken from the intent URI; "0" keeps the input box visible and enables the
     * online-chat queries in initPresenters, and any other value hides the input box.
     */
    String chatType;

    /**
     * Source reported as page custom info in onResume; "1" is used when the URI carries none.
     */
    String detailSource;
    String reviewId;

    RelativeLayout contentLayout;
    LinearLayout tipsContainer;

    TextView tipTextView;
    RelativeLayout tipLayout;

    /**
     * Media selection state, restored from savedInstanceState in initViews and written back in
     * onSaveInstanceState; the media picker reaches it through provideSelectedItemCollection.
     */
    SelectedItemCollection selectedItems;
    /**
     * Non-cancelable spinner shown while fetchMessageJumpUrl waits for its response, and dismissed
     * in both request callbacks.
     */
    ProgressDialog progressDialog;

    /** Fields offered in the edit menu opened from the long-press menu; none until the list arrives. */
    UserInfoFiledDO[] popupFields = new UserInfoFiledDO[0];

    /** Context menu shown on long-press of a text bubble. */
    MessageMenu messageMenu;

    /** Entries passed to {@link MessageMenu}. */
    List<String> tags = new ArrayList<>();

    /**
     * Listens for robotStatusAction broadcasts and forces the panel to the status given in the
     * "data" extra.
     */
    private BroadcastReceiver robotStatusReceiver;

    /** Broadcast action for robot-status updates. */
    private String robotStatusAction = "IMReplyRobotStatusUpdate";

    /**
     * Business id passed to the chat-icon query and the gray-policy query in initViews.
     */
    private final int imBizId = 100900;

    /**
     * Receiver for the input-value broadcast action; it is built around chatInputView, so it is
     * created only after the input view has been found.
     */
    InputValueReceiver inputValueReceiver;

    /**
     * Receives the publish action registered in onCreate, and is unregistered unconditionally in
     * onDestroy.
     */
    private PublishMessageReceiver pushReceiver = new PublishMessageReceiver();

    /**
     * True until the first onResume. That first resume skips a pull because initPresenters already
     * pulled.
     */
    private boolean firstResume = true;
    /**
     * Makes the agreement check in hasAccess run at most once for each instance of this activity.
     */
    private boolean accessChecked = false;

    /**
     * Throttle for robot suggestions on pushed messages: cleared after a request and set again by
     * pollTimer 3000 ms later.
     */
    private boolean robotQueryAllowed = true;
    /**
     * Blocks a second field edit while one is in progress; it is reset only when the field bottom
     * sheet is dismissed.
     */
    private boolean quickEditing = false;

    /**
     * Timer used to re-enable robotQueryAllowed; it is cancelled in onDestroy.
     */
    Timer pollTimer;


    /**
     * Whether the soft keyboard was already shown at the last layout pass.
     */
    boolean keyboardShown = false;

    FrameLayout robotLayout;
    LottieAnimationView robotAnimation;
    TextView robotStatusText;
    Button robotToggleButton;
    RelativeLayout robotPanel;
    /**
     * 机器人面板收起时的平移量
     */
    Float robotPanelOffset;
    /**
     * 机器人面板展开状态
     */
    boolean robotPanelExpanded = true;
    /**
     * 机器人状态：开启|关闭|暂停
     */
    int robotStatus;

    /**
     * Robot status codes. The toggle button switches ON to OFF and anything else to ON, and
     * showRobotStatus treats every non-ON code the same way.
     */
    private final int ROBOT_STATUS_ON = 1;
    private final int ROBOT_STATUS_OFF = 2;
    private final int ROBOT_STATUS_PAUSE = 3;

    /**
     * True until the first slide-in animation of the robot panel has ended. While it is true, the
     * toggle button ignores taps and status changes show no toast.
     */
    boolean showRobotTip = true;


    /** Type of the popup shown above the input box. */
    int popupType = 0;

    /**
     * Destination opened when the avatar of a received message is tapped; it is set by the
     * presenter through setAvatarJumpUrl.
     */
    private String avatarJumpUrl;

    /**
     * Popup above the input box. It is created lazily once by initPopupWindow, repositioned on
     * layout changes, and dismissed and nulled in onDestroy.
     */
    private PopupWindow popupWindow;
    private View popupView;

    /**
     * Bottom sheet listing editable user fields. It is replaced on each showPopupMenu call, and
     * endEdit dismisses the latest one.
     */
    private BottomSheetDialog popupDialog;

    /** Height taken from the content layout while the extension panel is open. */
    int keyboardOffset = 0;
    /**
     * Whether the extension dialog panel is currently open.
     */
    boolean extensionDialogOpen = false;

    /**
     * Binds views, starts the guess-like, chat-icon, robot-status, gray-status and field-list
     * queries, and wires the panel, input and list listeners. chatPresenter and
     * robotQueryPresenter are used throughout, so initPresenters must have run first.
     */
    private void initViews(Bundle savedInstanceState) {
        messageMenu = new MessageMenu(BellChatActivity.this);
        scrollDownButton = findViewById(ViewIds.scrollDownButton);
        hintView = findViewById(ViewIds.inputHint);
        contentLayout = findViewById(ViewIds.contentLayout);
        selectedItems = new SelectedItemCollection(this);
        // Restores any media selection saved by onSaveInstanceState; on a fresh start
        // savedInstanceState is null.
        selectedItems.onCreate(savedInstanceState);

        messageList = findViewById(ViewIds.messageList);
        chatInputView = findViewById(ViewIds.chatInputView);
        tipTextView = findViewById(ViewIds.shopTipText);
        tipLayout = findViewById(ViewIds.shopTipLayout);

        guessLikeContainer = findViewById(ViewIds.guessLikeContainer);
        tipsContainer = findViewById(ViewIds.tipsContainer);

        chatPresenter.queryGuessLike(shopId, userId);
        chatPresenter.queryChatIcons(shopId, userId, Integer.toString(imBizId));

        //bindings of robot status initiate
        robotLayout = findViewById(ViewIds.robotLayout);
        robotAnimation = findViewById(ViewIds.robotAnimation);
        robotStatusText = findViewById(ViewIds.robotStatusText);
        robotToggleButton = findViewById(ViewIds.robotToggleButton);
        robotPanel = findViewById(ViewIds.robotPanel);
        chatPresenter.queryRobotStatus(shopId, userId);
        //机器人板

        robotAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // robotPanelOffset is assigned only in showRobotStatus and is unboxed here, so the
                // panel can be animated only after a status has been shown.
                ObjectAnimator translationAnim;
                // Slides the panel between robotPanelOffset and 0 over 250 ms, in the direction
                // chosen by robotPanelExpanded, and then flips the flag so that the next tap
                // reverses the move.
                if (robotPanelExpanded) {
                    translationAnim = ObjectAnimator.ofFloat(robotPanel, "translationX", robotPanelOffset, 0);
                } else {
                    translationAnim = ObjectAnimator.ofFloat(robotPanel, "translationX", 0, robotPanelOffset);
                }
                translationAnim.setDuration(250).setInterpolator(new AccelerateDecelerateInterpolator());
                translationAnim.start();
                robotPanelExpanded = !robotPanelExpanded;
            }
        });

        robotToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until the first slide animation has finished and cleared
                // showRobotTip.
                if (showRobotTip) {
                    return;
                }
                // ON becomes OFF; OFF or PAUSE becomes ON. The panel changes only once the
                // presenter reports back through updateRobot.
                int targetStatus = (robotStatus == ROBOT_STATUS_ON ? ROBOT_STATUS_OFF : ROBOT_STATUS_ON);
                chatPresenter.updateRobotStatus(shopId, userId, targetStatus);
            }
        });

        findViewById(ViewIds.shopTipClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tipLayout != null) {
                    tipLayout.setVisibility(View.GONE);
                }
            }
        });
        //Input field Initiation

        chatInputView.setEnabled(false);
        chatInputView.initEmotionKeyboard(BellChatActivity.this, contentLayout);
        chatInputView.setPresenter(chatPresenter);

        /**
         * 会话框文字改变事件
         */
        chatInputView.setInputTextChange(new ChatInputView.InputTextChange() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = chatInputView.getEditView().getText();
                // Only input lengths from 2 to 10 characters ask for suggestions. For example,
                // "hi" (2) sends a query, while a single character or an 11-character text hides
                // the robot view.
                if (editable.length() <= 10 && editable.length() >= 2) {
                    robotQueryPresenter.requestRecommend(userId, shopId, editable.toString(), true, false);
                } else {
                    chatInputView.hideRobotView();
                }
            }
        });
        // Requests an initial suggestion set when the input view allows the robot view, before the
        // user has typed anything.
        if (chatInputView.isCanShowRobotView()) {
            robotQueryPresenter.requestRecommend(userId, shopId, "", false, true);
        }

        chatInputView.setRobotChange(new ChatInputView.IRobotChange() {
            @Override
            public void onRobotChange() {
                messageList.scrollToEndByPosition(0);
            }
        });


        // Stable ids let the RecyclerView keep item identity across the in-place updates done by
        // updateMessage and updateMessageCommon.
        messageAdapter = new MessageAdapter(BellKit.getInstance().getImageLoader(), this, messageList.getStyle(),
                messageList.getRecyclerView());
        messageAdapter.setHasStableIds(true);

        chatPresenter.getGrayStatus(imBizId, shopId, "kdbMsgTab");
        chatPresenter.getFiledList(shopId, userId);

        messageList.setHeaderView(createHeaderView());
        // Zero-length item animations plus disabled change animations make inserts and in-place
        // updates redraw at once, with no fade or cross-fade.
        messageList.getRecyclerView().getItemAnimator().setAddDuration(0);
        messageList.getRecyclerView().getItemAnimator().setChangeDuration(0);
        messageList.getRecyclerView().getItemAnimator().setMoveDuration(0);
        messageList.getRecyclerView().getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) messageList.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);

        messageList.setTargetScrollWithLayout(true);
        messageList.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

            // Switches the header from arrow to spinner and asks for a pull; the spinner is hidden
            // again in onComplete.
            @Override
            public void onRefresh() {
                refreshText.setText("");
                refreshArrow.setVisibility(View.GONE);
                BellChatActivity.this.loadingProgress.setVisibility(View.VISIBLE);
                chatPresenter.pullMessage(0, false, false, MessageCallback.PullType.PULL);
            }

            @Override
            public void onPullEnable(boolean enable) {
                // The arrow points down (0°) while pulling is not yet enough and turns 180° once
                // releasing would refresh.
                refreshText.setText(enable ? "" : "");
                refreshArrow.setVisibility(View.VISIBLE);
                refreshArrow.setRotation(enable ? 180 : 0);
            }

            @Override
            public void onPullDistance(int distance) {
            }
        });

        messageList.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Hides the scroll-down button once scrolling stops with position 0, the bottom,
                // fully visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.findFirstCompletelyVisibleItemPosition() == 0
                        && scrollDownButton.getVisibility() == View.VISIBLE) {
                    scrollDownButton.setVisibility(View.GONE);
                }
            }
        });


        messageList.setAdapter(messageAdapter);
        // A null chatType leaves the input box at its layout default; "0" shows it and any other
        // value hides it.
        if (chatType != null) {
            chatInputView.setVisibility(!chatType.equals("0") ? View.GONE : View.VISIBLE);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);

        inputValueReceiver = new InputValueReceiver(chatInputView);
        IntentFilter inputValueFilter = new IntentFilter();
        inputValueFilter.addAction("SET_DZIM_INPUT_VALUE");
        registerAppReceiver(inputValueReceiver, inputValueFilter);
    }

    /**
     * From API 33 (TIRAMISU) a runtime-registered receiver must declare whether it is exported;
     * RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. Older levels use the plain
     * overload.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /** 机器人开关展示动画 */
    private void startRobotSlideAnimation() {

        // Builds the slide-in (offset to 0) and slide-out (0 to offset) animations on the same
        // translationX property.
        ObjectAnimator translationAnim1 = ObjectAnimator.ofFloat(robotPanel, "translationX", robotPanelOffset, 0);
        ObjectAnimator translationAnim2 = ObjectAnimator.ofFloat(robotPanel, "translationX", 0, robotPanelOffset);

        AnimatorSet animatorSet = new AnimatorSet();
        translationAnim1.setDuration(250).setInterpolator(new AccelerateDecelerateInterpolator());
        translationAnim2.setDuration(250).setInterpolator(new AccelerateDecelerateInterpolator());

        // The slide-out waits for both the 3000 ms delay and the slide-in, and both of those begin
        // when the set starts. The panel therefore slides in over 250 ms, stays, and slides back
        // out from about 3000 ms.
        animatorSet.play(translationAnim2).after(3000).after(translationAnim1);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the flag here enables the toggle button and the status toasts in
                // showRobotStatus.
                showRobotTip = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animatorSet.start();
    }

    /**
     * Compiles the pattern on every call and requires the whole id to match (matches, not find).
     * The first/last message lookups use it to skip ids that do not fit.
     */
    public static boolean matchesMessageIdPattern(String messageId) {
        Pattern pattern = Pattern.compile("");
        Matcher matcher = pattern.matcher(messageId);
        return matcher.matches();
    }

    /**
     * Creates the three presenters and starts the first pull. onCreate calls it before initViews,
     * because initViews dereferences chatPresenter and robotQueryPresenter.
     */
    private void initPresenters() {
        sessionPresenter = new ChatPresenter2(this);
        robotQueryPresenter = new RecommendPresenter(this);
        chatPresenter = new ChatPresenter(this);
        int sessionType = 0;
        // A null or non-numeric chatType throws here and is logged, leaving sessionType at 0. Such
        // a chat then takes the type-0 path below.
        try {
            sessionType = Integer.parseInt(chatType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        sessionPresenter.setIdentifiers(userId, shopId, source);
        chatPresenter.onCreate(shopId, userId, shopName, shopLogo, userName, userLogo, sessionType, source, reviewId);
        chatPresenter.setPollMessage(new ChatPresenter.IPollMessage() {
            @Override
            public void hasPollMessage() {
                robotQueryPresenter.requestRecommend(userId, shopId, "", false, false);
            }
        });

        // Online functions, the business card and quick replies are fetched only for type-0 chats,
        // the same chats that keep the input box visible.
        if (sessionType == 0) {
            chatPresenter.doGetOnlineChatFunctions();
            chatPresenter.getBusinessCard(null);
            chatPresenter.queryQuickReplyGroup();
            chatPresenter.queryQuickReply(true);
        }

        chatPresenter.updateChatStatus();
        // First message pull. Because this has already run, onResume skips its own pull on the
        // first resume.
        chatPresenter.pullMessage(0, true, true, MessageCallback.PullType.PULL);
        sessionPresenter.loadTag();
        sessionPresenter.checkTransfer();
    }

    /**
     * Fills the two title texts and the back button. userName goes into the view named
     * shopNameView, and shopName goes into the view named memberLevelView.
     */
    private void initTitleBar() {
        TextView shopNameView = findViewById(ViewIds.titleUserName);
        shopNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        shopNameView.setText(this.userName);
        TextView memberLevelView = findViewById(ViewIds.titleShopName);
        memberLevelView.setTextColor(Color.parseColor(""));
        memberLevelView.setText(this.shopName);
        // Posted so that the check runs after the text has been laid out; before that, getLayout
        // returns null and no ellipsis can be detected.
        memberLevelView.post(() -> checkTitleEllipsis(memberLevelView));

        findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Drops everything from the last semicolon on; for example "a;b;c" becomes "a;b", and a string
     * with no semicolon is returned unchanged. Null or empty input yields an empty string.
     */
    private String truncateAfterSemicolon(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (str.contains(";")) {
                int index = str.lastIndexOf(";");
                str = str.substring(0, index);
            }
        } else {
            str = "";
        }
        return str;
    }

    /**
     * 判断是否出现显示不全的情况，如果显示不全，显示拓展按钮，点击事件显示全部名称
     *
     * @param shopNameTextView
     */
    private void checkTitleEllipsis(TextView shopNameTextView) {
        try {
            // getEllipsisCount(0) above 0 means the first line was cut. Only then is the expand
            // icon shown and the title row made to open the full-name dialog. Any exception is
            // swallowed, leaving the title as is.
            if (shopNameTextView.getLayout() != null && shopNameTextView.getLayout().getEllipsisCount(0) > 0) {
                findViewById(ViewIds.titleExpandIcon).setVisibility(View.VISIBLE);
                findViewById(ViewIds.titleLayout).setOnClickListener(view -> onEllipsisExpandClick(view));
            }
        } catch (Exception ignored) {

        }
    }

    private void onEllipsisExpandClick(View view) {
        showShopNameDialog(shopName);
    }

    private View createHeaderView() {
        View headerView = LayoutInflater.from(BellChatActivity.this).inflate(ChatViewTypes.refreshHeader, null);
        loadingProgress = (ProgressBar) headerView.findViewById(ViewIds.refreshProgress);
        refreshText = (TextView) headerView.findViewById(ViewIds.refreshText);
        refreshText.setText("");
        refreshArrow = (ImageView) headerView.findViewById(ViewIds.refreshArrow);
        refreshArrow.setVisibility(View.VISIBLE);
        refreshArrow.setImageResource(CommunicationIcons.refreshArrow);
        loadingProgress.setVisibility(View.GONE);

        return headerView;
    }

    /**
     * Logs the click, then either opens the item's URL or reports the click to the presenter.
     */
    private void onGuessLikeItemClick(String pageId, Map<String, Object> values, MerchantGuessLikeItemDO guessLike, View v) {

        StatisticsFacade.getChannel("").writeModelClick(pageId, "", values, "");

        // Only actionType 1 with a non-empty url navigates; every other item reports its clickType
        // through guessClick instead.
        if (guessLike.actionType == 1 && guessLike.url != null && guessLike.url.length() > 0) {
            MoonUtils.TitansIntentUtils.startActivity(this, guessLike.url);
            return;
        }
        chatPresenter.guessClick(userId, shopId, guessLike.clickType);
    }


    /**
     * Without a data URI every field stays null, and a parameter missing from the URI also reads
     * as null. Later code such as the chatType parse and the robot queries must handle that.
     */
    private void parseIntentParams() {
        Uri intentUri = getIntent().getData();
        if (intentUri != null) {
            shopId = intentUri.getQueryParameter("shopId");
            userId = intentUri.getQueryParameter("userId");
            shopName = intentUri.getQueryParameter("shopName");
            shopLogo = intentUri.getQueryParameter("shopLogo");
            userName = intentUri.getQueryParameter("userName");
            userLogo = intentUri.getQueryParameter("userLogo");
            unusedParam = intentUri.getQueryParameter("");
            chatType = intentUri.getQueryParameter("chatType");
            source = intentUri.getQueryParameter("source");
            reviewId = intentUri.getQueryParameter("reviewId");
            detailSource = intentUri.getQueryParameter("detailSource");
        }
    }

    private void initPopupWindow(){
        // The popup is built once. popupType chooses the layout only at that first creation, so a
        // later showPopView with another type reuses the first layout.
        if (popupWindow == null) {

            popupView = getLayoutInflater().inflate(popupType == 17 ? ChatViewTypes.popupForType17 : ChatViewTypes.popupDefault, null);
            // Tapping anywhere on the popup closes it through dismissPop, which also records that
            // it was seen.
            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BellChatActivity.this.dismissPop();
                }
            });
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(false);
        }
    }


    /**
     * Registers listeners that need messageAdapter and chatInputView to exist: layout tracking for
     * the keyboard and popup, list touch handling, scroll-down, resend, per-type message taps,
     * avatar taps and long-press menus.
     */
    private void registerListeners() {
        View contentView = getWindow().getDecorView();
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Each layout pass, including those caused by the keyboard opening or closing,
                // re-anchors a showing popup to the edit layout on the next loop iteration. Its x
                // offset is screen width minus popup width, which aligns it to the right, and it
                // sits 130 dp (type 17) or 160 dp (other types) above the anchor.
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()&& popupWindow != null) {
                            if(popupWindow.isShowing()) {
                                popupWindow.update(
                                        chatInputView.getEditLayout(),
                                        ScreenUtils.getScreenWidth(BellChatActivity.this) - popupWindow.getWidth(),
                                        -DensityUtils.dp2px(BellChatActivity.this,  popupType == 17 ? 130 : 160),
                                        popupWindow.getWidth(),
                                        popupWindow.getHeight()
                                );
                            }
                        }
                    }
                }, 0);


                // Edge detection on the keyboard: the list scrolls to the bottom once when the
                // keyboard appears, not on every later layout pass while it stays open.
                if (chatInputView.getKeyBoard().isSoftInputShown()) {
                    if (keyboardShown) {
                        return;
                    }
                    messageList.scrollToEndByPosition(0);
                    keyboardShown = true;
                } else {
                    keyboardShown = false;
                }

            }
        });

        messageList.getTarget().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Acts only on the finger lifting, closing the soft keyboard and the extension
                // layout. It returns false so the list still receives the event for scrolling and
                // clicks.
                if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                if (chatInputView.getKeyBoard().isSoftInputShown()) {
                    chatInputView.getKeyBoard().hideSoftInput();
                }
                chatInputView.getKeyBoard().hideEFLayout();
                return false;
            }
        });

        scrollDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (messageList.getRecyclerView().getLayoutManager() != null) {
                    scrollDownButton.setVisibility(View.GONE);
                    messageList.getRecyclerView().getLayoutManager().scrollToPosition(0);
                }
            }
        });

        messageAdapter.setOnMsgResendListener(new MessageAdapter.OnMsgResendListener() {
            @Override
            public void onMessageResend(SenderType senderType, BaseMessage message) {
                // Chooses the dialog by send status. Sensitive or illegal messages cannot be
                // resent, failed ones ask for confirmation, and black-blocked ones show the
                // message's own tip. Any other status is ignored.
                if (message.getSendStatus() == BaseMessage.SendStatus.SEND_SENSITIVE
                        || message.getSendStatus() == BaseMessage.SendStatus.SEND_ILLEGAL) {
                    showErrorDialog("该消息包含敏感词,无法再次发送");
                } else if (message.getSendStatus() == BaseMessage.SendStatus.SEND_FAILED) {
                    showResendConfirm(message);
                } else if (message.getSendStatus() == BaseMessage.SendStatus.SEND_BLACKBLOCK) {
                    showErrorDialog(message.getMessageTip());
                }
            }
        });

        messageAdapter.registerMsgTypeItemClickListener(new MessageAdapter.OnMsgTypeItemClickListener() {
            @Override
            public void onMsgTypeItemClickListener(BaseMessage message) {
                // Collects every image in adapter order (index 0 is newest) as id to display URL,
                // preferring the local path, then the large remote URL, then the small one.
                List<MessageWrapper> baseMessageList = messageAdapter.getmItems();
                Map<String, String> messageMap = new LinkedHashMap<>();
                for (int i = 0; i < baseMessageList.size(); i++) {
                    MessageWrapper wrapper = baseMessageList.get(i);
                    BaseMessage msg = wrapper.message;
                    if (msg instanceof ImageMessage) {
                        ImageMessage imageMessage = (ImageMessage) msg;
                        String messageId = imageMessage.getMessageId();
                        String imageUrl;
                        if (!TextUtils.isEmpty(imageMessage.getLocalPath())) {
                            imageUrl = imageMessage.getLocalPath();
                        } else {
                            //处理url中分号后的字符串
                            imageUrl = !TextUtils.isEmpty(imageMessage.getRemoteLargeURL()) ?
                                    truncateAfterSemicolon(imageMessage.getRemoteLargeURL()) : truncateAfterSemicolon(imageMessage.getRemoteSmallURL());
                        }
                        // LinkedHashMap keeps first-seen order. A repeated id keeps its first
                        // position but takes the later URL.
                        messageMap.put(messageId, imageUrl);
                    }
                }
                int currentIndex = 0;
                List<String> valueList = new ArrayList<>();
                for (Map.Entry<String, String> entry : messageMap.entrySet()) {
                    String value = entry.getValue();
                    valueList.add(value);
                }
                // The reversed list runs oldest to newest, which is the order the preview pages
                // through.
                List<String> reversedList = new ArrayList<>(valueList);
                Collections.reverse(reversedList);
                if (message instanceof ImageMessage) {
                    ImageMessage iMessage = (ImageMessage) message;
                    Set<String> keys = messageMap.keySet();
                    String[] keyArray = keys.toArray(new String[keys.size()]);
                    for (int i = 0; i < keyArray.length; i++) {
                        if (iMessage.getMessageId().equals(keyArray[i])) {
                            currentIndex = i;
                            break;
                        }
                    }
                }
                // Converts the adapter-order index into the reversed list. With images A (newest),
                // B and C, tapping B gives 3-1-1=1 and tapping A gives 2. If the tapped id is not
                // found, the index stays 0 and maps to the newest image. An empty list gives -1,
                // which is clamped to 0.
                currentIndex = reversedList.size() - 1 - currentIndex;
                currentIndex = currentIndex >= reversedList.size() ? 0 : currentIndex;
                currentIndex = currentIndex < 0 ? 0 : currentIndex;
                PreviewImageFragment previewImageFragment = new PreviewImageFragment();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("image_list", (ArrayList<String>) reversedList);
                bundle.putInt("current_image_index", currentIndex);
                previewImageFragment.setArguments(bundle);
                previewImageFragment.show(getSupportFragmentManager().beginTransaction(), "image_preview");
            }
        }, "2");

        // For message types 3, 4, 6 and 7, the real destination is fetched from the message's jump
        // URL before navigating.
        messageAdapter.registerMsgTypeItemClickListener(new MessageAdapter.OnMsgTypeItemClickListener() {
            @Override
            public void onMsgTypeItemClickListener(BaseMessage message) {
                fetchMessageJumpUrl(message);
            }
        }, "3", "4", "6", "7");

        messageAdapter.registerMsgTypeItemClickListener(new MessageAdapter.OnMsgTypeItemClickListener() {
            @Override
            public void onMsgTypeItemClickListener(BaseMessage message) {
                if (message instanceof SubscriptionMessage) {
                    SubscriptionMessage subscriptionMessage = (SubscriptionMessage) message;
                    int state = subscriptionMessage.getState();
                    // State 0 opens the confirm page in PicassoActivity and passes the message id
                    // as a JSON string under "messageid". State 1, which
                    // updateMessageForSubscriptionNotificationMessage sets, opens the stored jump
                    // URL. Other states do nothing.
                    if (state == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "MTAParrotPicassoJS/src/extension/OrderToConfirmDetail-bundle.js");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("messageid", message.getMessageId());
                            bundle.putString("messageid", jsonObject.toString());
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                        Intent intent = new Intent(BellChatActivity.this, PicassoActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (state == 1) {
                        MoonUtils.TitansIntentUtils.startActivity(BellChatActivity.this, message.getJumpUrl());
                    }
                }
            }
        }, "17");

        messageAdapter.setOnAvatarClickListener(new MessageAdapter.OnAvatarClickListener() {
            @Override
            public void onAvatarClick(BaseMessage message) {
                // Only avatars of received messages react, and only when a jump URL has been
                // provided. Failures such as a missing handler activity are swallowed.
                if (!message.isSender() && !TextUtils.isEmpty(avatarJumpUrl)) {
                    try {
                        Uri uri = Uri.parse(avatarJumpUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception ex) {

                    }
                }
            }
        });


        messageAdapter.setMsgLongClickListener(new MessageAdapter.OnMsgLongClickListener() {
            @Override
            public void onMessageLongClick(BaseMessage message, View anchor) {
                String longClickPageId = PageUtils.getPageKey(BellChatActivity.this);
                Map<String, Object> userData1 = new HashMap<>();
                userData1.put("account_id", BellKit.getInstance().getAccountId());
                userData1.put("shop_id", shopId);
                StatisticsFacade.getChannel("")
                        .writeModelView(longClickPageId, "", userData1, "");

                // Only received plain-text bubbles get the menu. It is centred horizontally on the
                // bubble and placed 25 dp above the bubble's top edge.
                if (MessageTypeGenerate.RECEIVE_TEXT.getType().equals(message.getMessageType().getType())) {
                    int[] location = new int[2];
                    anchor.getLocationOnScreen(location);
                    int centerX = location[0] + (anchor.getWidth() / 2);
                    int offset = DensityUtils.dp2px(BellChatActivity.this, 25F);
                    int centerY = location[1] - offset;
                    messageMenu.show(anchor, 0, centerX, centerY, tags, new MessageMenu.OnMenuClickListener() {
                        @Override
                        public void onChildClick(View view, int groupPosition, int childPosition) {

                            String pageId = PageUtils.getPageKey(BellChatActivity.this);
                            Map<String, Object> gv2 = new HashMap<>();
                            gv2.put("account_id", BellKit.getInstance().getAccountId());
                            gv2.put("shop_id", shopId);

                            if (anchor instanceof TextView) {
                                TextView tv = (TextView) anchor;
                                String text = tv.getText().toString();
                                // Entry 0 copies the bubble text, skipping empty text. Any other
                                // entry opens the field bottom sheet with that text. The entries
                                // come from tags: one is added in onCreate, and a second is added
                                // when the gray policy is on.
                                if (childPosition == 0) {
                                    StatisticsFacade.getChannel("")
                                            .writeModelClick(pageId, "", gv2, "");
                                    if (!TextUtils.isEmpty(text)) {
                                        copyToClipboard(BellChatActivity.this, text);
                                    }
                                } else {
                                    StatisticsFacade.getChannel("")
                                            .writeModelClick(pageId, "", gv2, "");
                                    showPopupMenu(text);
                                }
                            }
                        }

                        @Override
                        public boolean onGroupClick(View view, View viewFlipper, int groupPosition) {
                            // Returning true consumes group clicks, so the menu never expands a
                            // group.
                            return true;
                        }
                    });
                }
            }
        });
    }

    /**
     * Adds the tapped label to the shared statistics map and logs it, then starts one edit. doEdit
     * takes the 1-based position, so the first listed field is sent as 1. quickEditing blocks
     * further taps until the sheet is dismissed.
     */
    private void onPopupItemSelected(Map<String, Object> datas, String pageId, String text, AdapterView<?> parent, View itemView, int position, long id){

        datas.put("type", ((TextView) itemView.findViewById(ViewIds.fieldItemText)).getText().toString());
        StatisticsFacade.getChannel("").writeModelClick(pageId, "", datas, "");
        if (quickEditing) {
            return;
        }
        quickEditing = true;
        // Shows the row's spinner as feedback; it goes away with the sheet when endEdit dismisses
        // it.
        itemView.findViewById(ViewIds.fieldItemLoading).setVisibility(View.VISIBLE);
        chatPresenter.doEdit(shopId, userId, position + 1, text);
    }

    private void onPopupDismissed(DialogInterface dialog){
        quickEditing = false;
    }

    private void dismissPopupMenu(View view){
        popupDialog.dismiss();
    }

    /**
     * Builds a bottom sheet from popupFields, logs its view event, and routes row taps to
     * onPopupItemSelected together with the bubble text.
     */
    private void showPopupMenu(String text) {
        String pageId = PageUtils.getPageKey(this);
        Map<String, Object> userData1 = new HashMap<>();
        userData1.put("account_id", BellKit.getInstance().getAccountId());
        userData1.put("shop_id", shopId);
        StatisticsFacade.getChannel("")
                .writeModelView(pageId, "", userData1, "");

        LinearLayout popupRootView = (LinearLayout) LayoutInflater.from(this).inflate(ChatViewTypes.fieldMenu, null);
        ListView popupListView = popupRootView.findViewById(ViewIds.fieldList);
        popupListView.addFooterView(new View(this), null, true);
        ImageView closeButton = popupRootView.findViewById(ViewIds.fieldMenuClose);
        List<String> items = new ArrayList<>();
        Map<String, Object> itemValues = new HashMap<>();
        // Null fields and fields with an empty desc are skipped. List positions therefore count
        // only the kept fields, and the edit index refers to this filtered list, not to
        // popupFields.
        for (UserInfoFiledDO menuField : popupFields) {
            if (menuField != null
                    && !TextUtils.isEmpty(menuField.desc)) {
                items.add(menuField.desc);
                itemValues.put(menuField.desc, menuField.type);
            }
        }
        LayoutTextAdapter popupMenuAdapter = new LayoutTextAdapter(this, ChatViewTypes.fieldMenuItem, items);
        popupListView.setAdapter(popupMenuAdapter);
        popupListView.setOnItemClickListener((parent, itemView, position, id) -> onPopupItemSelected(userData1, pageId, text, parent, itemView, position, id));

        popupDialog = new BottomSheetDialog(BellChatActivity.this, DialogStyles.fieldMenuTheme);
        popupDialog.setContentView(popupRootView);
        // Dismissal by any route (close button, endEdit or back) clears quickEditing so the next
        // sheet accepts taps.
        popupDialog.setOnDismissListener(dialog -> onPopupDismissed(dialog));
        closeButton.setOnClickListener(view -> dismissPopupMenu(view));
        popupDialog.show();

    }

    /**
     * Registers the publish and robot-status receivers before any view work, seeds the first menu
     * entry, and then runs the setup steps in their required order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ChatViewTypes.chatActivity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dianping.mta.parrot.publish.key");
        registerAppReceiver(pushReceiver, intentFilter);

        robotStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing or non-numeric "data" extra makes parseInt throw
                // NumberFormatException, and the broadcast is ignored. Otherwise needUpdate=true
                // forces the panel to the given status without a server response.
                int robotStatus;
                try {
                    robotStatus = Integer.parseInt(intent.getStringExtra("data"));
                } catch (NumberFormatException ex) {
                    return;
                }
                updateRobot(null, robotStatus, true);
            }
        };
        IntentFilter robotIntentFilter = new IntentFilter(robotStatusAction);
        registerAppReceiver(robotStatusReceiver, robotIntentFilter);
        // First long-press menu entry, which the copy branch handles at position 0.
        tags.add("");
        parseIntentParams();
        initTitleBar();
        initPresenters();
        initViews(savedInstanceState);
        registerListeners();
    }

    /**
     * Records the status, sets the panel's hide distance and label, and plays the matching
     * animation. Status ON uses 158 dp; OFF and PAUSE both use 180 dp and the paused text.
     */
    private void showRobotStatus(int status) {
        robotStatus = status;
        if (robotStatus == ROBOT_STATUS_ON) {
            robotPanelOffset = (float) dpToPx(158);
            // While robotPanelExpanded is set, the panel is moved straight to the hide distance
            // that was just computed.
            if (robotPanelExpanded) {
                robotPanel.setTranslationX(robotPanelOffset);
            }
            robotStatusText.setText("");
            robotToggleButton.setText("");
            robotAnimation.setAnimation(AnimationRes.robotResumed);
            robotAnimation.playAnimation();
            // Toasts are held back until the first slide animation has ended, so the initial
            // status load is shown silently.
            if (!showRobotTip) {
                onShowMessage("智能回复已恢复");
            }
        } else {
            robotPanelOffset = (float) dpToPx(180);
            if (robotPanelExpanded) {
                robotPanel.setTranslationX(robotPanelOffset);
            }
            robotStatusText.setText("智能回复已暂停");
            robotToggleButton.setText("");
            robotAnimation.setAnimation(AnimationRes.robotPaused);
            robotAnimation.playAnimation();
            if (!showRobotTip) {
                onShowMessage("智能回复已暂停");
            }
        }
        robotLayout.setVisibility(View.VISIBLE);
        // Until the first slide has ended, each status shown here starts the slide-in, hold and
        // slide-out sequence.
        if (showRobotTip) {
            startRobotSlideAnimation();
        }
    }

    private void hideRobotLayout() {
        robotLayout.setVisibility(View.GONE);
    }

    private void showResendConfirm(BaseMessage message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("");
        dialog.setMessage("是否重新发送消息");
        dialog.setNegativeButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        dialog.setPositiveButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                chatPresenter.reSendMessage(message);
                arg0.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the spinner and issues an uncached GET to the message's jump URL. Any identical
     * request already running for this callback is aborted first. The result arrives in
     * onRequestFinish or onRequestFailed.
     */
    private void fetchMessageJumpUrl(BaseMessage message) {
        if (progressDialog != null) {
            progressDialog.show();
        }
        MApiRequest request = BasicMApiRequest.mapiGet(message.getJumpUrl(), CacheType.DISABLED);
        Parrot.getInstance().getMApiService().abort(request, this, true);
        Parrot.getInstance().getMApiService().exec(request, this);
    }


    /**
     * 已同意
     */
    @Override
    public void hasAccess(boolean isAgree) {
        // Only a refusal triggers the agreement check, and only the first time in this instance.
        if (!isAgree) {
            if (!accessChecked) {
                sessionPresenter.checkAgreement();
                accessChecked = true;
            }
        }
    }

    /**
     * 查询灰度
     */
    @Override
    public void setGrayPolicy(boolean test) {
        // A positive gray policy adds the second long-press menu entry, which opens the field
        // bottom sheet.
        if (test) {
            tags.add("");
        }
    }

    /**
     * 判断是否有message
     */
    @Override
    public boolean hasMessageById(BaseMessage message) {
        return hasMessageId(message.getMessageId());
    }

    /**
     * 判断message的id是否存在
     */
    @Override
    public boolean hasMessageId(String messageId) {
        // Returns false when the adapter does not exist yet or the id is null or empty, instead of
        // asking the adapter.
        if (messageAdapter != null && !TextUtils.isEmpty(messageId)) {
            return messageAdapter.hasMessageId(messageId);
        }
        return false;
    }


    /**
     * 更新消息状态
     */
    @Override
    public void updateReadStatusByIds(String[] messageIds) {
        messageAdapter.updateMessageReadStatusByIds(messageIds);
    }

    @Override
    public void addPushMessage(List<BaseMessage> messages, boolean isNeedScroll) {

        // When the presenter says not to scroll, the scroll-down button tells the user that new
        // messages are below.
        if (!isNeedScroll && scrollDownButton.getVisibility() == View.GONE) {
            scrollDownButton.setVisibility(View.VISIBLE);
        }
        messageAdapter.addToEnd(messages, isNeedScroll);
        // Asks for robot suggestions at most once every 3000 ms. The TimerTask re-enables the flag
        // on the timer's own thread, and each throttled push starts a new Timer.
        if (robotQueryAllowed && chatInputView.isCanShowRobotView()) {
            robotQueryPresenter.requestRecommend(userId, shopId, "", false, false);
            robotQueryAllowed = false;
            pollTimer = new Timer();
            pollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    robotQueryAllowed = true;
                }
            }, 3000);
        }
    }

    /**
     * 列表是否滚动在最底部。
     */
    @Override
    public boolean isLastPosition() {
        // An empty list counts as being at the bottom. Otherwise it is at the bottom only when
        // position 0 is the first visible item.
        if (messageAdapter.getItemCount() > 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) ((RecyclerView) messageList.getTarget()).getLayoutManager();
            int lastPosition = layoutManager.findFirstVisibleItemPosition();
            Log.e("BellChatActivity", "Position = " + lastPosition);
            if (lastPosition != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 添加自己发送的消息
     */
    @Override
    public void addMessage(final BaseMessage message) {
        messageAdapter.addToStart(message, true);
    }

    /**
     * 将拉取到的消息加入列表。
     *
     * @param messages     消息列表
     */
    @Override
    public void addMessages(List<BaseMessage> messages, boolean isPullEnd) {
        // When isPullEnd is true, messages go through addToEnd and the list follows them only if
        // it is already at the bottom; if not, the scroll-down button is shown. When it is false,
        // they go through addToStart without scrolling.
        if (isPullEnd) {
            if (!isLastPosition() && scrollDownButton != null && scrollDownButton.getVisibility() == View.GONE) {
                scrollDownButton.setVisibility(View.VISIBLE);
            }
            messageAdapter.addToEnd(messages, isLastPosition());
        } else {
            messageAdapter.addToStart(messages, false);
        }
    }

    /**
     * 获取本地最新一条record的消息id
     */
    @Override
    public String getLastMessageId() {
        // Walks from index 0 upward and returns the first id that matches the pattern. An empty
        // list gives "0". If nothing matches, the id of the last item visited (the highest index)
        // is returned, not "0".
        if (messageAdapter == null || messageAdapter.getMessageList() == null
                || messageAdapter.getMessageList().size() <= 0) {
            return "0";
        }

        String msgId = "0";
        for (int i = 0; i < messageAdapter.getMessageList().size(); i++) {
            BaseMessage message = (BaseMessage) messageAdapter.getMessageList().get(i);
            msgId = message.getMessageId();
            if (matchesMessageIdPattern(msgId)) {
                return msgId;
            }
        }
        return msgId;
    }

    /**
     * 獲取最後一條消息
     */
    @Override
    public BaseMessage getLastMessage() {
        // Same scan as getLastMessageId, but it returns the matching message itself and null when
        // nothing matches.
        if (messageAdapter == null || messageAdapter.getMessageList() == null
                || messageAdapter.getMessageList().size() <= 0) {
            return null;
        }

        for (int i = 0; i < messageAdapter.getMessageList().size(); i++) {
            BaseMessage message = (BaseMessage) messageAdapter.getMessageList().get(i);
            String msgId = message.getMessageId();
            if (matchesMessageIdPattern(msgId)) {
                return message;
            }
        }
        return null;
    }


    /**
     * 获取上次拉去消息的id参数
     */
    @Override
    public String getFirstMessageId() {
        // Walks from the highest index down to 0, the reverse of getLastMessageId. If nothing
        // matches, it falls back to the id at index 0. An empty list gives "0".
        if (messageAdapter == null || messageAdapter.getMessageList() == null
                || messageAdapter.getMessageList().size() <= 0) {
            return "0";
        }

        String msgId = "0";
        for (int i = messageAdapter.getMessageList().size() - 1; i >= 0; i--) {
            BaseMessage message = (BaseMessage) messageAdapter.getMessageList().get(i);
            msgId = message.getMessageId();
            if (matchesMessageIdPattern(msgId)) {
                return msgId;
            }
        }
        return msgId;
    }

    /**
     * 更新拉取到的消息种从服务器获取的信息。
     *
     * @param message 要被更新的新消息记录
     */
    @Override
    public void updateMessageCommon(BaseMessage message) {
        messageAdapter.updateMessageCommon(message.getMessageId(), message);
    }

    /**
     * 此接口用于推送时更新
     *
     * @param message 消息对象
     */
    @Override
    public void updateMessageFromPush(BaseMessage message) {
        messageAdapter.updateMessage(message.getMessageId(), message);
    }

    @Override
    public void sendIllegality(BaseMessage message, ImMessageTipDo illegalityFeedbackMessage) {
        // Adds a tip only when the feedback has a title. The tip's id is the original id plus
        // "_2", so it differs from the message it belongs to.
        if (illegalityFeedbackMessage != null && !TextUtils.isEmpty(illegalityFeedbackMessage.tipTitle)) {
            BaseMessage messageTip = BaseMessage.build();
            messageTip.messageId(message.getMessageId() + "_2")
                    .messageType(MessageTypeGenerate.RECEIVE_TEXTTIP)
                    .messageBody(illegalityFeedbackMessage.tipTitle)
                    .order(2);
            message.addTip(messageTip);
            // The tip is attached to the message right away, but adding it to the list is posted
            // to the list's UI thread queue.
            messageList.post(new Runnable() {
                @Override
                public void run() {
                    addMessage(messageTip);
                }
            });
        }
    }

    @Override
    public void doClickAdd(String content) {
        chatPresenter.insertQuickReplay(content);
    }

    @Override
    public void doClickEdit(String s) {

    }

    @Override
    public void endEdit() {
        popupDialog.dismiss();
    }


    @Override
    public void updateMessageForSubscriptionNotificationMessage(BaseMessage message) {
        if (message instanceof SubscriptionNotificationMessage) {
            SubscriptionNotificationMessage smessage = (SubscriptionNotificationMessage) message;
            String updateId = smessage.getUpdateMessageId();
            if (!TextUtils.isEmpty(updateId)) {
                // The notification names an earlier subscription message. If that message is in
                // the list, it is switched to state 1 with the notification's jump URL, which
                // makes tapping it open that URL.
                BaseMessage updateMessage = messageAdapter.getMessageById(updateId);
                if (updateMessage != null && updateMessage instanceof SubscriptionMessage) {
                    ((SubscriptionMessage) updateMessage).state(1).jumpUrl(message.getJumpUrl());
                    messageAdapter.updateMessage(updateId, updateMessage);
                }
            }
        }
    }

    @Override
    public boolean checkSubscriptionNotificationMessage(BaseMessage message) {
        if (message instanceof SubscriptionNotificationMessage) {
            SubscriptionNotificationMessage smessage = (SubscriptionNotificationMessage) message;
            String updateId = smessage.getUpdateMessageId();
            if (!TextUtils.isEmpty(updateId)) {
                // True only for a notification whose target id is non-empty and already present in
                // the list.
                return hasMessageId(updateId);
            }
        }
        return false;
    }

    @Override
    public void showDoubleDialog(String text, int error) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("");
        dialog.setMessage(text);
        dialog.setPositiveButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // The confirm button deletes the record with argument 1; onRecordDeleted reports
                // when that is done.
                sessionPresenter.deleteRecord(1);
            }
        });

        dialog.setNegativeButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void setChatIcons(ImChatIconDO[] chatIcons) {
        chatInputView.setChatIcons(chatIcons);
    }

    @Override
    public void releasePlusBtn() {
        if (chatInputView != null) {
            chatInputView.releaseBtn();
        }
    }

    @Override
    public void hidePlus() {
        if (chatInputView != null) {
            chatInputView.showPlus(false);
        }
    }

    /**
     * 更新机器人自动回复状态
     */

    @Override
    public void showRobot(RobotAutoReplayStatuVO robotAutoReplayStatuVO) {
        // The response's isShow flag decides whether the panel is shown with its status or hidden
        // entirely.
        if (robotAutoReplayStatuVO.isShow) {
            showRobotStatus(robotAutoReplayStatuVO.status);
        } else {
            hideRobotLayout();
        }
    }

    /**
     * 更新机器人 开关
     */
    @Override
    public void updateRobot(ImNativeOperateResponse operateResponse, int status, boolean needUpdate) {
        // Broadcasts pass needUpdate=true and always apply. Presenter responses apply only when
        // successful, and otherwise a message is toasted.
        if (needUpdate || (operateResponse != null && operateResponse.success)) {
            showRobotStatus(status);
        } else {
            onShowMessage("");
        }
    }

    @Override
    public void setTipsOverChatInputBox(String tips) {
        // A null or empty tip leaves the container as it was; only the close button hides it.
        if (tips != null && tips.length() > 0) {
            tipsContainer.setVisibility(View.VISIBLE);
            ((TextView) tipsContainer.findViewById(ViewIds.tipsText)).setText(tips);
            ((ImageView) tipsContainer.findViewById(ViewIds.tipsClose)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Adds the entries to the container without clearing it first, so a second call appends more
     * rows after the existing ones.
     */
    @Override
    public void setVideoExplorationEntries(MerchantGuessLikeItemDO[] items) {
        // Show the guess-like container and add one entry per item. Each entry may carry an
        // optional hover tip rendered via a BubbleLayout PopupWindow.
        if (items != null && items.length > 0) {
            guessLikeContainer.setVisibility(View.VISIBLE);
            guessLikeContainer.setVerticalGravity(Gravity.CENTER_VERTICAL);
            for (int  index = 0; index < items.length; index++) {

                MerchantGuessLikeItemDO item = items[index];
                if (item != null) {
                    String pageId = PageUtils.getPageKey(this);
                    Map<String, Object> vals = new HashMap<>();
                    vals.put("account_id", BellKit.getInstance().getAccountId());
                    vals.put("",  shopId);
                    vals.put("type", item.title);

                    LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(ChatViewTypes.guessLikeItem, null);
                    view.setVisibility(View.VISIBLE);
                    TextView titleText = view.findViewById(ViewIds.guessItemTitle);
                    titleText.setText(item.title);

                    ImageView icon = (ImageView) view.findViewById(ViewIds.guessItemIcon);
                    // The icon loads only when a URL is present. Tagging the request with the
                    // application context groups it with the other icon loads.
                    if (item.icon != null && item.icon.length() > 0) {
                        icon.setVisibility(View.VISIBLE);
                        Picasso.with(getApplicationContext())
                                .load(item.icon)
                                .placeholder(CommunicationIcons.guessIconPlaceholder)
                                .error(CommunicationIcons.guessIconError)
                                .noFade()
                                .tag(getApplicationContext())
                                .into(icon);
                    }

                    view.setOnClickListener(v -> onGuessLikeItemClick(pageId, vals, item, v));
                    guessLikeContainer.addView(view);
                    final String hoverTips = item.hoverTips;
                    if (hoverTips != null && hoverTips.length() > 0) {

                        BubbleLayout bubble = (BubbleLayout) LayoutInflater.from(this).inflate(ChatViewTypes.hoverTipBubble, null);
                        ImageView close = bubble.findViewById(ViewIds.bubbleClose);
                        TextView hint = bubble.findViewById(ViewIds.bubbleText);
                        hint.setText(item.hoverTips);
                        PopupWindow hoverTip = new PopupWindow(
                                bubble,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                        hoverTip.setOutsideTouchable(false);
                        // measure(0, 0) passes UNSPECIFIED specs, so the bubble reports its
                        // natural size before it has ever been shown.
                        bubble.measure(0, 0);
                        int popupWidth = bubble.getMeasuredWidth();
                        int popupHeight = bubble.getMeasuredHeight();
                        int screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                                .getDefaultDisplay()
                                .getWidth();
                        Runnable showTooltip = new Runnable() {
                            @Override
                            public void run() {
                                int offsetX = view.getWidth() - DensityUtils.dp2px(BellChatActivity.this, 5F);
                                int offsetY = view.getHeight();
                                int[] location = new int[2];
                                view.getLocationOnScreen(location);
                                // Moves the arrow when the bubble would run past the right edge.
                                // Example: screen 1080, view at x 900, bubble 300 wide, offsetX
                                // 190: 1200 > 1080, so the arrow sits at
                                // 300-(1080-900-190)-95=215. Without overflow it sits at
                                // offsetX/2, here 95.
                                int pos = location[0] + popupWidth > screenWidth
                                        ? popupWidth - (screenWidth - location[0] - offsetX) - (offsetX / 2)
                                        : offsetX / 2;
                                bubble.setArrowPosition(pos);
                                // Gravity 0 places the bubble at the view's left edge, lifted by
                                // its own height plus 8 dp so it sits above the entry.
                                hoverTip.showAtLocation(
                                        view,
                                        0x0,
                                        location[0],
                                        location[1] - popupHeight - DensityUtils.dp2px(BellChatActivity.this, 8.0F)
                                );
                            }
                        };
                        // Posted so the entry has been laid out and has a real size and screen
                        // position when the bubble is placed.
                        view.post(showTooltip);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hoverTip.dismiss();
                            }
                        });
                    }
                    StatisticsFacade.getChannel("").writeModelView(pageId, "", vals, "");
                }
            }
        }

    }


    @Override
    public void showTimeout(String timeoutMessage, boolean showDialog) {
        // The dialog is optional, but the tip over the input (which disables typing) and closing
        // both keyboards always happen.
        if (showDialog) {
            showErrorDialog(timeoutMessage);
        }
        showTipOverInput(timeoutMessage);
        chatInputView.getKeyBoard().hideEFLayout();
        chatInputView.getKeyBoard().hideSoftInput();
    }

    /**
     * 在输入框上方显示弹窗。
     */
    @Override
    public void showPopView(int type) {
        // The type is stored first, because both the layout choice in initPopupWindow and the
        // vertical offset read popupType.
        popupType = type;
        // Posted so the edit layout used as the anchor has been laid out. A negative y offset of
        // 130 or 160 dp lifts the popup above the input box.
        chatInputView.post(new Runnable() {
            @Override
            public void run() {
                initPopupWindow();
                if (isFinishing()) {
                    return;
                }

                popupWindow.showAsDropDown(
                        chatInputView.getEditLayout(),
                        ScreenUtils.getScreenWidth(BellChatActivity.this) - popupWindow.getWidth(),
                        -DensityUtils.dp2px(BellChatActivity.this, popupType == 17 ? 130F : 160F)
                );
            }
        });
    }

    /**
     * 关闭popview
     */
    @Override
    public void dismissPop() {
        // Records per account device that the popup has been dismissed. Types 17 and 36 each have
        // their own preference key, and other types are dismissed without recording anything.
        if (popupWindow != null && popupWindow.isShowing()) {
            final String pin = BellKit.getInstance().getAccountDeviceIdentify();
            SharedPreferences prefs = getSharedPreferences("Parrot", MODE_PRIVATE);
            if (popupType == 17) {
                prefs.edit().putBoolean("isShowPop_" + pin, false).apply();
            } else if (popupType == 36) {
                prefs.edit().putBoolean("isShowPop_36_" + pin, false).apply();
            }
            popupWindow.dismiss();
        }
    }

    @Override
    public void setPopupMenuFields(UserInfoFiledDO[] duos) {
        // clone copies the array but not the field objects it holds. Later changes to the caller's
        // array do not change the menu.
        popupFields = duos.clone();
    }

    /**
     * 填充快捷短语布局
     */
    @Override
    public void fillQuickGroupLayout(QuickReplyGroupDO[] quickReplyGroupDO) {
        // Null groups are dropped. A null or empty array leaves the input's current groups
        // untouched.
        if (quickReplyGroupDO != null && quickReplyGroupDO.length > 0) {
            List<QuickReplyGroupDO> datas = new ArrayList<>();
            for (QuickReplyGroupDO qc : quickReplyGroupDO) {
                if (qc != null) {
                    datas.add(qc);
                }
            }

            chatInputView.setQuickGroup(datas);
        }
    }

    /**
     * 填充快捷短语布局
     */
    @Override
    public void fillQuickLayout(QuickReplyListDo groupDatas) {
        // Same filtering as for groups. Nothing is replaced unless the list holds at least one
        // entry.
        if (groupDatas != null && groupDatas.quickReplyDoList != null && groupDatas.quickReplyDoList.length > 0) {
            List<QuickReplyDo> datas = new ArrayList<>();
            for (QuickReplyDo qc : groupDatas.quickReplyDoList) {
                if (qc != null) {
                    datas.add(qc);
                }
            }

            chatInputView.setQuickDatas(datas);
        }
    }

    @Override
    public void notifyIfNeedReplace(String messageId, String text, int editType, String lastType) {
        String title;
        if (editType == 1) {
            title = "";
        } else {
            title = "";
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("");
        // On confirmation, the same id, text, edit type and last type are passed unchanged to
        // quickEdit.
        dialog.setMessage("是否添加并替代原有" + title);
        dialog.setPositiveButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                chatPresenter.quickEdit(messageId, text, editType, lastType);
                arg0.dismiss();
            }
        });
        dialog.setNegativeButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public void notifyOnEditSucceed(ImCommonResponseDO response) {
        String msg = response.data;
        int error = response.code;
        String text = response.msg;
        String txt;
        // Code 200 shows a fixed success text; any other code shows the server's own msg.
        if (error == 200) {
            txt = "";
        } else {
            txt = text;
        }
        Toast.makeText(BellChatActivity.this, txt, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyOnEditFailed(final String error) {
        Toast.makeText(BellChatActivity.this, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * applyDimension multiplies by the screen density and the cast truncates. At density 2.0, 158
     * dp gives 316 px; at density 2.75, 158 dp gives 434.5, which becomes 434.
     */
    public int dpToPx(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);

        return px;
    }

    @Override
    public void deleteMessage(BaseMessage message) {
        if (messageAdapter != null && message != null) {
            messageAdapter.delete(message);
        }
    }

    @Override
    public void setAvatarJumpUrl(String jumpUrl) {
        this.avatarJumpUrl = jumpUrl;
    }

    @Override
    public boolean sendCompleted(BaseMessage message) {
        if (!TextUtils.isEmpty(message.intentRobotId())) {
            sessionPresenter.requestIntent(message, shopId);
        }
        return true;
    }

    @Override
    public void reSendMessage(BaseMessage message) {
        messageAdapter.reSendMessage(message);
    }

    @Override
    public void showBlackDialog(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage(content);
        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });

        builder.show();

    }

    @Override
    public void extensionDialogFragmentOpen(int height) {
        // Shrinks the content area so the panel does not cover messages. Example: a panel of 800
        // and an input view of 120 give an offset of 680, so content 1500 becomes 820. The
        // extensionDialogOpen flag keeps a repeated open from shrinking it twice.
        if (chatInputView != null && !extensionDialogOpen) {
            keyboardOffset = height - chatInputView.getHeight();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            params.height = contentLayout.getHeight() - keyboardOffset;
            params.weight = 0;
            messageAdapter.getLayoutManager().scrollToPosition(0);
            extensionDialogOpen = true;
        }
    }

    @Override
    public void extensionDialogFragmentClose(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        // Restores the height by adding back the offset taken on open, and weight 1 lets the
        // layout share space again.
        params.height = contentLayout.getHeight() + keyboardOffset;
        params.weight = 1;
        messageAdapter.getLayoutManager().scrollToPosition(0);
        extensionDialogOpen = false;
    }

    @Override
    public void onShowMessage(String hintMessageId) {
        ToastUtils.showMessage(this, hintMessageId);
    }

    @Override
    public void onRobotMessagesLoaded(List<RobotMessageModel> messages, String title, String description,
                                      boolean showPanel, String intentId, boolean forceShow, String messageId) {
        chatInputView.setIntentId(intentId);
        // The panel is hidden when there are no messages, or when neither showPanel nor forceShow
        // is set. The intent id is stored either way.
        if (messages == null || messages.size() <= 0 || (!showPanel && !forceShow)) {
            chatInputView.hideRobotView();
        } else {
            chatInputView.visibleRobotView(showPanel);
            Map<String, Object> robotValues = new HashMap<>();
            robotValues.put("shop_id", shopId);
            robotValues.put("traceid", messageId);
            String pageId = PageUtils.getPageKey(this);
            StatisticsFacade.getChannel("")
                    .writeModelView(pageId, showPanel ? "" : "", robotValues, "");
            chatInputView.freshRobotMessage(messages);
            chatInputView.setRobotTitle(title, description);
            // The switch control appears only for more than 3 suggestions: 4 shows it, 3 hides it.
            if (messages.size() <= 3) {
                chatInputView.hideRobotChange();
            } else {
                Map<String, Object> switchValues = new HashMap<>();
                switchValues.put("shop_id", shopId);
                StatisticsFacade.getChannel("").writeModelView(pageId, "", switchValues, "");
                chatInputView.visibleRobotChange();
            }
        }
        // Scrolls to the bottom in every case, so the list stays pinned whether the panel appeared
        // or went away.
        messageList.scrollToEndByPosition(0);
    }

    @Override
    public void onShowTransfer(String s) {
        findViewById(ViewIds.jumpLayout).setVisibility(View.VISIBLE);
        findViewById(ViewIds.jumpLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the transfer destination and closes this chat.
                MoonUtils.TitansIntentUtils.startActivity(BellChatActivity.this, s);
                finish();
            }
        });
    }

    @Override
    public void onComplete() {
        messageList.setRefreshing(false);
        loadingProgress.setVisibility(View.GONE);
    }

    public void showErrorDialog(String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("")
                .setMessage(error)
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Both the hint and the input's edit layout must exist. Disabling input here is undone by
     * removeHintShow.
     */
    public void showTipOverInput(String msg) {
        if (hintView != null && chatInputView != null && chatInputView.getEditLayout() != null) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(msg);
            chatInputView.setDisable(true);
        }
    }

    public void copyToClipboard(Context context, String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public void showShopNameDialog(String name) {
        ShopNameDialogFragment d = new ShopNameDialogFragment();
        Bundle b = new Bundle();
        b.putString("shopName", name);
        d.setArguments(b);
        d.show(getSupportFragmentManager(), "ShopNameDialog");
    }

    @Override
    public void layoutUp() {
        messageList.scrollToEndByPosition(0);
    }

    @Override
    public void removeHintShow() {
        if (hintView != null && chatInputView != null) {
            // INVISIBLE rather than GONE keeps the hint's space, so the layout does not jump.
            hintView.setVisibility(View.INVISIBLE);
            chatInputView.setDisable(false);
        }
    }

    @Override
    public void resetPollingTime(int timeInMinutes) {
        // The presenter is held through a WeakReference, so the polling service does not keep it
        // alive. onStop stops the polling again.
        PollingService.setPullMessagePollingTime(BellChatActivity.this, new WeakReference<>(chatPresenter), timeInMinutes);
    }

    @Override
    public WeakReference<Context> getWeakReferenceContext() {
        return new WeakReference<Context>(BellChatActivity.this);
    }

    @Override
    public IChatPresenter getPresenter() {
        return chatPresenter;
    }

    @Override
    public void onShopInfoReceived(String imShopStatusTips, String schema, String messageId, String highlight,
                                   String statusTipBgcolor, String statusTipColor) {
        // An empty tip hides the bar. Otherwise a view event is logged, and the text is shown
        // either plain or with a clickable suffix.
        if (!TextUtils.isEmpty(imShopStatusTips)) {
            trackMessageClick(messageId, "", false);
            if (!TextUtils.isEmpty(schema)) {
                // Show the tip as clickable when a destination URL is configured.
                String txt = imShopStatusTips + highlight;
                SpannableStringBuilder ssb = new SpannableStringBuilder(txt);
                // The span covers exactly the appended highlight. Example: a 7-character tip plus
                // a 7-character highlight gives a span from 7 to 14.
                int start = txt.length() - highlight.length();
                int end = txt.length();
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        trackMessageClick(messageId, "", true);
                        MoonUtils.TitansIntentUtils.startActivity(BellChatActivity.this, schema);
                        tipLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void updateDrawState(TextPaint paint) {
                        super.updateDrawState(paint);
                        paint.setColor(Color.parseColor(""));
                        paint.setUnderlineText(false);
                    }
                }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                tipLayout.setVisibility(View.VISIBLE);
                tipTextView.setText(ssb);
            } else {
                // No schema — show the tip as plain text.
                tipLayout.setVisibility(View.VISIBLE);
                tipTextView.setText(imShopStatusTips);
            }
            if (!TextUtils.isEmpty(statusTipBgcolor)) {
                tipLayout.setBackgroundColor(Color.parseColor(statusTipBgcolor));
            }
            if (!TextUtils.isEmpty(statusTipColor)) {
                tipTextView.setTextColor(Color.parseColor(statusTipColor));
            }
            // Without LinkMovementMethod, the TextView would not pass taps on to the
            // ClickableSpan.
            tipTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClear() {
        // Refreshes the available chat functions and then shows a toast dialog saying the user was
        // added to the blacklist.
        if (chatPresenter != null) {
            chatPresenter.doGetOnlineChatFunctions();
        }
        ToastDialogFragment d = new ToastDialogFragment();
        Bundle b = new Bundle();
        b.putString("text", "已加入黑名单");
        d.setArguments(b);
        d.show(getSupportFragmentManager().beginTransaction(), "dialog");
    }

    @Override
    public void onRecordDeleted() {
        ToastDialogFragment d = new ToastDialogFragment();
        Bundle b = new Bundle();
        b.putString("text", "");
        d.setArguments(b);
        d.show(getSupportFragmentManager(), "ToastDialogFragment");
    }

    /**
     * Logs a click when bt is true and a view when it is false. Any exception is printed, so
     * tracking never breaks the UI path.
     */
    public void trackMessageClick(String messageId, String str, boolean bt) {
        try {
            Map<String, Object> values3 = new HashMap<>();
            values3.put("account_id", BellKit.getInstance().getAccountId());
            values3.put("shop_id", shopId);
            values3.put("", messageId);

            String pageId = PageUtils.getPageKey(this);
            if (bt) {
                StatisticsFacade.getChannel("").writeModelClick(pageId, str, values3, "");
            } else {
                StatisticsFacade.getChannel("").writeModelView(pageId, str, values3, "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRemovedFromBlacklist() {
        if (chatPresenter != null) {
            chatPresenter.doGetOnlineChatFunctions();
        }
        new ToastDialogFragment().show(getSupportFragmentManager().beginTransaction(), "dialog");
    }

    @Override
    public void onStatusChanged(String url, int agreementCode) {
        AgreementDialogFragment d = new AgreementDialogFragment();
        Bundle b = new Bundle();
        b.putString("url", url);
        b.putInt("agreementCode", agreementCode);
        d.setArguments(b);
        d.show(getSupportFragmentManager().beginTransaction(), "");
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Uses the result's "Title" string as the destination URL. A null result or an empty value
        // shows an error toast instead.
        DPObject result = (DPObject) response.result();
        if (result != null) {
            String url = result.getString("Title");
            if (url != null && url.length() > 0) {
                MoonUtils.TitansIntentUtils.startActivity(BellChatActivity.this, url);
                return;
            }
        }
        ToastUtils.showError(BellChatActivity.this, "");
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        progressDialog.dismiss();
        ToastUtils.showError(BellChatActivity.this, "");
    }

    @Override
    protected void onResume() {
        String pageId = PageUtils.getPageKey(this);
        StatisticsFacade.restartPage(pageId);
        StatisticsFacade.setPageCid(pageId, "");
        Map<String, Object> metaData = new HashMap<>();
        Map<String, String> subMetaData = new HashMap<>();
        // A null detailSource is reported as "1".
        subMetaData.put("chatpage_source", detailSource == null ? "1" : detailSource);
        metaData.put("custom", subMetaData);
        StatisticsFacade.putPageCustomInfo(pageId, metaData);
        // Later resumes pull again and restart polling every 5 minutes; the first resume relies on
        // the pull in initPresenters.
        if (!firstResume) {
            chatPresenter.pullMessage(0, true, true, MessageCallback.PullType.PULL);
            resetPollingTime(5);
        }
        firstResume = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the chat status and sets the input state to 0 whenever the screen loses focus.
        chatPresenter.updateChatStatus();
        chatPresenter.updateInputState(chatPresenter.getShopId(), chatPresenter.getUserId(), 0);
        if (chatInputView != null) {
            chatInputView.clearCallBack();
        }
    }

    @Override
    protected void onDestroy() {
        // Receivers are unregistered before super.onDestroy. pushReceiver and robotStatusReceiver
        // are registered in onCreate and inputValueReceiver in initViews.
        unregisterReceiver(pushReceiver);
        chatPresenter.onDestroy();
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        if (chatInputView != null) {
            chatInputView.clearCallBack();
        }
        if (inputValueReceiver != null) {
            unregisterReceiver(inputValueReceiver);
        }
        if (robotStatusReceiver != null) {
            unregisterReceiver(robotStatusReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // The presenter is started before the framework's onStart and stopped before the
        // framework's onStop.
        chatPresenter.onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        chatPresenter.onStop();
        // Pairs with resetPollingTime in onResume, so no polling runs while the screen is not
        // visible.
        PollingService.stopPullMessagePolling(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The keyboard component may consume back presses, for example by closing an open panel,
        // before the activity finishes.
        if (chatInputView.getKeyBoard().interceptBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * This overload does nothing; the selection state is saved by the single-argument overload
     * below.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selection that initViews restores through selectedItems.onCreate.
        selectedItems.onSaveInstanceState(outState);
    }

    @Override
    public SelectedItemCollection provideSelectedItemCollection() {
        return selectedItems;
    }


    @Override
    public void onMessageReceived(DPObject robotAnswer, BaseMessage message) {
        String intentName = robotAnswer.getString("intentName");
        int intentType = robotAnswer.getInt("intentType");
        int completionType = robotAnswer.getInt("updateType");
        String content = "";
        // Only update types 2 and 3 produce a tip; any other value is ignored.
        if (completionType == 2) {
            content = "" + intentName + "对应答案自动填充至问答管理？    是    否";
        } else if (completionType == 3) {
            content = "" + intentName + "";
        } else {
            return;
        }
        String pageId = PageUtils.getPageKey(this);
        StatisticsFacade.getChannel("").writeModelView(pageId, "", null, "");

        // The tip's id is "updateType_" plus the type, so every tip of one type shares an id. It
        // carries the robot id, self id and original body of the answered message.
        BaseMessage tipMessage = BaseMessage.build()
                .messageBody(content)
                .messageId("updateType_" + completionType)
                .setBizId(intentType + "")
                .messageType(MessageTypeGenerate.SEND_ROBOTINTENT)
                .setIntentRobotId(message.intentRobotId())
                .selfId(message.getSelfId())
                .messageSummary(message.getMessageBody())
                .setMessageTip(intentName);
        message.addTip(tipMessage);
        // The tip is attached to the message, and the message is re-rendered in place under its
        // own id.
        messageAdapter.updateMessage(message.getMessageId(), message);
    }

}
