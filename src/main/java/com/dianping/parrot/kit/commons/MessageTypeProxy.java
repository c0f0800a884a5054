/*
 * Lets generated enums override the default message types by name. The constructor, run once
 * through getInstence's double-checked lock, scans class names ending in MessageTypeGenerate,
 * reads each enum's constants and maps the string from its getName method to the constant. get
 * then swaps a default type for the generated one with the same name.
 */
package com.dianping.parrot.kit.commons;

import android.text.TextUtils;
import android.util.Log;

import com.dianping.parrot.kit.commons.interfaces.IMsgType;
import com.dianping.parrot.kit.utils.ClassUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 提供代理 如果业务侧有运行时扩展的类型，那么就是用扩展的类型
 */
public class MessageTypeProxy {
    private static final String TAG =
            MessageTypeProxy.class.getSimpleName();
    private static final String FLAG_TYPE = "MessageTypeGenerate";
    Map<String, IMsgType> extraEnums = new HashMap<String, IMsgType>();
    static volatile MessageTypeProxy instance = null;

    public MessageTypeProxy() {
        try {
            Set<String> routerMap = ClassUtils.getFileNameByPackageName();
            if (routerMap != null && routerMap.size() > 0) {
                Iterator<String> iterator = routerMap.iterator();
                while (iterator.hasNext()) {
                    String className = iterator.next();
                    if (!TextUtils.isEmpty(className) && className.endsWith(FLAG_TYPE)) {
                        Class<?> clzss = Class.forName(className);
                        Method method = clzss.getMethod("getName");
                        // getEnumConstants is null for a non-enum class; the resulting exception,
                        // like any other, ends the whole scan at the outer catch, keeping entries
                        // added before it.
                        IMsgType[] obj = (IMsgType[]) clzss.getEnumConstants();
                        for (IMsgType name : obj) {
                            extraEnums.put((String) method.invoke(name), name);
                        }
                    }
                }

            }
        } catch (Exception e) {
            Log.e(TAG, "has no generate Enum . Will  use default");
        }
    }

    public static MessageTypeProxy getInstence() {
        if (instance == null) {
            synchronized (MessageTypeProxy.class) {
                if (instance == null) instance = new MessageTypeProxy();
            }
        }
        return instance;
    }

    /**
     * 从扩展类型中取出扩展的类型
     *
     * @param enums 默认的协议类型
     * @return 说用业务覆盖写的类型
     */
    public IMsgType get(IMsgType enums) {
        // Example: a default type whose getName is "text" yields the generated constant mapped
        // under "text" if one exists, otherwise itself.
        if (enums == null) return null;
        if (isHasExtra()) {
            IMsgType msgType = extraEnums.get(enums.getName());
            if (msgType != null) {
                return msgType;
            }
        }
        return enums;
    }

    public boolean isHasExtra() {
        // True only when at least one generated constant was mapped.
        return extraEnums.size() > 0 ? true : false;
    }
}
