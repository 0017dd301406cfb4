/*
 * Builds web page URLs from fixed document paths using RouteUrlBuilder. Some URLs set
 * CloudAppConfigCenter's web host as base, while others set only a path. A few append boolean
 * flags such as new_open and back_refresh. The privacy and user agreement paths come from
 * ContextInfoProxy when ActivityManagerProxy is enabled, and from built-in paths otherwise. The
 * new-introduction page switches path for the India region. The class holds no fields, so each
 * call reads the current proxy, region and host values.
 */
package app.url;

import android.text.TextUtils;

import app.device.DeviceFeatureUtils;
import app.device.DeviceInfoProvider;
import app.proxy.ActivityManagerProxy;
import app.proxy.ContextInfoProxy;
import app.routeurl.RouteUrlBuilder;

import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.netrequest.cloudconfig.CloudAppConfigCenter;
import com.heytap.cloud.server.config.module.url.WebUrlConstants.UrlType;

import java.util.List;

public class WebUrlProvider {
  private String getPrivacyPath() {
    // The proxy's path is used whenever ActivityManagerProxy reports enabled; only otherwise does
    // the fixed privacy statement path apply.
    if (ActivityManagerProxy.instance.isEnabled()) {
      return ContextInfoProxy.instance.getPrivacyPath();
    } else {
      return "/clouddoc/heytapprivacystatement.html";
    }
  }

  private String getUserAgreementPath() {
    String path;
    if (ActivityManagerProxy.instance.isEnabled()) {
      path = ContextInfoProxy.instance.getUserAgreementPath();
    } else {
      // With the proxy disabled, AppUtils.isFeatureEnabled chooses the exp variant of the
      // agreement page over the standard one.
      if (AppUtils.isFeatureEnabled()) {
        path = "/clouddoc/heytapuseragreementexp.html";
      } else {
        path = "/clouddoc/heytapuseragreement.html";
      }
    }
    return path;
  }

  private boolean isIndiaRegion() {
    // Both conditions must hold: the region mark must be exactly "IN" and the device flag must be
    // set. A null region mark gives false because equals is called on the literal.
    return "IN".equals(DeviceInfoProvider.getRegionMark()) && DeviceFeatureUtils.isFlagSet();
  }

  public String getInstructionUrl() {
    return RouteUrlBuilder.newBuilder()
            .setPath("/clouddoc/cloudinstruction.html")
            .build();
  }

  public String getWebUrl(UrlType urlType) {
    // A null type returns an empty string before the switch, which would otherwise throw
    // NullPointerException when switching on a null enum.
    if (urlType == null) {
      return "";
    }
    switch (urlType) {
      case USER_AGREEMENT:
        return RouteUrlBuilder.newBuilder().setPath(getUserAgreementPath()).build();
      case PRIVACY:
        return RouteUrlBuilder.newBuilder().setPath(getPrivacyPath()).build();
      case SOFT_LICENSE:
        return RouteUrlBuilder.newBuilder().setPath("/clouddoc/versionlicense.html").build();
      case USER_INFO:
        // USER_INFO is the only case here with a string query, business=OCLOUD, on top of the web
        // host.
        return RouteUrlBuilder.newBuilder()
                .setBaseUrl(CloudAppConfigCenter.getWebHost())
                .setPath("/ocloud/collection/list/index.html")
                .appendQuery("business", "OCLOUD")
                .build();
      case SHARED_INFO:
        return RouteUrlBuilder.newBuilder()
                .setBaseUrl(CloudAppConfigCenter.getWebHost())
                .setPath("/clouddoc/heytapshareinfolist.html")
                .build();
      case FIND_PRIVACY:
        return RouteUrlBuilder.newBuilder().setPath("/finddoc/heytapfindnewprivacystatement.html").build();
      case DISCOUNT_EXCHANGE:
        // Discount exchange appends three boolean flags, which is backPress more than the welfare
        // center page.
        return RouteUrlBuilder.newBuilder()
                .setBaseUrl(CloudAppConfigCenter.getWebHost())
                .setPath("/redemptioncode.html")
                .appendBooleanQuery("new_open", true)
                .appendBooleanQuery("back_refresh", true)
                .appendBooleanQuery("backPress", true)
                .build();
      case WELFARE_CENTER:
        return RouteUrlBuilder.newBuilder()
                .setBaseUrl(CloudAppConfigCenter.getWebHost())
                .setPath("/cloud/welfarecenter.html")
                .appendBooleanQuery("new_open", true)
                .appendBooleanQuery("back_refresh", true)
                .build();
      case AUTO_BACKUP_KNOWN_MORE:
        return RouteUrlBuilder.newBuilder()
                .setBaseUrl(CloudAppConfigCenter.getWebHost())
                .setPath("/usermanual/cloudbackup/index.html")
                .build();
      case CLOUD_BACKUP_KNOWN_MORE:
        return RouteUrlBuilder.newBuilder()
                .setBaseUrl(CloudAppConfigCenter.getWebHost())
                .setPath("/usermanual/cloudbackup/problemsfaq.html")
                .build();
      default:
        // Enum constants without a case here also get an empty string, the same result as a null
        // type.
        return "";
    }
  }

  public String getNewIntroductionUrl() {
    String path;
    // A true India check selects the alternate introduction page; both variants carry the same
    // new_open and back_refresh flags.
    if (isIndiaRegion()) {
      path = "/oneplusnewintroduction.html";
    } else {
      path = "/newintroduction.html";
    }
    return RouteUrlBuilder.newBuilder()
            .setPath(path)
            .appendBooleanQuery("new_open", true)
            .appendBooleanQuery("back_refresh", true)
            .build();
  }

  public String getSyncUrl(){
    return RouteUrlBuilder.newBuilder()
        .setPath("/usermanual/cloudsync/index.html")
        .build();
  }

  /** 待更新模块以逗号拼接后作为need_update_module参数。 */
  public String getUpdateBootUrl(List<String> updateModules) {
    String list2String;
    // Null and empty lists both produce an empty need_update_module value, which is still passed
    // to appendQuery. For example, ["album", "contacts"] becomes album,contacts.
    if (updateModules != null && !updateModules.isEmpty()) {
      list2String = TextUtils.join(",", updateModules);
    } else {
      list2String = "";
    }
    return RouteUrlBuilder.newBuilder()
        .setBaseUrl(CloudAppConfigCenter.getWebHost())
        .setPath("/cloud/updateboot.html")
        .appendQuery("need_update_module", list2String)
        .build();
  }

  public String getViewOtherBrandDataUrl() {
    return RouteUrlBuilder.newBuilder()
            .setPath("/usermanual/viewotherbranddata.html")
            .build();
  }
}
