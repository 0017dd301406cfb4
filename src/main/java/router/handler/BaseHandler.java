/*
 * Converts routing extras, each a type name plus a serialized value, into Bundle entries for the
 * intent and router handlers. For each entry, the SupportedType chooses the target class, an
 * optional TypeChecker and the Bundle setter that reflection calls with the key and the parsed
 * value.
 */
package router.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.commonbase.utils.ReflectUtils;
import com.heytap.cloud.router.bridge.ExtraInfo;
import com.heytap.cloud.router.bridge.SupportedType;

import java.util.Map;

import utils.CloudLog;

public abstract class BaseHandler<T, V> {
    /**
     * Log tag, which subclasses overwrite in their constructors.
     */
    protected String tag = "BaseHandler";

    /**
     * 根据 SupportedType 通过反射将 extras 写入 bundle
     */
    public void putExtras(Bundle bundle, Map<String, ExtraInfo> extras) {
        if (bundle == null || extras == null) {
            CloudLog.error(tag, "bundle or extra is null");
            return;
        }

        for (Map.Entry<String, ExtraInfo> entry : extras.entrySet()) {
            String key = entry.getKey();
            ExtraInfo value = entry.getValue();
            // Invalid entries are logged and skipped, so the rest of the map is still written.
            if (TextUtils.isEmpty(key) || value == null) {
                CloudLog.error(tag, "key is null or empty, or extraInfo is null");
                continue;
            }

            SupportedType supportedType = SupportedType.getSupportedType(value.getType());
            if (supportedType == null) {
                CloudLog.error(tag, "supportedType is null, extraInfo = " + value);
                continue;
            }

            CloudLog.info(tag, "supportedType = " + supportedType + ", extraInfo = " + value);
            String className = supportedType.getClassName();
            // The SupportedType's own class name wins; the ExtraInfo's class name is used only
            // when the type leaves it empty.
            if (TextUtils.isEmpty(className)) {
                className = value.getClassName();
            }

            if (TextUtils.isEmpty(className)) {
                CloudLog.error(tag, "className is null or empty");
                continue;
            }

            try {
                // The value is parsed with Gson into the resolved class, which is loaded by name.
                Object parsedValue = GsonUtil.fromJson2(value.getValue(), Class.forName(className));
                if (parsedValue == null) {
                    CloudLog.error(tag, "obj is null");
                } else {
                    CloudLog.warn(tag, "obj is not null");
                }

                // A null parsedValue still reaches this point, and only a type checker can reject it.
                if (supportedType.getTypeChecker() != null && !supportedType.getTypeChecker().check(parsedValue)) {
                    CloudLog.error(tag, "check type is false");
                    continue;
                }

                // Calls the Bundle method named by the SupportedType with parameter types (String,
                // paramType). Any reflection or parse exception is caught below and skips only
                // this entry.
                ReflectUtils.invokeMethod(bundle, supportedType.getCallMethodName(),
                        new Class[]{String.class, supportedType.getParamType()}, new Object[]{key, parsedValue});
            } catch (Exception e) {
                CloudLog.error(tag, e.toString());
            }
        }
    }
}
