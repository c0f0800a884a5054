/*
 * Bridges a native text field to page-level script events. bind supplies the view id, page id,
 * dispatcher and host context. After that, each text edit flows through afterTextChanged into
 * notifyInput, which publishes "onInput" with the value, cursor and last key. confirm publishes
 * "onConfirm" and may hide the keyboard. The last key is recorded from the wrapped InputConnection
 * that soft keyboards write through, and from onKeyDown for hardware keys. Attaching to a window
 * re-registers listeners and detaching removes them; both event flags default to false, so nothing
 * is published until they are turned on.
 */
package com.meituan.msi.api.component.input;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.context.HostContext;
import com.meituan.msi.context.PageManager;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.page.Page;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseInputComponent extends InputEditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * Shared by every instance; anything posted through it runs on the UI thread whatever thread
     * posts it.
     */
    protected static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean isActive;
    /**
     * viewId starts empty so published events carry a string even before bind; pageId stays null
     * until bind.
     */
    public String pageId, viewId = "";
    public Page page;

    /**
     * Compared with the current text in notifyInput; when skipUnchangedValue is true and they
     * match, no onInput event is sent.
     */
    public String lastValue;
    public HostContext pageContext;

    public EventDispatcher eventDispatcher;
    public PageManager pageManager;
    protected String type;
    /**
     * Holds the last character entered, '\b' for a deletion or '\n' for a handled enter key, and 0
     * before any input.
     */
    protected char lastKeyCode = 0;
    protected TextView.OnEditorActionListener editorActionListener;
    protected boolean watchTextEnabled = false;
    /**
     * Both this and watchTextEnabled must be true for a text edit to reach the dispatcher.
     */
    protected boolean inputNotifyEnabled = false;
    protected boolean skipUnchangedValue;
    protected int imeAction = -1;
    protected int cachedCursor = -1, cachedStart = -1, cachedEnd = -1;
    protected boolean keepKeyboardOnConfirm = false, autoFocus = false;
    protected int inputMode = 0;
    protected float touchDownX = 0, touchDownY = 0;

    public BaseInputComponent(final Context context) {
        super(context);
    }

    /**
     * Unknown names fall through to IME_ACTION_DONE, so "done" and any other string give the same
     * code; a null action throws NullPointerException from the string switch.
     */
    public int getImeActionCode(String action) {
        switch (action) {
            case "search":
                return EditorInfo.IME_ACTION_SEARCH;
            case "send":
                return EditorInfo.IME_ACTION_SEND;
            case "next":
                return EditorInfo.IME_ACTION_NEXT;
            case "go":
                return EditorInfo.IME_ACTION_GO;
            case "done":
            default:
                return EditorInfo.IME_ACTION_DONE;
        }
    }

    /**
     * Removing first keeps the watcher registered at most once, since TextView keeps a list and a
     * duplicate would fire afterTextChanged twice per edit.
     */
    private void rebindTextWatcher() {
        removeTextChangedListener(this);
        addTextChangedListener(this);
    }

    /**
     * With text length 5, (2,5) is valid, (3,2) fails the order check and (0,6) runs past the end.
     */
    protected boolean isValidRange(int start, int end) {
        if (end < start) {
            return false;
        }

        int textLength = length();
        return start <= textLength && end <= textLength && start >= 0 && end >= 0;
    }

    abstract public int getInputHeight();

    /**
     * Only this callback drives events, so one edit produces at most one onInput.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (!watchTextEnabled) { //未开启监听时忽略文本变化
            return;
        }
        notifyInput();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * When pageManager is non-null, pageId must parse as an integer or Integer.valueOf throws;
     * page is left unchanged when no page is found. Safe to call again, because rebindTextWatcher
     * avoids a second registration.
     */
    public void bind(String viewId, String pageId, EventDispatcher eventDispatcher, PageManager pageManager, HostContext pageContext) {
        this.viewId = viewId;
        this.pageId = pageId;
        this.eventDispatcher = eventDispatcher;
        this.pageManager = pageManager;
        this.pageContext = pageContext;
        if (pageManager != null && pageManager.getPage(Integer.valueOf(pageId)) != null) {
            page = pageManager.getPage(Integer.valueOf(pageId)).getPage();
        }
        setOnFocusChangeListener(this);
        rebindTextWatcher();
    }

    /**
     * A JSONException only prints, so the event is still sent with whatever fields were added;
     * hiding the keyboard relies on pageContext having been set by bind.
     */
    public void confirm() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("value", getValue());
            jsonObject.put("cursor", getCursor());
            jsonObject.put("viewId", viewId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (eventDispatcher != null) {
            eventDispatcher.publishData("onConfirm", jsonObject);
        }
        if (!keepKeyboardOnConfirm) {
            InputMethodUtils.hideKeyboard(this, pageContext.getActivity());
        }
    }

    protected void notifyInput() {
        if (!inputNotifyEnabled) {
            return;
        }
        // Example: lastValue "ab" and text "ab" send nothing when skipUnchangedValue is true, but
        // still publish when it is false.
        if (TextUtils.equals(getValue(), lastValue) && skipUnchangedValue) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("value", getValue());
            jsonObject.put("cursor", getCursor());
            // JSONObject.put has no char overload, so the char widens to int and is published as a
            // number, e.g. 'a' as 97 and '\b' as 8.
            jsonObject.put("keyCode", getLastKeyCode());
            jsonObject.put("viewId", viewId);
            if (eventDispatcher != null) {
                eventDispatcher.publishData("onInput", jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected abstract void onPageAttached();

    /**
     * Falls back to the application context when there is no host context or it has no activity.
     */
    protected Context getActivityOrApplication() {
        if (pageContext == null) {
            return MsiEnvironment.getAppContext();
        }
        Context context = pageContext.getActivity();
        if (context == null) {
            return MsiEnvironment.getAppContext();
        }
        return context;
    }

    public boolean getConfirm() {
        return false;
    }

    /**
     * The selection start, which is -1 when the text has no selection.
     */
    public int getCursor() {
        return getSelectionStart();
    }

    public char getLastKeyCode() {
        return lastKeyCode;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return getText().toString();
    }

    /**
     * onPageAttached runs only when the page lookup succeeds; otherwise page keeps its previous
     * value.
     */
    protected void refreshPage() {
        if (pageManager != null && pageManager.getPage(Integer.valueOf(pageId)) != null) {
            page = pageManager.getPage(Integer.valueOf(pageId)).getPage();
            onPageAttached();
        }
    }

    @Override
    public boolean hasFocus() {
        return super.hasFocus();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-set because onDetachedFromWindow cleared it; a null editorActionListener simply
        // leaves no listener.
        setOnEditorActionListener(editorActionListener);
        rebindTextWatcher();
    }

    /**
     * Holds the wrapper from the most recent onCreateInputConnection call.
     */
    InputConnectionWrapper connectionWrapper;

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection inputConnection = super.onCreateInputConnection(editorInfo);
        if (inputConnection == null) {
            return null;
        }
        //钩子方式获取用户输入的数据
        connectionWrapper = new InputConnectionWrapper(inputConnection, false) {
            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Any IME deletion counts as a backspace, whatever the lengths.
                lastKeyCode = '\b';
                return super.deleteSurroundingText(beforeLength, afterLength);
            }

            @Override
            public boolean commitText(CharSequence text, int i) {
                if (!TextUtils.isEmpty(text)) {
                    // Keeps the final character, e.g. committing "hello" records 'o'; empty text
                    // leaves the previous key in place.
                    lastKeyCode = text.charAt(text.length() - 1);
                }
                return super.commitText(text, i);
            }

            @Override
            public boolean setComposingText(CharSequence text, int newCursorPosition) {
                // Composing text from the IME is recorded the same way, before it is committed.
                if (!TextUtils.isEmpty(text)) {
                    lastKeyCode = text.charAt(text.length() - 1);
                }
                return super.setComposingText(text, newCursorPosition);
            }
        };
        //不使用全屏提取编辑界面
        editorInfo.imeOptions |= 0x10000000;
        return connectionWrapper;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching drops the listeners and the session, so onAttachedToWindow must restore them
        // if the view comes back.
        inputSession = null;
        setOnEditorActionListener(null);
        removeTextChangedListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Set before super.onKeyDown so that a text change made inside it, and the onInput it
        // triggers, already sees '\b'.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            lastKeyCode = '\b';
        }
        boolean res = super.onKeyDown(keyCode, event);
        // Enter is recorded only when the superclass reports it handled the key.
        if (res && keyCode == KeyEvent.KEYCODE_ENTER) {
            lastKeyCode = '\n';
        }
        return res;
    }

    /**
     * ********** TextWatcher interface *******
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * setText fires the watcher, so an onInput may follow if both flags are enabled; lastKeyCode
     * is not changed here.
     */
    public void setValue(String value) {
        this.setText(value);
    }

    protected InputConnectionWrapperHolder inputSession;
}
