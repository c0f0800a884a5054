/*
 * Singleton that records touch, text input, multi-touch and scroll events into four bounded lists
 * and turns them into an encoded "_token" request parameter. Event hooks append only while the
 * enabled flag is set. appendTokenParams clears that flag while it drains every list, adds the
 * elapsed time since markStart, display and close-button info, a signature of the params and
 * environment-check results, then re-enables recording. reset wipes the buffers and drops the
 * instance, so getInstance later returns a new collector.
 */
package com.meituan.android.yoda.model.behavior.collection;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.yoda.model.behavior.BehaviorBootstrap;
import com.meituan.android.yoda.model.behavior.entry.MultiTouchEntry;
import com.meituan.android.yoda.model.behavior.entry.ScrollEntry;
import com.meituan.android.yoda.model.behavior.entry.TextInputEntry;
import com.meituan.android.yoda.model.behavior.entry.TouchEntry;
import com.meituan.android.yoda.model.behavior.tool.BehaviorViewHelper;
import com.meituan.android.yoda.model.behavior.tool.TokenSigner;
import com.meituan.android.yoda.util.DisplayUtils;
import com.meituan.android.yoda.util.ContextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户行为信息收集者, 用于生成请求参数中的 token. 收集的信息包括:
 *
 * <li>用户点击信息</li>
 *
 * <li>用户键盘输入信息</li>
 *
 * <li>多点触摸与滑动信息</li>
 *
 * <li>页面启动时间戳</li>
 *
 */
public class BehaviorCollector {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile BehaviorCollector instance;

    /**
     * Volatile so event threads see the pause set while a token is built and the stop set by
     * reset.
     */
    private volatile boolean enabled = true;

    // 页面启动时间
    private long startTime = 0;

    // 行为记录, 各自有最大容量
    private final BoundedLockedList<TouchEntry> touchEntries = new BoundedLockedList<>(15);
    /**
     * Text entries combine: one that compares equal to a stored entry is merged into it instead of
     * appended, so the 15 slots hold distinct entries.
     */
    private final BoundedLockedList<TextInputEntry> textEntries = new BoundedLockedList<>(15, true);
    private final BoundedLockedList<MultiTouchEntry> multiTouchEntries = new BoundedLockedList<>(60);
    private final BoundedLockedList<ScrollEntry> scrollEntries = new BoundedLockedList<>(60);

    private BehaviorCollector() {
    }

    private void resetStartTime() {
        // Zero means "not started"; markStart only sets a time while the value is zero or less.
        startTime = 0;
    }

    // 启动时间
    private long elapsedTime() {
        // Before markStart runs, startTime is 0, so this returns the full wall-clock time in
        // milliseconds rather than a page duration.
        return System.currentTimeMillis() - startTime;
    }

    public static BehaviorCollector getInstance() {
        // Second check inside the lock stops two threads that both saw null from creating two
        // collectors.
        if (instance == null) {
            synchronized (BehaviorCollector.class) {
                if (instance == null) {
                    instance = new BehaviorCollector();
                }
            }
        }
        return instance;
    }

    public String getScrollEntries(boolean clearOnRead) {
        // Arrays.toString renders the entries as "[a, b]", or "[]" when the list is empty.
        return Arrays.toString(scrollEntries.drain(clearOnRead));
    }

    public String getTouchEntries(boolean clearOnRead) {
        return Arrays.toString(touchEntries.drain(clearOnRead));
    }

    public String getTextEntries(boolean clearOnRead) {
        return Arrays.toString(textEntries.drain(clearOnRead));
    }

    public String getMultiTouchEntries(boolean clearOnRead) {
        return Arrays.toString(multiTouchEntries.drain(clearOnRead));
    }

    public void appendTokenParams(HashMap<String, String> params) {
        // A map that already has a _token is left as is, so calling twice on the same map builds
        // the token only once.
        if (params == null || params.containsKey("_token")) {
            return;
        }

        // Pauses recording so events arriving during the drain are dropped rather than added to
        // lists being emptied.
        enabled = false;

        Map<String, Object> tokenMap = new HashMap<>(16);
        tokenMap.put("sT", elapsedTime());
        Activity activity = BehaviorViewHelper.getCurrentActivity();
        // An invalid activity is treated as none, which makes "bI" the empty "[]".
        if (ContextUtils.isActivityInvalid(activity)) {
            activity = null;
        }
        tokenMap.put("bI", activity == null ? "[]" : DisplayUtils.getDisplayInfo(activity).toString());
        tokenMap.put("brR", BehaviorViewHelper.getCloseButton() == null ? "[]" : BehaviorBootstrap.getRectString(BehaviorViewHelper.getCloseButton()));

        ///////////////////////////////////////////////////////////////////////////////////////////////
        // yoda: 收集token.
        ///////////////////////////////////////////////////////////////////////////////////////////////
        tokenMap.put("aT", getTouchEntries(true));
        // Each drain empties its list, so the next token only carries events recorded after this
        // one.
        tokenMap.put("kT", getTextEntries(true));
        tokenMap.put("tT", getMultiTouchEntries(true));
        tokenMap.put("gT", getScrollEntries(true));
        tokenMap.put("cts", System.currentTimeMillis());
        // The signature is taken from the params before "_token" is added to them.
        tokenMap.put("sign", TokenSigner.sign(params));
        //增加安全环境检测
        try {
            // Every check is read before any key is put, so an exception from any of them prints a
            // trace and leaves all of these keys out while the token is still built.
            String evD = MTGuard.getEnvCheckDyn();
            boolean isEmu = MTGuard.isEmu();
            boolean isRoot = MTGuard.isRoot();
            boolean hasMalware = MTGuard.hasMalware();
            boolean isDarkSystem = MTGuard.isDarkSystem();
            boolean isVirtualLocation = MTGuard.isVirtualLocation();
            boolean isRemoteCall = MTGuard.isRemoteCall();
            boolean isSigCheckOK = MTGuard.isSigCheckOK();
            boolean inSandBox = MTGuard.inSandBox();
            boolean isHook = MTGuard.isHook();
            boolean isDebug = MTGuard.isDebug();
            boolean isProxy = MTGuard.isProxy();
            boolean isCameraHack = MTGuard.isCameraHack();
            tokenMap.put("isEmu",isEmu);
            tokenMap.put("isRoot",isRoot);
            tokenMap.put("hasMalware",hasMalware);
            tokenMap.put("isDarkSystem",isDarkSystem);
            tokenMap.put("isVirtualLocation",isVirtualLocation);
            tokenMap.put("isRemoteCall",isRemoteCall);
            tokenMap.put("isSigCheckOK",isSigCheckOK);
            tokenMap.put("inSandBox",inSandBox);
            tokenMap.put("isHook",isHook);
            tokenMap.put("isDebug",isDebug);
            tokenMap.put("isProxy",isProxy);
            tokenMap.put("isCameraHack",isCameraHack);

            tokenMap.put("evD",evD);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Recording resumes before encoding; the lists were already drained, so new events go
        // toward the next token.
        enabled = true;
        JSONObject json = new JSONObject(tokenMap);

        String token = TokenSigner.encode(json.toString());
        // Writes the token into the caller's map, which is also what makes later calls on this map
        // return early.
        params.put("_token", token);


    }

    public void onScroll(final float x, final float y, final float eventTime) {
        if (enabled) {
            // The event's own time is kept alongside the time elapsed since the page start.
            scrollEntries.add(ScrollEntry.obtain(x, y, eventTime, elapsedTime()));
        }
    }

    public void onTouch(View targetView, MotionEvent event) {
        if (enabled) {
            // A touch with no target view is recorded with "Empty Zone" as its view class name.
            touchEntries.add(TouchEntry.obtain(event.getRawX(), event.getRawY(), targetView == null ? "Empty Zone" : targetView.getClass().getName(),
                    ContextUtils.describeView(targetView)));
        }
    }

    public void onTextInput(CharSequence text, int index) {
        if (enabled) {
            textEntries.add(TextInputEntry.obtain(text, index, elapsedTime()));
        }
    }

    public void markStart() {
        // Only the first call after construction or reset sets the time; later calls keep the
        // earlier start.
        if (startTime <= 0) {
            startTime = System.currentTimeMillis();
        }
    }

    public void onMultiTouch(List<MotionEvent> singleTouches) {
        if (enabled) {
            for (MotionEvent singleTouch : singleTouches) {
                // One entry per event, each with that event's pointer count and the elapsed time
                // at recording.
                multiTouchEntries.add(MultiTouchEntry.obtain(singleTouch.getRawX(), singleTouch.getRawY(), singleTouch.getPointerCount(), elapsedTime()));
            }
        }
    }

    /**
     * 重置用户数据信息
     */
    public void reset() {
        // Anyone still holding this old instance records nothing more, because enabled stays false
        // on it.
        enabled = false;
        touchEntries.clear();
        textEntries.clear();
        multiTouchEntries.clear();
        scrollEntries.clear();
        resetStartTime();
        //丢弃本实例
        instance = null;
    }
}
