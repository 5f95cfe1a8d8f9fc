package com.zaldarel.permission;

import android.support.v4.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Asks the system for permissions on behalf of an activity, through RxPermissions.
 */
public class PermissionRequester {
    private final RxPermissions permissions;

    public PermissionRequester(FragmentActivity activity) {
        permissions = new RxPermissions(activity);
    }

    /**
     * One result per permission, in the order given for those already held, then as the user
     * answers the system dialog.
     */
    public Observable<PermissionResult> requestEach(String... names) {
        return permissions.b(names).map(new Function<Permission, PermissionResult>() {
            @Override
            public PermissionResult apply(Permission permission) {
                return new PermissionResult(permission);
            }
        });
    }
}
