/*
 * Parses a JSON string into the payload class the subclass names in getParamType, then passes the
 * parsed object to the subclass's onParsed.
 */
package cloud.bravotix.intercept;

import com.heytap.cloud.commonbase.utils.GsonUtil;

public abstract class JsonResultHandler<T> {
    protected abstract Class<T> getParamType();

    public void handleJson(String payloadStr){
        T payload = GsonUtil.fromJson2(payloadStr, getParamType());
        onParsed(payload);
    }

    public abstract void onParsed(T t);
}
