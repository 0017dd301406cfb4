/*
 * Retrofit converter factory for file transfer calls. It handles only raw bodies, byte arrays and
 * strings, and returns null for other types so that Retrofit asks the next factory in its list.
 * The accepts hook lets a subclass limit the factory to some methods.
 */
package com.heytap.cloudkit.libcommon.netrequest.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * File transfer converter: raw bodies pass through untouched, byte arrays go up as octet streams
 * and text answers come back as strings; other types are left to the next factory.
 */
public class CloudIOConverterFactory extends Converter.Factory {

    private static final MediaType OCTET = MediaType.get("application/octet-stream");

    public static CloudIOConverterFactory create() {
        return new CloudIOConverterFactory();
    }

    /**
     * Subclasses can override this to decide from the method annotations which calls this factory
     * serves; false sends the call to the next factory.
     */
    protected boolean accepts(Annotation[] methodAnnotations) {
        return true;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (!accepts(annotations)) {
            return null;
        }
        if (type == ResponseBody.class) {
            // The body passes through unread, so the caller must consume and close it.
            return body -> body;
        }
        if (type == String.class) {
            // Reads the whole body into memory as text.
            return ResponseBody::string;
        }
        if (type == byte[].class) {
            return ResponseBody::bytes;
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (!accepts(methodAnnotations)) {
            return null;
        }
        if (type == RequestBody.class) {
            return (Converter<RequestBody, RequestBody>) body -> body;
        }
        if (type == byte[].class) {
            // The bytes are sent as-is, typed application/octet-stream.
            return (Converter<byte[], RequestBody>) bytes -> RequestBody.create(bytes, OCTET);
        }
        return null;
    }
}
