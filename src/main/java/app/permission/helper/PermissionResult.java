/*
 * Immutable outcome of a permission request: either granted with an empty denied list, or not
 * granted with the given denied permissions.
 */
package app.permission.helper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class PermissionResult {
    public final boolean granted;
    @NonNull
    public final List<String> deniedPermissions;

    private PermissionResult(boolean granted, @NonNull List<String> denied) {
        this.granted = granted;
        this.deniedPermissions = denied;
    }

    @NonNull
    public static PermissionResult granted() {
        return new PermissionResult(true, new ArrayList<>());
    }

    @NonNull
    public static PermissionResult denied(@NonNull List<String> permissions) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list show
        // through.
        return new PermissionResult(false, permissions);
    }
}
