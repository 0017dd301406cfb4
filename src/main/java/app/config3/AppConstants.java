package app.config3;

import app.proxy.BuildInfoProxy;
import app.proxy.DeviceInfoProxy;
import app.proxy.SystemPropsProxy;

/**
 * Values are read from the proxies once, when this class is first initialized. Only getEnvironment
 * asks the proxy on every call.
 */
public class AppConstants {

    public static final String apiHost = BuildInfoProxy.instance.getApiHost();
    public static final String apiPath = BuildInfoProxy.instance.getApiPath();
    /**
     * This is the apiPath value with "2" appended, so "/api" becomes "/api2".
     */
    public static final String apiPathV2 = BuildInfoProxy.instance.getApiPath() + "2";
    /**
     * This field is not final and can be reassigned at runtime.
     */
    public static String browserPackage = "com.heytap.browser";
    public static final String clientId = BuildInfoProxy.instance.getClientId();
    public static final String appSecret = BuildInfoProxy.instance.getAppSecret();
    public static final String productKey = BuildInfoProxy.instance.getProductKey();
    public static final String tokenKey = BuildInfoProxy.instance.getTokenKey();
    public static final String secondaryHost = BuildInfoProxy.instance.getSecondaryHost();
    public static final String primaryHost = BuildInfoProxy.instance.getPrimaryHost();
    public static final String region = BuildInfoProxy.instance.getRegion();
    public static final String statsKey = DeviceInfoProxy.instance.getStatsKey();
    public static final String statsPath = DeviceInfoProxy.instance.getStatsPath();
    public static final String scheme = BuildInfoProxy.instance.getScheme();
    public static final String saltKey = BuildInfoProxy.instance.getSaltKey();
    public static final String baseUrl = BuildInfoProxy.instance.getBaseUrl();
    public static final String sourceTag = BuildInfoProxy.instance.getSourceTag();
    public static final String logTag = SystemPropsProxy.instance.getLogTag();
    public static final String screenPackage = BuildInfoProxy.instance.getScreenPackageName();

    // Packages of the apps whose data the modules back up (ModulePackageMap).
    public static final String RECORD_PACKAGE = scheme;
    public static final String CODEBOOK_PACKAGE = "com.coloros.codebook";
    public static final String CALENDAR_PACKAGE = primaryHost;
    public static final String NOTE_PACKAGE = "com.coloros.note";
    public static final String WIFI_PACKAGE = "com.oplus.wifibackuprestore";
    public static final String ALBUM_PACKAGE = "com.coloros.gallery3d";
    public static final String BOOKMARK_PACKAGE = "com.heytap.browser";
    // Providers whose sync SyncModuleSupport accepts (isProviderSupported), by the packages the receivers match.
    public static final String NOTES_AUTHORITY = NOTE_PACKAGE;
    public static final String CALENDAR_AUTHORITY = "com.android.providers.calendar";
    public static final String BOOKMARK_AUTHORITY = BOOKMARK_PACKAGE;
    public static final String BROWSER_PACKAGE_NAME = browserPackage;
    public static final String RECORD_AUTHORITY = RECORD_PACKAGE;
    public static final String WIFI_AUTHORITY = WIFI_PACKAGE;
    public static final String ALBUM_AUTHORITY = ALBUM_PACKAGE;
    // The demo data module (the app itself), accepted only in the test environment.
    public static final String DATA_AUTHORITY = saltKey;
    // The same packages under the names that the switch handlers read.
    public static final String PACKAGE_GALLERY = ALBUM_PACKAGE;
    public static final String PACKAGE_CODEBOOK = CODEBOOK_PACKAGE;
    public static final String PACKAGE_SOUNDRECORDER = RECORD_PACKAGE;
    public static final String PACKAGE_CALENDAR = CALENDAR_PACKAGE;
    public static final String PACKAGE_WIFI = WIFI_PACKAGE;
    public static final String PACKAGE_NEW_NOTES = NOTE_PACKAGE;
    // The older notes app, opened when the current one is not installed.
    public static final String PACKAGE_NOTE_COMPAT = "com.nearme.note";

    // Modules named by their app's package when a switch change asks for a sync (SyncSwitchMenuBuilder).
    public static final String galleryModule = ALBUM_PACKAGE;
    // The gallery's page where the user picks the albums that sync (GallerySettingActivity opens it in the gallery's
    // package): not given here; empty.
    public static final String albumDirAction = "";
    public static final String calendarModule = CALENDAR_PACKAGE;
    public static final String bookmarkModule = BOOKMARK_PACKAGE;
    public static final String codebookModule = CODEBOOK_PACKAGE;

    public static String getPersonalSafeModule() {
        return getPrivateSafePackage();
    }

    public static String getPrivateSafePackage() {
        return "com.oplus.encryption";
    }

    public static String getEnvironment() {
        return BuildInfoProxy.instance.getEnvironment();
    }
}
