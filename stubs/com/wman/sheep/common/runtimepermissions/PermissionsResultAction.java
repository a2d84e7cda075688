// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.common.runtimepermissions;

/** Told by {@link PermissionsManager} whether the asked permissions were granted. */
public abstract class PermissionsResultAction {
    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
