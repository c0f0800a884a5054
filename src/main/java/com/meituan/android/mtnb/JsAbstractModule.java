/*
 * Base for a bridge module. Subclasses supply a business name, version and module name, which the
 * constructor copies into the ModuleInfo, and they register command classes, for example from
 * onInit. isSupport matches incoming messages on business name. getCommand then matches them on
 * module and method name and builds a new command instance by reflection from the registered
 * class. Because the constructor calls the abstract getters and onInit, those overrides run before
 * subclass field initializers and must not rely on them.
 */
package com.meituan.android.mtnb;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meituan.android.interfaces.JsMessage;
import com.meituan.android.interfaces.JsNativeCommand;
import com.meituan.android.interfaces.JsNativeModule;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 模块的基类
 */
public abstract class JsAbstractModule implements JsNativeModule {
    JsNativeModule.ModuleInfo info = new JsNativeModule.ModuleInfo();
    /**
     * Keyed by the message's method name, matched case-sensitively, and filled only through
     * addCommand.
     */
    protected Map<String, Class<? extends JsNativeCommand>> commandMap; //key为command value为impl


    public JsAbstractModule() throws Exception {
        info.setBusinessName(getBusinessName());
        info.setVersion(getVersion());
        info.setName(getCurrentName());
        // Created before onInit so that registrations made in onInit have a map to write into.
        commandMap = new HashMap<String, Class<? extends JsNativeCommand>>();
        onInit();
    }

    /**
     * 子类填充模块的属性
     */
    protected abstract void onInit() throws Exception;

    protected abstract String getBusinessName();

    protected abstract String getVersion();

    protected abstract String getCurrentName();

    @Override
    public ModuleInfo getInfo() {
        return info;
    }

    @Override
    public boolean isSupport(JsMessage message) {
        if (message == null) {
            return false;
        }
        String businessName = message.getBusinessName();
        if (TextUtils.equals(businessName, getBusinessName())) {
            // A successful check builds one instance here and discards it; the caller's own
            // getCommand then builds another.
            JsNativeCommand command = getCommand(message);
            if (command != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public JsNativeCommand getCommand(JsMessage message) {
        JsNativeCommand command = null;
        if (commandMap == null || message == null) {
            return command;
        }
        String modeName = message.getModuleName();
        // An empty module name matches any module; otherwise the match ignores case, e.g. "Core"
        // is accepted by a module whose current name is "core".
        if (!TextUtils.isEmpty(modeName) && !modeName.equalsIgnoreCase(getCurrentName())) {
            return null;
        }
        String handlerName = message.getMethodName();
        if (TextUtils.isEmpty(handlerName)) {
            return command;
        }
        Class<? extends JsNativeCommand> commandClass = commandMap.get(handlerName);
        if (commandClass != null) {
            try {
                // Needs a no-argument constructor; a registered class without one, or whose
                // constructor throws, is logged and yields null.
                Constructor<? extends JsNativeCommand> ctor = commandClass.getDeclaredConstructor();
                ctor.setAccessible(true);
                if (ctor != null) {
                    command = ctor.newInstance();
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return command;
    }


    /**
     * 给具体的model添加command。 先调用commandMap.put("","impl")，再解析"impl"对应的class，反射创建实例，请不要创建实例后，再添加进来
     *
     * @param commandId             commandid
     * @param jsNativeCommandClass command name的class实例  必须继承@link JsNativeCommand ,必须是非抽象类
     */
    public synchronized void addCommand(String commandId, Class<? extends JsNativeCommand> jsNativeCommandClass) throws Exception {
        if (commandMap == null) {
            return;
        }
        // Empty ids and null classes are ignored silently, and a repeated id replaces the class
        // registered earlier.
        if (TextUtils.isEmpty(commandId) || jsNativeCommandClass == null) {
            return;
        }
        if (Modifier.isAbstract(jsNativeCommandClass.getModifiers())) {
            //抽象类不能做实例
            throw new IllegalStateException("The command class [" + jsNativeCommandClass.toString() + "] you want to register cant not be abstract");
        }
        commandMap.put(commandId, jsNativeCommandClass);
    }

}
