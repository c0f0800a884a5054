/*
 * Lets a merchant add or edit one question and answer pair in the smart robot knowledge base.
 * onCreate binds the views, reads the mode and ids through parseIntent, and at once issues the
 * load request, whose response fills in the text, reply template, tip and the online and offline
 * QA checkboxes. Submitting first sends the word check; only an empty checkResult then triggers
 * submitQuestion, which inserts for type 0 or edits for type 1. A finished submit publishes a
 * refresh event and closes the page. All four requests share this activity as callback and are
 * told apart by reference comparison with the stored request fields.
 */
package com.dianping.communication.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.archive.DPObject;
import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.CommunicationIcons;
import com.dianping.communication.ViewIds;
import com.dianping.communication.utils.ToastUtils;
import com.dianping.dataservice.MApiCallback;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.parrot.kit.widget.function.EmotionLayout;
import com.dianping.parrot.parrotlib.Parrot;
import com.dianping.titans.js.JsHandlerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增或修改智能机器人知识库问题的页面
 */
public class AddQuestionActivity extends FragmentActivity implements
	MApiCallback<MApiRequest, MApiResponse> {

    /* 标记输入框是否弹出键盘的 */
    boolean keyboardVisible = false;
    /**
     * These two flags record which editor was touched last; getCurrentInput reads them to decide
     * where emoji input and keyboard calls go.
     */
    private boolean questionFocused;
    private boolean answerFocused = false;
    /* 标记表情版面板是否显示 */
    private boolean emotionPanelShown = false;
    /**
     * Each field keeps the latest request of its kind so the shared callbacks can identify a
     * response by identity; once a field is replaced, responses to the older request match no
     * branch.
     */
    private MApiRequest insertRequest;
    private MApiRequest editRequest;
    private MApiRequest loadRequest;
    private MApiRequest checkRequest;
    /*添加知识库*/
    private String insertUrl = "https://api.service.example/general/platform/dzim/shell/shopknowledgeinsert.bin";
    /*编辑知识库*/
    private String editUrl = "https://api.service.example/general/platform/dzim/shell/shopknowledgeedit.bin";
    /*加载修改页面所用的接口*/
    private String loadUrl = "https://api.service.example/general/platform/dzim/shell/shopknowledgeload.bin";
    /*提交之前检查内容是否合法的接口*/
    private String checkUrl = "https://api.service.example/general/platform/dzim/shell/wordcheck.bin";
    /**
     * These views are assigned in onCreate; emotionLayout and submitButton are found only after
     * parseIntent, requestKnowledgeLoad and bindInputListeners have run.
     */
    InputMethodManager inputMethodManager;
    ImageView emotionToggleView;
    EditText questionEdit;
    EditText answerEdit;
    EmotionLayout emotionLayout;
    TextView contentTipView;
    TextView questionCountView;
    TextView answerCountView;
    LinearLayout checkResultLayout;
    TextView checkResultView;
    Button submitButton;
    CheckBox onlineQaCheckBox;
    CheckBox offlineQaCheckBox;
    LinearLayout replyTemplateLayout;

    /*加载修改页面时所需要的参数*/
    String shopId = "";
    /**
     * The ids stay 0 when the stored JSON lacks them and are then sent as 0. An officialId above 0
     * marks a shared question whose text is locked in fillExistingQuestion.
     */
    int knowledgeId = 0;
    int officialId = 0;
    int shopKnowledgeId = 0;
    String question = "";
    String answer = "";
    String replyTemplate = "";
    /**
     * "0" means add and "1" means edit. parseIntent and submitQuestion branch only on these two
     * values, so any other value never submits.
     */
    String type = "0";
    String storeKey = "";
    String contentTip = "";

    /**
     * questionFocused is checked first; the touch listeners always clear the other flag, so at
     * most one is set.
     */
    public EditText getCurrentInput() {
	if (questionFocused) {
	    return questionEdit;
	} else if (answerFocused) {
	    return answerEdit;
	}
	/*默认是输入问题*/
	return questionEdit;
    }

    /**
     * Reads type and storekey from the launch URI, then parses the JSON string stored under
     * storekey in SharedConfig. Add mode takes only shopid, while edit mode also takes the three
     * knowledge ids. The title is set before the stored value is read, so a missing or bad value
     * still leaves the title in place but keeps the field defaults.
     */
    public void parseIntent() {
	Uri uri = getIntent().getData();
	if (uri == null) {
	    return;
	}
	type = uri.getQueryParameter("type");
	storeKey = uri.getQueryParameter("storekey");
	if (type.equals("0")) {
	    setTitle("新增问题");
	    String str = com.dianping.titans.utils.SharedConfig
		    .getSharedValue(this, storeKey);
	    if (TextUtils.isEmpty(str)) {
		return;
	    }
	    try {
		JSONObject object = new JSONObject(str);
		shopId = object.optString("shopid");
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	} else if (type.equals("1")) {
	    setTitle("修改问题");
	    String str = com.dianping.titans.utils.SharedConfig
		    .getSharedValue(this, storeKey);
	    if (TextUtils.isEmpty(str)) {
		return;
	    }
	    try {
		JSONObject object = new JSONObject(str);
		shopId = object.optString("shopid");
		knowledgeId = object.optInt("knowledgeid");
		officialId = object.optInt("officialid");
		shopKnowledgeId = object.optInt("shopknowledgeid");
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	}

    }

    /**
     * Every value goes as a GET query parameter; the checkbox states are sent as the strings true
     * or false.
     */
    public void requestInsertQuestion() {
	/*问题新增提交*/
	Uri.Builder builder = Uri.parse(insertUrl).buildUpon();
	builder.appendQueryParameter("shopid", shopId);
	builder.appendQueryParameter("question", questionEdit.getText().toString());
	builder.appendQueryParameter("answer", answerEdit.getText().toString());
	builder.appendQueryParameter("addonlineqalist", onlineQaCheckBox.isChecked() + "");
	builder.appendQueryParameter("addofflineqalist", offlineQaCheckBox.isChecked() + "");
	insertRequest = MApiSecureRequest.createGet(builder.build().toString(), CacheType.DISABLED);
	Parrot.getInstance().getMApiService().exec(insertRequest, this);
    }


    /**
     * Sends the same fields as the insert plus the three ids that identify the entry being
     * changed.
     */
    private void requestEditQuestion() {
	/*问题编辑提交*/
	Uri.Builder builder = Uri.parse(editUrl).buildUpon();
	builder.appendQueryParameter("knowledgeid", knowledgeId + "");
	builder.appendQueryParameter("question", questionEdit.getText().toString());
	builder.appendQueryParameter("answer", answerEdit.getText().toString());
	builder.appendQueryParameter("officialid", officialId + "");
	builder.appendQueryParameter("shopknowledgeid", shopKnowledgeId + "");
	builder.appendQueryParameter("shopid", shopId);
	builder.appendQueryParameter("addonlineqalist", onlineQaCheckBox.isChecked() + "");
	builder.appendQueryParameter("addofflineqalist", offlineQaCheckBox.isChecked() + "");
	editRequest = MApiSecureRequest.createGet(builder.build().toString(), CacheType.DISABLED);
	Parrot.getInstance().getMApiService().exec(editRequest, this);

    }

    /**
     * Called from onCreate in both modes; in add mode the three ids are still sent, each as 0.
     */
    private void requestKnowledgeLoad() {

	Uri.Builder builder = Uri.parse(loadUrl).buildUpon();
	builder.appendQueryParameter("knowledgeid", knowledgeId + "");
	builder.appendQueryParameter("officialid", officialId + "");
	builder.appendQueryParameter("shopknowledgeid", shopKnowledgeId + "");
	builder.appendQueryParameter("shopid", shopId);
	loadRequest = MApiSecureRequest.createGet(builder.build().toString(), CacheType.DISABLED);
	Parrot.getInstance().getMApiService().exec(loadRequest, this);
    }

    /**
     * The question is included only while its editor is enabled, so a locked shared question is
     * checked by its answer alone. The two texts are joined without a separator, e.g. "ab" and
     * "cd" are checked as abcd.
     */
    private void requestWordCheck() {
	/* 提交之前调用wordcheck接口进行关键字判断 */
	Uri.Builder builder = Uri.parse(checkUrl).buildUpon();
	String checkStr = "";
	if (questionEdit.isEnabled()) {
	    checkStr += questionEdit.getText().toString();
	}
	checkStr += answerEdit.getText().toString();
	builder.appendQueryParameter("content", checkStr);
	builder.appendQueryParameter("shopid", shopId);
	checkRequest = MApiSecureRequest.createGet(builder.build().toString(), CacheType.DISABLED);
	Parrot.getInstance().getMApiService().exec(checkRequest, this);
    }


    /**
     * Each box is enabled from its *BtnEnable flag and checked from its *List flag. A tip view
     * gets a toast listener only when its tip text is non-empty; info is final so the listeners
     * can read it later.
     */
    private void applyQaPermissions(final DPObject info) {
	/* 设置在线QA和离线QA选项的可用与选中状态 */
	if (info.getBoolean("addOnlineQaBtnEnable")) {
	    onlineQaCheckBox.setEnabled(true);
	    onlineQaCheckBox.setClickable(true);
	} else {
	    onlineQaCheckBox.setEnabled(false);
	}
	if (info.getBoolean("addOfflineQaBtnEnable")) {
	    offlineQaCheckBox.setEnabled(true);
	    offlineQaCheckBox.setClickable(true);
	} else {
	    offlineQaCheckBox.setEnabled(false);
	}

	if (info.getBoolean("addOnlineQaList")) {
	    onlineQaCheckBox.setChecked(true);
	    onlineQaCheckBox.setClickable(true);
	} else {
	    onlineQaCheckBox.setChecked(false);
	}
	if (info.getBoolean("addOfflineQaList")) {
	    offlineQaCheckBox.setChecked(true);
	    offlineQaCheckBox.setClickable(true);

	} else {
	    offlineQaCheckBox.setChecked(false);
	}
	if (!TextUtils.isEmpty(info.getString("addOnlineQaBtnTip"))) {
	    findViewById(ViewIds.onlineQaTip)
		    .setOnClickListener(
			    new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    ToastUtils.showToastShort(AddQuestionActivity.this, info.getString("addOnlineQaBtnTip"));
				}
			    });
	}
	if (!TextUtils.isEmpty(info.getString("addOfflineQaBtnTip"))) {
	    findViewById(ViewIds.offlineQaTip)
		    .setOnClickListener(
			    new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    ToastUtils.showToastShort(AddQuestionActivity.this, info.getString("addOfflineQaBtnTip"));
				}
			    });
	}
    }


    /**
     * Empty loaded strings leave the editors untouched. The counters are set here to the loaded
     * lengths, e.g. a 15-character answer shows 15.
     */
    private void fillExistingQuestion() {
	if (!TextUtils.isEmpty(question)) {
	    questionEdit.setText(question);
	    questionCountView.setText(String.valueOf(question.length()));
	    questionCountView.setTextColor(Color.parseColor("#ff6633"));
	    if (officialId > 0) {
		/*不能编辑公共问题，只能编辑商家自己添加的问题 */
		questionEdit.setEnabled(false);
	    }
	}
	if (!TextUtils.isEmpty(answer)) {
	    answerEdit.setText(answer);
	    answerCountView.setText(String.valueOf(answer.length()));
	    answerCountView.setTextColor(Color.parseColor("#ff6633"));
	}
    }


    /**
     * Nothing changes when the tip is empty, so the tip view keeps the visibility it has in the
     * layout.
     */
    private void showContentTip(String tip) {
	/* 提示信息 */
	if (!TextUtils.isEmpty(tip) && contentTipView != null) {
	    contentTipView.setVisibility(View.VISIBLE);
	    contentTipView.setText(tip);
	}
    }

    /**
     * The use button replaces the whole answer with the template, and anything already typed is
     * lost.
     */
    private void showReplyTemplate(final String template) {
	/* 问题回复模板 */
	if (!TextUtils.isEmpty(template) && replyTemplateLayout != null) {
	    replyTemplateLayout.setVisibility(View.VISIBLE);
	    ((TextView) replyTemplateLayout.findViewById(ViewIds.replyTemplateText)).setText(template);
	    replyTemplateLayout
		    .findViewById(ViewIds.replyTemplateUse)
		    .setOnClickListener(
			    new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    if (answerEdit != null) {
					answerEdit.setText(template);
				    }
				}
			    });

	}
    }


    /**
     * The toast text is chosen by request identity; a response to an older request that has since
     * been replaced matches no branch and shows nothing.
     */
    @Override
    public void onRequestFailed(MApiRequest mapiRequest, MApiResponse mApiResponse) {
	String tip = null;
	if (mapiRequest == insertRequest || mapiRequest == editRequest) {
	    tip = "提交失败";

	} else if (mapiRequest == checkRequest) {
	    tip = "验证失败";

	} else if (mapiRequest == loadRequest) {
	    tip = "加载失败";
	}
	if (!TextUtils.isEmpty(tip)) {
	    ToastUtils.showToastShort(this, tip);
	}
    }

    /**
     * Branches on which stored request finished; responses to an older request that has since been
     * replaced are ignored.
     */
    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse mApiResponse) {

	if (request == insertRequest || request == editRequest) {

	    /*提交成功后提示，发出刷新事件并关闭页面*/
	    ToastUtils.showToastShort(this, "提交成功");
	    // The published action lets listeners for smartRobotKnowledgeFixOrAddQuestion refresh
	    // before this page finishes.
	    JSONObject jsonExtra = new JSONObject();
	    try {
		jsonExtra.put("action", "smartRobotKnowledgeFixOrAddQuestion");
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	    JsHandlerFactory.publish(jsonExtra);
	    finish();
	} else if (request == checkRequest) {

	    // An empty checkResult submits the form and hides any earlier result; a non-empty one
	    // blocks the submit and is shown both inline and in a dialog.
	    if (mApiResponse != null && mApiResponse.result() instanceof DPObject) {
		DPObject dpObject = (DPObject) mApiResponse.result();
		if (TextUtils.isEmpty(dpObject.getString("checkResult"))) {
		    submitQuestion();
		    checkResultLayout.setVisibility(View.GONE);
		} else {
		    checkResultLayout.setVisibility(View.VISIBLE);
		    checkResultView.setText(dpObject.getString("checkResult"));
		    showAlertDialog("提示", dpObject.getString("checkResult"), "确定");
		}
	    }
	} else if (request == loadRequest) {

	    // The loaded values are stored in fields before being applied; applyQaPermissions reads
	    // its flags and tips from the same response object.
	    if (mApiResponse != null && mApiResponse.result() instanceof DPObject) {
		DPObject object = (DPObject) mApiResponse.result();
		question = object.getString("question");
		answer = object.getString("answer");
		replyTemplate = object.getString("replyTemplate");
		contentTip = object.getString("contentTip");
		fillExistingQuestion();
		showReplyTemplate(replyTemplate);
		applyQaPermissions(object);
		showContentTip(contentTip);
	    }
	}


    }

    /**
     * Called only after a word check that comes back with no checkResult; the mode from
     * parseIntent picks insert or edit.
     */
    public void submitQuestion() {
	if (type.equals("0")) {
	    requestInsertQuestion();
	} else if (type.equals("1")) {
	    requestEditQuestion();
	}
    }


    /**
     * Touching an editor marks it as current, points the emoji panel at it and shows the keyboard,
     * which also hides the panel. Returning false lets the EditText still handle the touch itself.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void bindInputListeners() {

	/*输入框 键盘与表情面板的切换*/
	questionEdit.setOnTouchListener(new View.OnTouchListener() {
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
		emotionToggleView.setImageResource(CommunicationIcons.emotionIcon);
		v.setTag("emotion");
		questionFocused = true;
		answerFocused = false;
		emotionLayout.setDisplay(getCurrentInput());
		showKeyboard();
		return false;
	    }
	});

	/*对输入的内容字数进行提示*/
	questionEdit.addTextChangedListener(new TextWatcher() {
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	    }

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {

	    }

	    @Override
	    public void afterTextChanged(Editable s) {
		// The counter shows the String length, grey at zero and highlighted otherwise; e.g. typing
		// 12 characters shows 12.
		String inputStr = s.toString();
		if (TextUtils.isEmpty(inputStr)) {
		    questionCountView.setText("0");
		    questionCountView.setTextColor(Color.parseColor("#b9b9b9"));
		} else {
		    int textLength = inputStr.length();
		    questionCountView.setText(String.valueOf(textLength));
		    questionCountView.setTextColor(Color.parseColor("#ff6633"));
		}
	    }
	});

	answerEdit.setOnTouchListener(new View.OnTouchListener() {
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
		emotionToggleView.setImageResource(CommunicationIcons.emotionIcon);
		v.setTag("emotion");
		answerFocused = true;
		questionFocused = false;
		emotionLayout.setDisplay(getCurrentInput());
		showKeyboard();
		return false;
	    }
	});


	/*对输入的内容字数进行提示*/
	answerEdit.addTextChangedListener(new TextWatcher() {
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	    }

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {

	    }

	    @Override
	    public void afterTextChanged(Editable s) {
		// Same counting rule as the question editor, applied to the answer counter.
		String inputStr = s.toString();
		if (TextUtils.isEmpty(inputStr)) {
		    answerCountView.setText("0");
		    answerCountView.setTextColor(Color.parseColor("#b9b9b9"));
		} else {
		    int textLength = inputStr.length();
		    answerCountView.setText(String.valueOf(textLength));
		    answerCountView.setTextColor(Color.parseColor("#ff6633"));
		}
	    }
	});
    }

    /**
     * Shows a one-button dialog whose button only dismisses it; it is used to show a failed word
     * check.
     */
    public void showAlertDialog(String title, String msg, String button) {

	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	AlertDialog.Builder dialog = builder.setTitle(title)
		.setMessage(msg).setPositiveButton(button, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		    }
		});
	AlertDialog alertDialog = dialog.create();
	alertDialog.show();
    }

    /**
     * Back closes the emotion panel first, then hides the keyboard, and leaves the page only when
     * neither is open.
     */
    @Override
    public void onBackPressed() {

	if (emotionPanelShown) {
	    emotionPanelShown = false;
	    if (emotionLayout.getVisibility() == View.VISIBLE) {
		emotionLayout.setVisibility(View.GONE);
	    }
	} else if (keyboardVisible) {
	    inputMethodManager.hideSoftInputFromWindow(getCurrentInput().getWindowToken(), 0);
	} else {
	    super.onBackPressed();
	}

    }


    /**
     * Runs on every layout pass of the root layout. While the keyboard or the emotion panel is
     * open, the submit button is hidden and the emoji toggle is shown; when both are closed it is
     * the other way round.
     */
    private void registerKeyboardListener() {
	final View decorView = findViewById(ViewIds.rootLayout);
	decorView.getViewTreeObserver()
		.addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener() {
			    @Override
			    public void onGlobalLayout() {
				Rect r = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
				int decorViewHeight = getWindow().getDecorView().getRootView().getHeight();
				// The keyboard counts as open when more than a third of the window lies below the
				// visible frame, e.g. height 1800 and visible bottom 1000 gives 800 > 600.
				keyboardVisible = decorViewHeight - r.bottom > decorViewHeight / 3;
				boolean isTextViewVisible = keyboardVisible || emotionPanelShown;
				int visibility = submitButton.getVisibility();
				if (isTextViewVisible) {
				    if (visibility == View.VISIBLE) {
					submitButton.setVisibility(View.GONE);
				    }
				    if (emotionToggleView.getVisibility() == View.GONE) {
					emotionToggleView
						.setVisibility(View.VISIBLE);
				    }

				} else {
				    if (visibility == View.GONE) {
					submitButton.setVisibility(View.VISIBLE);
				    }
				    if (emotionToggleView.getVisibility() == View.VISIBLE) {
					emotionToggleView.setVisibility(View.GONE);
				    }
				}

			    }
			});
    }

    /**
     * The flag is set before the keyboard is hidden, so the layout pass that follows still sees an
     * input surface open and keeps submit hidden.
     */
    private void showEmotionPanel() {
	emotionPanelShown = true;
	if (emotionLayout.getVisibility() == View.GONE) {
	    emotionLayout.setVisibility(View.VISIBLE);
	}

	inputMethodManager.hideSoftInputFromWindow(
		getCurrentInput().getWindowToken(), 0);
    }

    /**
     * Clears the panel flag and hides the panel, then forces the keyboard open for whichever
     * editor getCurrentInput returns.
     */
    private void showKeyboard() {
	emotionPanelShown = false;

	if (emotionLayout.getVisibility() == View.VISIBLE) {
	    emotionLayout.setVisibility(View.GONE);
	}
	inputMethodManager.showSoftInput(getCurrentInput(),
		InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(ChatViewTypes.activityAddQuestion);

	inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	emotionToggleView = (ImageView) findViewById(ViewIds.emotionToggle);

	questionEdit = (EditText) findViewById(ViewIds.questionEdit);
	answerEdit = (EditText) findViewById(ViewIds.answerEdit);
	contentTipView = (TextView) findViewById(ViewIds.contentTip);
	questionCountView = (TextView) findViewById(ViewIds.questionCount);
	answerCountView = (TextView) findViewById(ViewIds.answerCount);
	checkResultLayout = (LinearLayout) findViewById(ViewIds.checkResultLayout);
	checkResultView = (TextView) findViewById(ViewIds.checkResultText);
	onlineQaCheckBox = (CheckBox) findViewById(ViewIds.onlineQaCheckBox);
	offlineQaCheckBox = (CheckBox) findViewById(ViewIds.offlineQaCheckBox);
	replyTemplateLayout = (LinearLayout) findViewById(ViewIds.replyTemplateLayout);
	findViewById(ViewIds.backButton).setOnClickListener(
		new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			finish();
		    }
		});
	// parseIntent must run before requestKnowledgeLoad because the load request is built from the
	// parsed shopId and ids.
	parseIntent();
	requestKnowledgeLoad();
	bindInputListeners();

	emotionToggleView.setTag("emotion");
	submitButton = (Button) findViewById(ViewIds.submitButton);
	submitButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Both fields must be non-empty; the word check response then decides whether
		// submitQuestion runs.
		if (questionEdit.getText() != null
			&& questionEdit.getText().toString().length() > 0
			&& answerEdit.getText() != null
			&& answerEdit.getText().toString().length() > 0) {
		/* 提交之前先检查是否有敏感词控制 */
		    requestWordCheck();
		} else {
		    ToastUtils.showToastShort(AddQuestionActivity.this, "提交的数据不完整");
		}
	    }
	});

	emotionLayout = (EmotionLayout) findViewById(ViewIds.emotionLayout);

	emotionToggleView.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// The toggle's tag holds its current mode. Each click flips between emotion and keyboard,
		// swaps the icon and shows the matching input.
		if (v.getTag().equals("emotion")) {
		    v.setTag("keyboard");
		    emotionToggleView.setImageResource(CommunicationIcons.keyboardIcon);
		    showEmotionPanel();
		} else if (v.getTag().equals("keyboard")) {
		    v.setTag("emotion");
		    emotionToggleView.setImageResource(CommunicationIcons.emotionIcon);
		    showKeyboard();
		}
	    }
	});
	// Registered last because the listener reads submitButton and emotionToggleView, which are
	// both assigned above.
	registerKeyboardListener();
    }

}
