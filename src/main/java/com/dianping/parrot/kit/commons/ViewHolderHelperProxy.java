/*
 * Combines several view-holder helpers into one for a message list. On construction it
 * instantiates every scanned class whose name ends in ViewHolderHelper, giving each the same items
 * and style through a (List, CommonListStyle) constructor, and falls back to
 * DefaultViewHolderHelper if none was added. Item types and view holders are then resolved by
 * asking the helpers in order and taking the first answer.
 */
package com.dianping.parrot.kit.commons;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.dianping.parrot.kit.commons.interfaces.IViewHolderHelper;
import com.dianping.parrot.kit.commons.style.CommonListStyle;
import com.dianping.parrot.kit.utils.ClassUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ViewHolderHelperProxy extends IViewHolderHelper {
    private static final String TAG =
            ViewHolderHelperProxy.class.getSimpleName();
    public static final String FLAG_HELP = "ViewHolderHelper";
    private List<IViewHolderHelper> helpers = new ArrayList<>();

    public ViewHolderHelperProxy(List<MessageWrapper> items, CommonListStyle style) {
        super(items, style);
        initHelper();
    }

    private void initHelper() {
        try {
            Set<String> routerMap = ClassUtils.getFileNameByPackageName();
            if (routerMap != null && routerMap.size() > 0) {
                Iterator<String> iterator = routerMap.iterator();
                while (iterator.hasNext()) {
                    String className = iterator.next();
                    if (!TextUtils.isEmpty(className) && className.endsWith(FLAG_HELP)) {
                        Class<?> clzss = Class.forName(className);
                        // Any exception ends the scan; helpers added before it are kept.
                        helpers.add((IViewHolderHelper) clzss.getConstructor(List.class, CommonListStyle.class).newInstance(mItems, mStyle));
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "has no generator viewHolder helper");
        }
        if (helpers != null && helpers.size() == 0) {
            helpers.add(new DefaultViewHolderHelper(mItems, mStyle));
        }
    }

    @Override
    public int getItemType(int position) {
        for (IViewHolderHelper helper : helpers) {
            int type = helper.getItemType(position);
            // A helper returning -9999 is skipped and the next one is asked.
            if (type != -9999) return type;
        }
        MessageWrapper message = mItems.get(position);
        if (message != null && message.message != null) {
            // Fallback when no helper answers: 1 when isSender() is false, 0 when it is true or
            // when the wrapper or its message is null.
            return !message.message.isSender() ? 1 : 0;
        }
        return 0;
    }

    @Override
    public ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        for (IViewHolderHelper helper : helpers) {//依次遍历解析器
            ViewHolder holder = helper.getViewHolder(parent, viewType);
            if (holder != null) return holder;
        }
        // Null when no helper can build a holder for this view type.
        return null;
    }
}
