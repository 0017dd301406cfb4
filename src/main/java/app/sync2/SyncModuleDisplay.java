package app.sync2;

import utils.CloudLog;

import com.heytap.cloud.sync.module.constants.SyncModuleType;

/**
 * Returns the icon or title resource id, as each method name gives it, for a sync module id. Both
 * lookups resolve the id through SyncModuleType.fromModuleId and then switch on the type. An id
 * that resolves to no type is logged as an error, a type with no case is logged as a warning, and
 * both return 0.
 */
public final class SyncModuleDisplay {

    /**
     * Android never assigns 0 to a resource, so a caller can test the result against 0 to find
     * that there is no icon.
     */
    public static int getDisplayIconResId(String moduleId) {
        SyncModuleType moduleType = SyncModuleType.fromModuleId(moduleId);
        if (moduleType == null) {
            CloudLog.error("SyncModuleDisplayHelper", "getDisplayIconResId unknown moduleId: " + moduleId);
            return 0;
        }
        // Ten module types have a case here, and any other type falls to default.
        switch (moduleType) {
            case RECORD:
                return 2131231916;
            case CALENDAR:
                return 2131231908;
            case NOTE:
                return 2131231913;
            case BOOKMARK:
                return 2131231907;
            case WIFI:
                return 2131231918;
            case GALLERY:
                return 2131231911;
            case CONTACT:
                return 2131231910;
            case PRIVATESAFE:
                return 2131231915;
            case AI_MEMORY:
                return 2131231906;
            case CODEBOOK:
                return 2131231914;
            default:
                CloudLog.warn("SyncModuleDisplayHelper", "getDisplayIconResId unhandled moduleId: " + moduleId);
                return 0;
        }
    }

    /**
     * Uses the same lookup and the same fallbacks as getDisplayIconResId, but for the title. Both
     * methods handle the same ten types, so an id known to one is known to the other.
     */
    public static int getDisplayTitleResId(String moduleId) {
        SyncModuleType moduleType = SyncModuleType.fromModuleId(moduleId);
        if (moduleType == null) {
            CloudLog.error("SyncModuleDisplayHelper", "getDisplayTitleResId unknown moduleId: " + moduleId);
            return 0;
        }
        switch (moduleType) {
            case RECORD:
                return 2131822427;
            case CALENDAR:
                return 2131821100;
            case NOTE:
                return 2131822322;
            case BOOKMARK:
                return 2131821082;
            case WIFI:
                return 2131822732;
            case GALLERY:
                return 2131821663;
            case CONTACT:
                return 2131821729;
            case PRIVATESAFE:
                return 2131822415;
            case AI_MEMORY:
                return 2131821363;
            case CODEBOOK:
                return 2131822452;
            default:
                CloudLog.warn("SyncModuleDisplayHelper", "getDisplayTitleResId unhandled moduleId: " + moduleId);
                return 0;
        }
    }
}
