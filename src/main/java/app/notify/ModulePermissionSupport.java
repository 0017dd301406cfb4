package app.notify;

/** A module's permission check: checks the permission it needs and notifies the user when it is missing. */
public interface ModulePermissionSupport {
    boolean checkAndNotifyPermission();
}
