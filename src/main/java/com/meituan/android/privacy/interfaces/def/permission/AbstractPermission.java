/*
 * Base type for a named permission entry. It keeps the guard, name, group, display texts and an
 * enabled flag, and leaves the system permission strings, the grant check and the rationale check
 * to subclasses. Setters return this so that texts and the flag can be chained after construction.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.support.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;

public abstract class AbstractPermission {

    @NonNull
    protected final String name;

    @NonNull
    private final String groupName;

    protected String label;
    protected String altLabel;
    protected String rationale;
    protected boolean enabled = true;

    @NonNull
    protected final PermissionGuard guard;

    public AbstractPermission(@NonNull PermissionGuard guard, @NonNull String name, @NonNull String groupName) {
        this.guard = guard;
        this.name = name;
        this.groupName = groupName;
        // Both labels start as the name, so getLabel and getAltLabel return null only after a
        // setter passes null; rationale stays null until it is set.
        this.label = name;
        this.altLabel = name;
    }

    /**
     * 返回权限列表
     *
     * @return String[]
     */
    public abstract String[] getPermissions();

    public String getLabel() {
        return label;
    }

    @NonNull
    public String getGroupName() {
        return groupName;
    }

    public String getRationale() {
        return rationale;
    }

    public String getAltLabel() {
        return altLabel;
    }

    /**
     * Reads the same rationale field as getRationale.
     */
    public String getRationaleText() {
        return rationale;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 检测权限是否已授予给该应用.
     *
     * @param checkRuntime 根据 {@link Sys#requiresRuntimeCheck} 来运行时检测（M~O）或使用旧版方式检测（~L & O~）
     * @return true, 如果权限已授予给该应用, 否则返回 false
     */
    public abstract boolean checkPermission(boolean checkRuntime);

    public AbstractPermission setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * 是否显示权限说明
     *
     * @return true 表示为需要弹框说明, false 表示无需说明
     * @see #checkPermission(boolean)
     */
    public abstract boolean shouldShowRationale();

    public AbstractPermission setLabel(String label) {
        this.label = label;
        return this;
    }

    public AbstractPermission setAltLabel(String altLabel) {
        this.altLabel = altLabel;
        return this;
    }

    public AbstractPermission setRationale(String rationale) {
        this.rationale = rationale;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints only the name; the group, texts and flag are left out.
        return "AbstractPermission{" +
                "mName='" + name + '\'' +
                '}';
    }
}
