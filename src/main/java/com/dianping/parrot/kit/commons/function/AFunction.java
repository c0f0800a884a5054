/*
 * Base class for the selectable function entries. It stores the display state every entry shares:
 * name, order, remote icon, visibility and badge flags, and the shop and user the entry is bound
 * to. Subclasses supply the icon, the selection listener and the type. Callers set up an instance
 * through the setters after construction and read it back through the IFunction getters; no setter
 * checks its input.
 */
package com.dianping.parrot.kit.commons.function;

import com.dianping.parrot.kit.commons.interfaces.IFunction;

public abstract class AFunction implements IFunction {
    boolean isShow;
    protected String jsVCName;
    int order;
    String remoterIcon;
    protected String shopId;
    protected String userId;
    /**
     * Stored by setType and starts at -1; the subclasses shown return their own constant from
     * getType rather than reading this field.
     */
    protected int type = -1;
    protected boolean isShowNew = false;
    protected boolean hasPop = false;
    String name;

    public AFunction(String name) {
        this.name = name;
    }

    @Override
    public IFunction generate() {
        return null;
    }

    public String getJsVCName() {
        return jsVCName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public String getRemoteIcon() {
        return remoterIcon;
    }

    @Override
    public String getShopId() {
        return shopId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * Entries are not forced visible by default, so the flag passed to setShow decides what isShow
     * reports.
     */
    @Override
    public boolean isAlwaysShow() {
        return false;
    }

    @Override
    public boolean isShow() {
        return isShow;
    }

    @Override
    public boolean isShowNew() {
        return isShowNew;
    }

    @Override
    public boolean isShowPop() {
        return hasPop;
    }

    @Override
    public void loadResource() {
    }

    public void setHasPop(boolean hasPop) {
        this.hasPop = hasPop;
    }

    /**
     * Parameters come shop first, user second, which is the reverse of the order they are assigned
     * here.
     */
    @Override
    public void setInfo(String shopId, String userId) {
        this.userId = userId;
        this.shopId = shopId;
    }

    public void setIsShowNew(boolean isShowNew) {
        this.isShowNew = isShowNew;
    }

    @Override
    public void setJsVcName(String jsVCName) {
        this.jsVCName = jsVCName;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public void setRemoterIcon(String remoterIcon) {
        this.remoterIcon = remoterIcon;
    }

    @Override
    public void setShow(boolean show) {
        this.isShow = show;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }
}
