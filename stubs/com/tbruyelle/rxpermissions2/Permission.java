// Replacement for com.github.tbruyelle:rxpermissions (Permission), which no registry serves.
package com.tbruyelle.rxpermissions2;

/**
 * The answer for one permission: granted, or refused with or without the system's advice to
 * explain why it is needed (false after "never ask again").
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
