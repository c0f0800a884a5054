/*
 * A chat composer bar that groups the text field, a plus/send toggle, emotion, function and
 * quick-reply panels, a robot suggestion list and a row of chat icons. Every edit runs through
 * onTextChanged. It enforces maxLen, forwards the edit to an optional InputTextChange listener,
 * reports typing start and finish to the ChatPresenter, and swaps plus for send with a scale
 * animation. afterTextChanged restarts a 30-second idle timer on a main-looper Handler that
 * reports typing finished. The send button, robot suggestions and stickers all route through the
 * presenter, so setPresenter must be called before user input arrives, and the host must call
 * initEmotionKeyboard to wire the panels.
 */
package com.dianping.parrot.kit.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dianping.models.ImChatIconDO;
import com.dianping.models.QuickReplyDo;
import com.dianping.models.QuickReplyGroupDO;
import com.dianping.parrot.kit.DrawableIds;
import com.dianping.parrot.kit.LayoutIds;
import com.dianping.parrot.kit.ViewIds;
import com.dianping.parrot.kit.adapter.RobotMessageAdapter;
import com.dianping.parrot.kit.album.entity.RobotMessageModel;
import com.dianping.parrot.kit.commons.BellEmotionKit;
import com.dianping.parrot.kit.commons.BellKeyboard;
import com.dianping.parrot.kit.commons.BellKit;
import com.dianping.parrot.kit.commons.EmojiManager;
import com.dianping.parrot.kit.commons.callback.IEFSelectedListener;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.kit.commons.style.CommonChatInputStyle;
import com.dianping.parrot.kit.mvp.ChatPresenter;
import com.dianping.parrot.kit.mvp.translator.ImageMessageTranslate;
import com.dianping.parrot.kit.mvp.translator.StickerTextMessageTranslate;
import com.dianping.parrot.kit.mvp.translator.TextMessageTranslate;
import com.dianping.parrot.kit.utils.MoonUtils;
import com.dianping.parrot.kit.widget.function.EmotionLayout;
import com.dianping.parrot.kit.widget.function.FunctionLayout;
import com.dianping.parrot.kit.widget.function.QuickLayout;
import com.meituan.android.common.statistics.StatisticsFacade;
import com.meituan.android.common.statistics.utils.PageUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own text watcher for mChatInput, as the emotion selection listener for
 * emotionLayout, and as the click listener for sendBtn.
 */
public class ChatInputView extends LinearLayout implements TextWatcher, IEFSelectedListener, View.OnClickListener {

    private EditText mChatInput;

    private ImageView plusButton;

    private TextView sendBtn;

    private ImageView emotionBtn;

    private FrameLayout funcLayout;

    private EmotionLayout emotionLayout;

    private FunctionLayout functionLayout;

    private Context mContext;

    private CommonChatInputStyle mStyle;

    ChatPresenter presenter;
    LinearLayout editeLayout;
    private LinearLayout chatIcons;
    FrameLayout flSendPlus;

    private ImageView quickBtn;

    private QuickLayout quickLayout;
    ListView robotMessage;

    TextView changeMessage;

    LinearLayout ttLayout;
    RobotMessageAdapter robotMessageAdapter;

    LinearLayout robotView;
    /**
     * When false, triggerSendButtonAnimation returns at once, so the plus/send pair stays as
     * showPlus left it.
     */
    boolean isShow = true;
    /**
     * Set by setDisable; while true, releaseBtn leaves the plus button disabled.
     */
    boolean isDisable = false;
    /**
     * Latest text seen by onTextChanged, used to rebuild the text when an edit is rejected for
     * length.
     */
    CharSequence mInput;

    private IRobotChange iRobotChange;

    ImageView titleImage;

    TextView titleName;
    ImageView changeImage;
    /**
     * Null until initEmotionKeyboard runs.
     */
    BellKeyboard bellKeyboard;

    /**
     * Called after the robot adapter has advanced to its next batch, when the change label is
     * tapped.
     */
    public interface IRobotChange {
        void onRobotChange();
    }

    public ChatInputView(Context context) {
        // This constructor skips style parsing, so mStyle stays null.
        super(context);
        init(context);
    }

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ChatInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Inflates the input layout into this view, looks up every child, and attaches the analytics,
     * robot and quick-reply listeners; the listeners read presenter when they fire, not here.
     */
    private void init(Context context) {
        mContext = context;
        LinearLayout.inflate(context, LayoutIds.chat_layout_input_msg, ChatInputView.this);
        mChatInput = (EditText) findViewById(ViewIds.input_msg);
        flSendPlus = (FrameLayout) findViewById(ViewIds.fl_msg_send);
        editeLayout = (LinearLayout) findViewById(ViewIds.edit_text_layout);
        sendBtn = (TextView) findViewById(ViewIds.send_msg);
        sendBtn.setOnClickListener(this);
        plusButton = (ImageView) findViewById(ViewIds.send_new_message);
        plusButton.setEnabled(false);
        quickBtn = (ImageView) findViewById(ViewIds.quick_message_btn);
        emotionBtn = (ImageView) findViewById(ViewIds.click_open_emotion);
        funcLayout = (FrameLayout) findViewById(ViewIds.chat_func_layout);
        emotionLayout = (EmotionLayout) findViewById(ViewIds.chat_layout_emotion);
        functionLayout = (FunctionLayout) findViewById(ViewIds.chat_layout_function);
        quickLayout = (QuickLayout) findViewById(ViewIds.chat_layout_quick);
        robotMessage = (ListView) findViewById(ViewIds.robot_message);
        titleImage = (ImageView) findViewById(ViewIds.robot_image);
        titleName = (TextView) findViewById(ViewIds.robot_title);
        changeMessage = (TextView) findViewById(ViewIds.change_message);
        changeImage = (ImageView) findViewById(ViewIds.change_icon);
        robotView = (LinearLayout) findViewById(ViewIds.robot_view);
        ttLayout = (LinearLayout) findViewById(ViewIds.robot_tt_context);
        chatIcons = (LinearLayout) findViewById(ViewIds.chat_icon_holder);
        robotMessageAdapter = new RobotMessageAdapter(getContext());
        // Logs a click event with the account and shop ids each time the input is tapped.
        mChatInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String pageId = PageUtils.getPageKey(ChatInputView.this);
                Map<String, Object> map = new HashMap<>();
                map.put("account_id", BellKit.getInstance().getAccountId());
                map.put("shop_id", presenter.getShopId());
                StatisticsFacade.getChannel("cbg").writeModelClick(pageId, "b_cbg_bv0utp7v_mc", map, "c_klntexcw");
            }
        });
        mChatInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Logs an event only when focus leaves the field, not when it arrives.
                if (!hasFocus) {
                    String pageId = PageUtils.getPageKey(ChatInputView.this);
                    Map<String, Object> map = new HashMap<>();
                    map.put("account_id", BellKit.getInstance().getAccountId());
                    map.put("shop_id", presenter.getShopId());
                    StatisticsFacade.getChannel("cbg").logEvent(pageId, "b_cbg_bv0utp7v_me", map, "c_klntexcw");
                }
            }
        });
        changeMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter index is advanced before the host is notified, so the callback sees
                // the new batch; the two events then use separate maps.
                robotMessageAdapter.changeIndex();
                if (iRobotChange != null) {
                    iRobotChange.onRobotChange();
                }
                Map<String, Object> map1 = new HashMap<>();
                map1.put("shop_id", presenter.getShopId());
                String pageId = PageUtils.getPageKey(ChatInputView.this);
                StatisticsFacade.getChannel("cbg").writeModelClick(pageId, "b_cbg_4ydni3j4_mc", map1, "c_klntexcw");
                map1 = new HashMap<>();
                map1.put("shop_id", presenter.getShopId());
                StatisticsFacade.getChannel("cbg").writeModelView(pageId, "b_cbg_85ex0qic_mv", map1, "c_klntexcw");
            }
        });
        robotMessageAdapter.setListener(new RobotMessageAdapter.IItemSendMessage() {
            @Override
            public void itemSendMessage(int position, RobotMessageModel message) {
                // Hides the suggestion list first, even when the payload turns out not to be text.
                hideRobotView();
                try {
                    JSONObject n = new JSONObject(message.sendMessage);
                    // Only messageType 0 with a non-empty message fills the input; other types are
                    // ignored, and a missing key throws JSONException, which is printed.
                    if (n.getInt("messageType") == 0) {
                        String m = n.getString("message");
                        if (m != null && m.length() > 0) {
                            // Detaching the watcher keeps setText from reporting a typing start or
                            // running the animation logic, so the send button is animated
                            // explicitly below before the watcher is reattached.
                            mChatInput.removeTextChangedListener(ChatInputView.this);
                            mChatInput.setText(m);
                            mChatInput.setSelection(m.length());
                            triggerSendButtonAnimation(plusButton, sendBtn, true);
                            mChatInput.addTextChangedListener(ChatInputView.this);
                            Map<String, Object> map2 = new HashMap<>();
                            // Logged index is 1-based, e.g. originalIndex 0 becomes 1; isEdit
                            // picks between the two event ids.
                            map2.put("index", message.originalIndex + 1);
                            map2.put("title", m);
                            map2.put("shop_id", presenter.getShopId());
                            map2.put("traceid", message.traceId);
                            String pageId = PageUtils.getPageKey(ChatInputView.this);
                            StatisticsFacade.getChannel("cbg").writeModelClick(pageId,
                                    message.isEdit ? "b_cbg_jrjiyqep_mc" : "b_cbg_85ex0qic_mc", map2, "c_klntexcw");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        robotMessage.setAdapter(robotMessageAdapter);

        // The emotion panel inserts into this same EditText, so its inserts also reach the watcher
        // registered next.
        emotionLayout.attachEditText(mChatInput);
        mChatInput.addTextChangedListener(this);
        emotionLayout.setIEFSelectedListener(this);
        quickLayout.setQuickSelectListener(new QuickLayout.QuickSelectListener() {
            @Override
            public void onQuickSelect(String text) {
                // Quick replies are appended to whatever is already typed instead of replacing it,
                // and the append goes through the text watcher.
                Editable edit = mChatInput.getEditableText();
                if (edit != null) {
                    edit.append(text);
                }
            }
        });

    }

    public void hideRobotChange() {
        changeImage.setVisibility(GONE);
        changeMessage.setVisibility(GONE);
    }

    public void visibleRobotChange() {
        changeImage.setVisibility(VISIBLE);
        changeMessage.setVisibility(VISIBLE);
    }

    /**
     * The tag records the origin: "0" when opened from an intent, which also hides the ttLayout
     * header, and "1" otherwise.
     */
    public void visibleRobotView(boolean fromIntent) {
        robotView.setVisibility(View.VISIBLE);
        robotView.setTag(fromIntent ? "0" : "1");
        if (fromIntent) {
            ttLayout.setVisibility(View.GONE);
        } else {
            ttLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only while the robot view is visible with tag "0"; any exception, such as a null tag,
     * leaves the result false.
     */
    public boolean isIntentRobot() {
        boolean ret = false;
        try {
            ret = robotView.getVisibility() == View.VISIBLE ? (robotView.getTag().equals("0") ? true : false) : false;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Returns false only when the view is visible from an intent; it relies on the tag having been
     * set by visibleRobotView or hideRobotView.
     */
    public boolean isCanShowRobotView() {
        if (robotView.getVisibility() == View.VISIBLE) {
            return ((String) robotView.getTag()).equals("0") ? false : true;
        } else {
            return true;
        }
    }

    public void hideRobotView() {
        // Resetting the tag to "" keeps a stale "0" from being read after the view is hidden.
        robotView.setTag("");
        robotView.setVisibility(View.GONE);
    }

    public void freshRobotMessage(List<RobotMessageModel> list) {
        // A null or empty list is ignored, so the adapter keeps its previous suggestions.
        if (list != null && list.size() > 0) {
            robotMessageAdapter.setData(list);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // Runs the basic init first so the children exist before the parsed style is applied to
        // the input.
        init(context);
        mStyle = CommonChatInputStyle.parse(context, attrs);
        mChatInput.setMaxLines(mStyle.getInputMaxLines());
        mChatInput.setText(mStyle.getInputText());
        // The style's text size is applied as raw pixels.
        mChatInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, mStyle.getInputTextSize());
        mChatInput.setTextColor(mStyle.getInputTextColor());
        mChatInput.setHintTextColor(mStyle.getInputHintColor());
        mChatInput.setBackgroundResource(mStyle.getInputEditTextBg());
    }

    /**
     * listView is the content view that BellKeyboard resizes around the panels; plusButton is
     * bound as its send button.
     */
    public void initEmotionKeyboard(final Activity activity, final View listView) {
        bellKeyboard = BellKeyboard.with(activity).setEFLayout(funcLayout).bindToEditText(mChatInput)
                .bindToContent(listView).bindToEmotionButton(emotionBtn).setEmotionLayout(emotionLayout)
                .setFunctionLayout(functionLayout).bindToSendBtn(plusButton).setQuickLayout(quickLayout)
                .bindToQuickBtn(quickBtn).build();
    }

    public BellKeyboard getKeyBoard() {
        return bellKeyboard;
    }

    public void showPlus(boolean isShow) {
        // With isShow false, the send button stays visible and the panel container stays gone,
        // because the animation is then suppressed.
        this.isShow = isShow;
        if (isShow) {
            if (plusButton != null) {
                sendBtn.setVisibility(GONE);
                plusButton.setVisibility(VISIBLE);
            }
            if (funcLayout != null)
                funcLayout.setVisibility(VISIBLE);
        } else {
            if (plusButton != null) {
                plusButton.setVisibility(GONE);
                sendBtn.setVisibility(VISIBLE);
            }
            if (funcLayout != null)
                funcLayout.setVisibility(GONE);
        }
    }

    public View getPlusButton() {
        return plusButton;
    }

    private void showDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("不能发送空字符");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the text goes through the watcher, so a whitespace-only input also
                // reports typing finished and restores the plus button.
                mChatInput.setText("");
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void setPresenter(ChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // Input is trimmed, so whitespace-only text counts as empty and shows the dialog instead
        // of sending.
        String input = mChatInput.getText().toString().trim();
        if (presenter == null || TextUtils.isEmpty(input)) {
            showDialog();
            return;
        }
        // The text message is tagged with intendId, which is "" unless setIntentId was called.
        presenter.sendMessage(
                TextMessageTranslate.getInstance().translate(input).setIntentRobotId(intendId));
        // setText("") runs the watcher, which reports finish and shows plus; afterTextChanged then
        // posts a new idle check that clearCallBack cancels on the next line.
        mChatInput.setText("");
        clearCallBack();
    }

    @Override
    public void onEmojiSelected(String key) {
    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName, String pic) {
        ChatPresenter presenter1;
        BaseMessage m;
        // In the MTsticker category, a tag from EmojiManager that contains "[MT" has it replaced
        // with "[" and is sent as sticker text; any other category sends the picture as a 60dp by
        // 60dp image message.
        if ("MTsticker".equals(categoryName)) {
            presenter1 = presenter;
            m = StickerTextMessageTranslate.getInstance()
                    .translate(EmojiManager.getTagByImageName(stickerName).replace("[MT", "["));
        } else {
            presenter1 = presenter;
            m = ImageMessageTranslate.getInstance().translate(pic, BellEmotionKit.dip2px(60),
                    BellEmotionKit.dip2px(60));
        }
        presenter1.sendMessage(m);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mInput = s;
        // Reads the current Editable, which already includes the count characters just inserted at
        // start.
        Editable e = mChatInput.getText();
        int lenghth = e.length();
        // Over maxLen, the inserted span is cut out, e.g. 1248 chars plus a 5-char paste at 100
        // gives 1253 > 1250, so chars [0,100) and [105,1253) are rejoined into 1248 and the cursor
        // goes to 105 - 5 = 100, clamped to the new length.
        if (lenghth > maxLen) {
            int selEndIndex = Selection.getSelectionEnd(e) - count;
            String textBefore = mInput.subSequence(0, start).toString();
            String textAfter = mInput.subSequence(start + count, mInput.length()).toString();
            // This setText re-enters onTextChanged with a length within maxLen, which takes the
            // else branch.
            mChatInput.setText(textBefore + textAfter);
            e = mChatInput.getText();
            if (selEndIndex > e.length()) {
                selEndIndex = e.length();
            } else if (selEndIndex < 0) {
                selEndIndex = 0;
            }
            Selection.setSelection(e, selEndIndex);
            Toast.makeText(mContext, "您输入的文字太多了，无法发送", Toast.LENGTH_SHORT).show();
        } else {
            if (inputTextChange != null) {
                inputTextChange.onTextChanged(s, start, before, count);
            }
            // Typing start is reported only while no idle check is pending, so continuous typing
            // sends START once.
            if (s != null && s.length() >= 1 && !hasCallback) {//开始输入
                presenter.updateInputState(presenter.getShopId(), presenter.getUserId(), INPUT_START);
            }
            // Insertion at position 0 with nothing replaced, such as the first character into an
            // empty field, swaps plus for send.
            if (s != null && s.length() >= 1 && start == 0 && before == 0) {
                triggerSendButtonAnimation(plusButton, sendBtn, true);
            } else if (s != null && s.length() == 0 && before >= 1) {
                presenter.updateInputState(presenter.getShopId(), presenter.getUserId(), INPUT_FINISH);
                clearCallBack();
                triggerSendButtonAnimation(plusButton, sendBtn, false);
            }
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Each edit cancels the pending idle check so the 30-second window restarts from the
        // latest change.
        handler.removeCallbacksAndMessages(null);
        if (s != null) {
            preText = s.toString();
        }
        if (preText.length() >= 1) {
            // Marks a check as pending so later edits do not report INPUT_START again.
            hasCallback = true;
        }
        // After 30 * 1000 ms, finish is reported only if the text is non-empty and unchanged since
        // this post.
        handler.postDelayed(() -> {
            if (s != null) {
                String current = s.toString();
                if (!TextUtils.isEmpty(current) && current.length() > 0 && current.equals(preText)) {//停止输入
                    presenter.updateInputState(presenter.getShopId(), presenter.getUserId(), INPUT_FINISH);
                    clearCallBack();
                }
            }
        }, 30 * 1000);
    }

    private String preText;
    /**
     * State codes passed to presenter.updateInputState.
     */
    public static final int INPUT_START = 0x1;

    public static final int INPUT_FINISH = 0x0;

    public View getEditLayout() {
        return editeLayout;
    }

    public EditText getEditView() {
        return mChatInput;
    }

    /**
     * Holds only the idle-typing runnable, so clearing all of its callbacks cancels exactly that
     * check.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Also resets hasCallback so the next typed character reports INPUT_START again.
     */
    public void clearCallBack() {
        handler.removeCallbacksAndMessages(null);
        hasCallback = false;
    }

    private boolean hasCallback = false;

    private void triggerSendButtonAnimation(final ImageView plusBtn, final TextView sendBtn,
                                            final boolean isSendButtonVisible) {
        // Does nothing when showPlus(false) has pinned the send button.
        if (!isShow) {
            return;
        }

        // Two phases: the plus button shrinks to 0.6 over 100 ms, the buttons swap visibility at
        // the end of that phase, then the plus button grows back to 1 over 100 ms. Only plusBtn is
        // scaled.
        ObjectAnimator sx1 = ObjectAnimator.ofFloat(plusBtn, "scaleX", 0.6f);
        ObjectAnimator sy1 = ObjectAnimator.ofFloat(plusBtn, "scaleY", 0.6f);

        AnimatorSet as1 = new AnimatorSet();
        as1.playTogether(sx1, sy1);
        as1.setDuration(100);

        ObjectAnimator sx2 = ObjectAnimator.ofFloat(plusBtn, "scaleX", 1f);
        ObjectAnimator sy2 = ObjectAnimator.ofFloat(plusBtn, "scaleY", 1f);

        AnimatorSet as2 = new AnimatorSet();
        as2.playTogether(sx2, sy2);
        as2.setDuration(100);
        as2.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        as1.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The swap happens while the plus button is at its smallest, then the grow phase
                // starts.
                if (isSendButtonVisible) {
                    plusBtn.setVisibility(GONE);
                    sendBtn.setVisibility(VISIBLE);
                } else {
                    plusBtn.setVisibility(VISIBLE);
                    sendBtn.setVisibility(GONE);
                }
                as2.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        as1.start();
    }

    public int getFunctionLayoutHeight() {
        // Non-zero only when the function panel is visible and actually on screen; the result adds
        // the edit row height to the panel height.
        if (functionLayout != null && functionLayout.getVisibility() == VISIBLE && functionLayout.isShown()) {
            return functionLayout.getLayoutHeight() + editeLayout.getHeight();
        }
        return 0;
    }

    /**
     * Receives only edits that pass the maxLen check.
     */
    public interface InputTextChange {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    InputTextChange inputTextChange;

    public void setInputTextChange(InputTextChange inputTextChange) {
        this.inputTextChange = inputTextChange;
    }

    public void setQuickGroup(List<QuickReplyGroupDO> quickGroup) {
        quickLayout.setGroupData(quickGroup);
    }

    public void setRobotTitle(String url, String title) {
        BellKit.getInstance().getImageLoader().loadImageWithPlaceholder(getContext(), titleImage, url, DrawableIds.chat_logo);
        titleName.setText(title);
    }

    public void setRobotChange(IRobotChange iRobotChange) {
        this.iRobotChange = iRobotChange;
    }

    public void setQuickDatas(List<QuickReplyDo> datas) {
        quickLayout.setDatas(datas);
    }

    public void releaseBtn() {
        // Keeps a view disabled through setDisable(true) from having its plus button re-enabled.
        if (isDisable) {
            return;
        }
        if (plusButton != null) {
            plusButton.setEnabled(true);
        }
        if (functionLayout != null) {
            functionLayout.notifyDataSetChanged();
        }
    }

    public void setDisable(boolean disable) {
        isDisable = disable;
        boolean mEnable = !disable;
        // INVISIBLE rather than GONE, so the input keeps its space in the layout.
        mChatInput.setVisibility(mEnable ? VISIBLE : INVISIBLE);
        sendBtn.setEnabled(mEnable);
        quickBtn.setEnabled(mEnable);
        plusButton.setEnabled(mEnable);
        emotionBtn.setEnabled(mEnable);
    }

    public void setText(CharSequence text, Context context) {
        if (mChatInput != null) {
            // Goes through the watcher, so a non-empty text can report typing start and show send.
            mChatInput.setText(text);
            mChatInput.requestFocus();
            if (mChatInput.getText() != null) {
                mChatInput.setSelection(mChatInput.getText().length());
            }
            if (context != null) {
                InputMethodManager inputManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Flag 1 is InputMethodManager.SHOW_IMPLICIT; the keyboard is requested only when
                // a context is given.
                inputManager.showSoftInput(mChatInput, 1);
            }
        }
    }

    public void setIntentId(String intentId) {
        // Stored in intendId and attached to every text message sent with the send button.
        this.intendId = intentId;
    }

    public void setChatIcons(ImChatIconDO[] icons) {
        final String pageId = PageUtils.getPageKey(this);
        // One map with messagetype 6 is shared by every icon's view and click events.
        final Map map = new HashMap<>();
        map.put("messagetype", 6);
        if (icons != null && icons.length > 0) {
            chatIcons.setVisibility(VISIBLE);
            for (int i = 0; i < icons.length; i++) {
                final ImChatIconDO icon = icons[i];
                if (icon == null) {
                    // A null entry ends the whole method, so no icon after it is added.
                    return;
                }

                RelativeLayout h = (RelativeLayout) LayoutInflater.from(mContext).inflate(LayoutIds.cs_layout_chat_icon,
                        null);

                ImageView m = (ImageView) h.findViewById(ViewIds.chat_icon_url_image);
                // Only icons with a non-empty URL and needShow set get their image loaded and a
                // view event logged; the others are still added with a click listener.
                if (icon.iconUrl != null && icon.iconUrl.length() > 0 && icon.needShow) {
                    h.setVisibility(VISIBLE);

                    // Requests are tagged with the application context, so Picasso can pause or
                    // cancel them by that tag.
                    Picasso.with(mContext.getApplicationContext()).load(icon.iconUrl).placeholder(DrawableIds
                            .icon).error(DrawableIds.common_app_icon).noFade().tag(
                            mContext.getApplicationContext()).into(m);
                    StatisticsFacade.getChannel("cbg").writeModelView(pageId, "b_gc_ejtqq9rh_mv", map, "c_klntexcw");
                }
                h.setOnClickListener(v -> {
                    // Navigation happens only with a non-empty jumpUrl, but the click is logged
                    // either way.
                    if (icon.jumpUrl != null && icon.jumpUrl.length() > 0) {
                        MoonUtils.TitansIntentUtils.startActivity(mContext, icon.jumpUrl);
                    }
                    StatisticsFacade.getChannel("cbg").writeModelClick(pageId, "b_gc_ejtqq9rh_mc", map, "c_klntexcw");
                });
                chatIcons.addView(h);
            }
        }
    }

    /**
     * Empty by default, so text messages carry "" until setIntentId is called.
     */
    String intendId = "";
    /**
     * Character limit checked in onTextChanged.
     */
    int maxLen = 1250;
}
