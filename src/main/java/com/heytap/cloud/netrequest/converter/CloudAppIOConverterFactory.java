/*
 * Limits the cloud kit's file transfer converter to service methods that carry
 * CloudAppIOConverter. The accepts override looks at a method's annotations to decide whether this
 * converter serves that method.
 */
package com.heytap.cloud.netrequest.converter;

import com.heytap.cloud.netrequest.annotation.CloudAppIOConverter;
import com.heytap.cloudkit.libcommon.netrequest.converter.CloudIOConverterFactory;

import java.lang.annotation.Annotation;

/**
 * The app's file transfer converter: it serves only methods marked with {@link CloudAppIOConverter}.
 */
public class CloudAppIOConverterFactory extends CloudIOConverterFactory {

    public static CloudAppIOConverterFactory create() {
        return new CloudAppIOConverterFactory();
    }

    @Override
    protected boolean accepts(Annotation[] methodAnnotations) {
        // The first CloudAppIOConverter found is enough to return true. An empty annotation array,
        // or one without that annotation, falls through to false, so unmarked methods are not
        // accepted.
        for (Annotation annotation : methodAnnotations) {
            if (annotation instanceof CloudAppIOConverter) {
                return true;
            }
        }
        return false;
    }
}
