/*
 * Entry point for the web bridge. A lazily built singleton runs the generated, FenneVex and
 * default JS API registrations once, on first creation, and exposes the application context and a
 * debug switch. Builder stores the context in AppContextHolder before build returns the singleton.
 * Until a Builder has been constructed, getAppContext throws.
 */
package uws.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.heytap.basic.utils.log.TagLogger;
import com.platform.usercenter.UserCenter_uws.GeneratedRegister;

import java.util.Objects;

import app.support.AppContextHolder;
import fennevex.jsapi.FenneVexJsApiRegistrar;
import logging.Logger2;

public class UwsAgent {

    /**
     * volatile is required by the double-checked locking in getInstance, so other threads never
     * see a partly constructed instance.
     */
    private static volatile UwsAgent instance = null;

    private UwsAgent() {//禁止外部new
        GeneratedRegister.init();
        FenneVexJsApiRegistrar.registerAll();
        BridgeRegistry.getInstance().registerDefaults();
    }

    public static UwsAgent getInstance() {
        if (null == instance) {
            synchronized (UwsAgent.class) {
                if (null == instance) {
                    instance = new UwsAgent();
                }
            }
        }
        return instance;
    }

    public Context getAppContext() {
        // The first read serves only the null check, which gives a clear message in place of a
        // later NullPointerException.
        Objects.requireNonNull(AppContextHolder.getAppContext(), "You must init UwsAgent with context first!");
        return AppContextHolder.getAppContext();
    }

    public void setDebug(boolean debug) {
        TagLogger.setDebug(debug);
        Logger2.getInstance().setIsDebug(debug);
    }

    public static class Builder {

        private final String appId;

        public Builder(@NonNull Context context, @NonNull String appId) {
            AppContextHolder.init(context);
            this.appId = appId;
        }

        public UwsAgent build() {
            return UwsAgent.getInstance();
        }

        /**
         * Acts on the singleton directly, creating it and running the registrations if it does not
         * exist yet.
         */
        public UwsAgent.Builder setDebug(boolean debug) {
            UwsAgent.getInstance().setDebug(debug);
            return this;
        }

    }

}
