package com.zhy.m.permission;

/**
 * Stand-in for the MPermissions library: the generated {@code <Class>$$PermissionProxy} that calls
 * a class's marked methods for a request code.
 */
public interface PermissionProxy<T> {
    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    boolean needShowRationale(int requestCode);

    void rationale(T source, int requestCode);
}
