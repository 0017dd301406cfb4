/*
 * A plain settable bean for one sync module. No field is checked, so each getter returns null,
 * false or 0 until it is set. Beyond the accessors it derives two things: the app package from
 * packageNames, and four preference keys made by putting a fixed prefix in front of appId.
 */
package sync.config;

import java.util.List;

/**
 * One sync module as the home page and switch screens show it: its ids, its switch, and the keys
 * under which the module's own app stores its sync/backup state (same prefixes as the cloudkit
 * side writes, suffixed with the module's appId).
 */
public class SyncModuleConfig {
    /**
     * Changing a prefix changes every key built from it, so values already stored under the old
     * key would no longer be found.
     */
    private static final String BACKUP_STATE_PRE = "cloud_zenvevia_state_";
    private static final String LAST_BACKUP_TIME_PRE = "cloud_last_backup_time_";
    private static final String LAST_SYN_TIME_PRE = "cloud_last_sync_time_";
    private static final String SYN_STATE_PRE = "cloud_dalvetec_state_";

    private String moduleId;
    private String switchKey;
    /**
     * Stored as passed, with no copy; getAppPackage reads only its first entry.
     */
    private List<String> packageNames;
    private String switchPageAction;
    private String featureKey;
    private String appId;
    private String title;
    private boolean enabled;
    private boolean showTip;
    private boolean showUpdate;
    private int displayTitleResId;
    private int displayIconResId;

    public String getModuleId() { return moduleId; }
    public void setModuleId(String moduleId) { this.moduleId = moduleId; }
    public String getSwitchKey() { return switchKey; }
    public void setSwitchKey(String switchKey) { this.switchKey = switchKey; }
    public List<String> getPackageNames() { return packageNames; }
    public void setPackageNames(List<String> packageNames) { this.packageNames = packageNames; }
    /** The module's app package: the first of its package names, or null when it has none. */
    public String getAppPackage() { return packageNames == null || packageNames.isEmpty() ? null : packageNames.get(0); }
    public String getSwitchPageAction() { return switchPageAction; }
    public void setSwitchPageAction(String switchPageAction) { this.switchPageAction = switchPageAction; }
    public String getFeatureKey() { return featureKey; }
    public void setFeatureKey(String featureKey) { this.featureKey = featureKey; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    /**
     * isEnabled and getEnabled return the same field.
     */
    public boolean isEnabled() { return enabled; }
    public boolean getEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isShowTip() { return showTip; }
    public void setShowTip(boolean showTip) { this.showTip = showTip; }
    public boolean isShowUpdate() { return showUpdate; }
    public void setShowUpdate(boolean showUpdate) { this.showUpdate = showUpdate; }
    public int getDisplayTitleResId() { return displayTitleResId; }
    public void setDisplayTitleResId(int displayTitleResId) { this.displayTitleResId = displayTitleResId; }
    public int getDisplayIconResId() { return displayIconResId; }
    public void setDisplayIconResId(int displayIconResId) { this.displayIconResId = displayIconResId; }

    /**
     * For appId "demo" the key is the prefix followed by demo. An unset appId gives the prefix
     * followed by the text null, because string concatenation writes null that way, so appId must
     * be set before these keys are read.
     */
    public String getSyncStateKey() { return SYN_STATE_PRE + appId; }
    public String getLastSyncTimeKey() { return LAST_SYN_TIME_PRE + appId; }
    public String getBackupStateKey() { return BACKUP_STATE_PRE + appId; }
    public String getLastBackupTimeKey() { return LAST_BACKUP_TIME_PRE + appId; }

    @Override
    public String toString() {
        // Leaves out switchPageAction, featureKey and the two resource ids.
        return "SyncModuleConfig{moduleId=" + moduleId + ", switchKey=" + switchKey + ", appId=" + appId
                + ", title=" + title + ", enabled=" + enabled + ", showTip=" + showTip
                + ", showUpdate=" + showUpdate + ", packageNames=" + packageNames + "}";
    }
}
