package com.calsalio.basic.utils.permissions;

/**
 * Value type that represent an Android permission
 */
public class Permission {
    /**
     * name of the permission
     * <p/>
     * <p>what you set in {@code android.Manifest.permission.*}</p>
     */
    public final String name;

    /**
     * indicate the permission is granted or not
     */
    public final boolean granted;

    /**
     * Name must be non-null, because equals and hashCode call methods on it without a null check.
     */
    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        // Two values are equal only when both the name and the granted flag match, so a granted
        // and a denied entry for one permission are distinct.
        if (granted != that.granted) return false;
        return name.equals(that.name);

    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        // Mixes in the same two fields that equals compares, so equal values always hash alike.
        result = 31 * result + (granted ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{"
                + "name='" + name + '\''
                + ", granted=" + granted
                + '}';
    }
}
