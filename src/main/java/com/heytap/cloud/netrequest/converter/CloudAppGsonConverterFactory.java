package com.heytap.cloud.netrequest.converter;

import com.google.gson.Gson;
import com.heytap.cloudkit.libcommon.netrequest.converter.CloudGsonConverterFactory;

/**
 * The app's Gson converter: JSON request bodies and JSON responses to beans.
 */
public class CloudAppGsonConverterFactory extends CloudGsonConverterFactory {

    private CloudAppGsonConverterFactory(Gson gson) {
        super(gson);
    }

    public static CloudAppGsonConverterFactory create() {
        return new CloudAppGsonConverterFactory(new Gson());
    }
}
