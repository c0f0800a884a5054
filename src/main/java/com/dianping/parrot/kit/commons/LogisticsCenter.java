/*
 * Discovers generated classes and builds a static registry of message view-holder models and
 * function-extension models, then combines them into BellModel entries. init asks ClassUtils for
 * class names, instantiates each name ending in _ViewHolder or _Function through its no-argument
 * constructor, and lets it append models to the shared static lists; a failing class is logged and
 * skipped. After all classes are loaded, putBellModel fills extraBellModels, read through
 * getExtraBellModels, pairing models whose extraName matches case-insensitively.
 */
package com.dianping.parrot.kit.commons;

import android.util.Log;

import com.dianping.parrot.annotation.model.FunctionItemModel;
import com.dianping.parrot.annotation.model.ViewHolderModel;
import com.dianping.parrot.kit.commons.model.BellModel;
import com.dianping.parrot.kit.template.IFunctionItem;
import com.dianping.parrot.kit.template.IViewHolder;
import com.dianping.parrot.kit.utils.ClassUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LogisticsCenter {
    static final String TAG =
            LogisticsCenter.class.getSimpleName();
    private static List<ViewHolderModel> viewHolderModels = new ArrayList<>();//所有的消息类型
    private static List<FunctionItemModel> functionItemModels = new ArrayList<>();//所有的功能扩展

    private static List<BellModel> extraBellModels = new ArrayList<BellModel>();//自定义的消息和功能扩展

    public static final String BELL_ROOT_PACKAGE = "com.dianping.parrot.kit.generate";

    public static List<BellModel> getExtraBellModels() {
        return extraBellModels;
    }
    /**
     * 判断FunctionItemModel是否已经添加到ViewHolderModel当中
     */
    public static boolean hasItem(List<ViewHolderModel> list, FunctionItemModel model) {
        // Returns false for a null or empty list or a null model; otherwise true as soon as any
        // view-holder model's extraName equals the model's, ignoring case.
        if (list != null && list.size() > 0 && model != null) {
            for (ViewHolderModel ViewHolderModel : list) {
                if (ViewHolderModel.extraName.equalsIgnoreCase(model.extraName)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * 加载项目中的类
     */
    public static synchronized void init() {
        try {
            Set<String> routerMap = ClassUtils.getFileNameByPackageName();
            for (String className : routerMap) {
                try {
                    if (className.endsWith("_ViewHolder")) {
                        ((IViewHolder) (Class.forName(className).getConstructor().newInstance())).loadViewHolder(viewHolderModels);
                    } else if (className.endsWith("_Function")) {
                        ((IFunctionItem) (Class.forName(className).getConstructor().newInstance())).loadFunction(functionItemModels);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "has exception when load " + className, e);
                }
            }
            putBellModel();
        } catch (Exception e) {
            Log.e(TAG, "has exception when load view hold and function items", e);
        }
    }
    /**
     * 将ViewHolder和FunctionItem组装Bell
     */
    private static void putBellModel() {
        // Nothing is built unless both lists hold at least one model.
        if (viewHolderModels.size() > 0 && functionItemModels.size() > 0) {
            for (ViewHolderModel viewHolderModel : viewHolderModels) {
                for (FunctionItemModel functionItemModel : functionItemModels) {
                    // Every view-holder/function pair is passed to BellModel.build, with a list
                    // holding the function model only when the names match and empty otherwise; a
                    // null result is not stored.
                    List<FunctionItemModel> list = new ArrayList<FunctionItemModel>();
                    if (viewHolderModel.extraName.equalsIgnoreCase(functionItemModel.getExtraName())) {
                        list.add(functionItemModel);
                    }

                    BellModel bellModel = BellModel.build(viewHolderModel, list);
                    if (null != bellModel) {
                        extraBellModels.add(bellModel);
                    }
                }
            }
            // Function models matching no view holder get their own entry with -1, -1 and a null
            // view-holder model. Example: holders A and B with functions a and C give four build
            // calls plus one standalone entry for C.
            for (FunctionItemModel functionItemModel : functionItemModels) {
                if (!hasItem(viewHolderModels, functionItemModel)) {
                    List<FunctionItemModel> list = new ArrayList<FunctionItemModel>();
                    list.add(functionItemModel);
                    BellModel bellModel = new BellModel(-1, -1, null, BellModel.parse(list));
                    extraBellModels.add(bellModel);
                }
            }
        }
    }
}
