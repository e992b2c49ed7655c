/*
 * Immutable pair of a permission name and whether it was granted; two instances are equal only
 * when both fields match, and the hash mixes the same two fields.
 */
package com.calsalio.bluetoothbase.utils.permission;

@SuppressWarnings("WeakerAccess")
public class Permission {
  public final String name;
  public final boolean granted;

  public Permission(String name, boolean granted) {
    this.name = name;
    this.granted = granted;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    Permission that = (Permission) o;
    // The name must not be null here or in hashCode, or a NullPointerException is thrown.
    return granted == that.granted && name.equals(that.name);
  }

  @Override public int hashCode() {
    int result = name.hashCode();
    // The name hash is multiplied by 31 and 1 is added only when granted, so the granted and
    // denied forms of one name always differ in hash by exactly 1.
    result = 31 * result + (granted ? 1 : 0);
    return result;
  }

  @Override public String toString() {
    return "Permission{" +
           "name='" + name + '\'' +
           ", granted=" + granted +
           '}';
  }
}
