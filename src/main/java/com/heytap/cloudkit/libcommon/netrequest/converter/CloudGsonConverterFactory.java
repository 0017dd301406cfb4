/*
 * Retrofit converter factory that serialises request beans to UTF-8 JSON bodies and parses JSON
 * response bodies into the declared type with one shared Gson. It claims every type, so later
 * factories never see types this one handles.
 */
package com.heytap.cloudkit.libcommon.netrequest.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converts request beans to JSON bodies and JSON response bodies to beans with Gson.
 */
public class CloudGsonConverterFactory extends Converter.Factory {

    /**
     * Content type sent on each request body built here.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");

    private final Gson gson;

    protected CloudGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static CloudGsonConverterFactory create() {
        // Uses a Gson with default settings.
        return new CloudGsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is resolved once, when Retrofit builds the method, and reused for every
        // call.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return (Converter<ResponseBody, Object>) body -> {
            // try-with-resources closes the reader and so releases the response body, even if
            // parsing throws.
            try (Reader reader = body.charStream()) {
                return adapter.fromJson(reader);
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        final TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
        return (Converter<Object, RequestBody>) value -> {
            Buffer buffer = new Buffer();
            // Encodes the JSON as UTF-8, matching the charset in the JSON media type.
            JsonWriter writer = gson.newJsonWriter(new OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8));
            adapter.write(writer, value);
            // Closing flushes the OutputStreamWriter into the buffer; without it the body could be
            // empty or cut short.
            writer.close();
            // The buffer is drained into an immutable ByteString, so the body can be written more
            // than once.
            return RequestBody.create(buffer.readByteString(), JSON);
        };
    }
}
