package com.dianping.parrot.kit.permissions;

/**
 * Immutable result of one permission request. All fields are final and set only in the
 * constructors.
 */
public class Permission {

    /**
     * Name of the permission.
     * Example: android.permission.READ_PHONE_STATE
     */
    public final String name;

    /**
     * boolean flag to indicate whether the user
     * has granted or denied this permission.
     * true -> permission granted
     * false -> permission denied
     */
    public final boolean granted;

    /**
     * Whether the request rationale UI should be shown.
     */
    public final boolean shouldShowRequestPermissionRationale;

    /**
     * Constructor with shouldShowRequestPermissionRationale set to false.
     *
     * @param name    permission name
     * @param granted permission denied / granted.
     */
    public Permission(String name, boolean granted) {
        this(name, granted, false);
    }

    /**
     * Constructor
     *
     * @param name                             permission name
     * @param granted                          permission denied / granted.
     * @param shouldShowRequestPermissionRationale shouldShowRequestPermissionRationale
     */
    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a Permission.
        if (o == null || getClass() != o.getClass()) return false;

        final Permission that = (Permission) o;
        // name must be non-null, or equals and hashCode throw a NullPointerException. The cheap
        // boolean checks run first.
        return granted == that.granted
                && shouldShowRequestPermissionRationale == that.shouldShowRequestPermissionRationale
                && name.equals(that.name);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares, so equal permissions hash alike. For
        // example, granted=true and rationale=false give (name.hashCode()*31+1)*31.
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRequestPermissionRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale +
                '}';
    }
}
