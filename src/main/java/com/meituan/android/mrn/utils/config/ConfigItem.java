package com.meituan.android.mrn.utils.config;

import java.lang.reflect.Type;

public abstract class ConfigItem {

    /**
     * Set only by ConfigValue.activateItems, so getType works only after the owning ConfigValue
     * has activated its items.
     */
    private ConfigValue holder;

    public abstract void activate();

    public abstract void deactivate();

    public abstract boolean isAvailable();

    public abstract Object fetch();

    /**
     * Returns the type that this ConfigItem is currently holding.
     *
     * @return currently holding type.
     */
    public Type getType() {
        return holder.getType();
    }

    void setHolder(ConfigValue holder) {
        this.holder = holder;
    }
}
