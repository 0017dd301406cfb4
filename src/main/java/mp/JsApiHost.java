package mp;

import androidx.lifecycle.LiveData;

import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface;

import org.json.JSONObject;


/**
 * A page host that JS APIs may ask for its product id and for runtime permissions.
 */
public interface JsApiHost extends IJsApiFragmentInterface {
    String getProductId();

    LiveData<PermissionResult<JSONObject>> requestPermission(String[] permissions);
}
