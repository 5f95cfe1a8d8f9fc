package com.zaldarel.permission;

import com.tbruyelle.rxpermissions2.Permission;

/**
 * The answer for one permission that PermissionRequester asked for.
 */
public class PermissionResult extends Permission {

    PermissionResult(Permission permission) {
        super(permission.name, permission.granted, permission.shouldShowRequestPermissionRationale);
    }
}
