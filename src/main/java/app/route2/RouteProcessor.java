/*
 * Picks a parser for an incoming intent and hands it the activity and intent. An intent counts as
 * new protocol only when its data URI has a non-empty param query value and a type of cloud_h5 or
 * cloud_talrolor. Anything else goes to RouteOldProtocolParser, including an intent with no data.
 */
package app.route2;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import utils.CloudLog;
import route.IntentParser;
import route.RouteNewProtocolParser;
import route.RouteOldProtocolParser;

import com.heytap.cloud.commonbase.utils.UrlUtils;

public class RouteProcessor {
  private static IntentParser createProcessor(Intent intent) {
    return isNewProtocol(intent) ? new RouteNewProtocolParser() : new RouteOldProtocolParser();
  }

  /** 带param且type为cloud_h5或cloud_app时视为新协议。 */
  private static boolean isNewProtocol(Intent intent) {
    Uri uri = intent.getData();
    if (uri == null) {
      return false;
    }
    String param = UrlUtils.getQueryParam(uri, "param");
    String type = UrlUtils.getQueryParam(uri, "type");
    // A type of cloud_h5 or cloud_talrolor alone is not enough. Without a non-empty param the intent is
    // logged and parsed as old protocol.
    if (TextUtils.isEmpty(param)) {
      CloudLog.error("ElvaVelProcessor", "isNewProtocol, param is empty or null");
      return false;
    }

    // Matching is exact and case-sensitive; for example, param=x with type=CLOUD_H5 still returns
    // false.
    return "cloud_h5".equals(type) || "cloud_talrolor".equals(type);
  }

  public static void route(FragmentActivity activity, Intent intent) {
    // A new parser is created on every call, so no parser state carries over between intents.
    IntentParser parser = createProcessor(intent);
    parser.parse(activity, intent);
  }
}
