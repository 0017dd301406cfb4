/*
 * Maps JS API handlers to string keys built from an optional prefix, a namespace and a method
 * name, and looks them up with a fallback from the prefixed key to the unprefixed one. One shared
 * instance holds the map. registerDefaults, called from UwsAgent's constructor, adds the built-in
 * handlers without a prefix.
 */
package uws.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import interceptor.JsApiInterceptor;
import bridge.JsApiModule;
import jsapi.vip.BasicInfoApi;
import bridgeapi.ExtraApi;
import jsapi.vip.PermissionApi;
import jsapi.vip.PrintLogApi;
import jsapi.vip.ToastApi;

public class BridgeRegistry {

    private final HashMap<String, JsApiModule> handlers = new HashMap<>();

    private static class InstanceHolder {

        private static final BridgeRegistry instance = new BridgeRegistry();

    }

    public static BridgeRegistry getInstance() {
        return InstanceHolder.instance;
    }

    @NonNull
    private String buildKey(String prefix, String namespace, String method) {
        // A null or empty prefix gives "ns-m"; prefix "p" gives "p-ns-m".
        if (TextUtils.isEmpty(prefix)) {
            return String.format("%s-%s", namespace, method);
        }
        return String.format("%s-%s-%s", prefix, namespace, method);
    }

    void registerWithKey(String prefix, JsApiModule handler) {
        String key = buildKey(prefix, handler.getNamespace(), handler.getMethodName());
        // A later handler with the same key replaces the earlier one.
        handlers.put(key, handler);
    }

    void register(JsApiInterceptor handler) {
        registerWithKey(null, handler);
    }

    @Nullable
    public JsApiModule findHandler(String prefix, String namespace, String method) {
        String key = buildKey(prefix, namespace, method);
        JsApiModule handler = handlers.get(key);
        // An unprefixed handler serves every prefix that has none of its own. For example, prefix
        // "p" misses "p-ns-m" and then finds "ns-m".
        if (null == handler && prefix != null) {
            key = buildKey(null, namespace, method);
            handler = handlers.get(key);
        }
        return handler;
    }

    void registerDefaults() {
        register(new PermissionApi());
        register(new PrintLogApi());
        register(new BasicInfoApi());
        register(new ToastApi());
        register(new ExtraApi());
    }

}
