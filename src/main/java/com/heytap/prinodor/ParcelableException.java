/*
 * Rebuilds an exception from an ExceptionInfo as the cause of an unchecked wrapper, which
 * maybeRethrow can throw again as a chosen type.
 */
package com.heytap.prinodor;

import java.lang.reflect.Constructor;

final class ParcelableException extends RuntimeException {
    private static final String TAG = "ParcelableException";

    private ParcelableException(Throwable cause) {
        super(cause);
    }

    static ParcelableException create(ExceptionInfo exceptionInfo) {
        String name = exceptionInfo.getName();
        String message = exceptionInfo.getMessage();

        try {
            Class<Throwable> cls = Throwable.class;
            // When the named class is a Throwable with a public String constructor, such as
            // java.io.IOException, the cause is built from the message.
            Class<?> clazz = Class.forName(name);
            if (cls.isAssignableFrom(clazz)) {
                Constructor<?> constructor = clazz.getConstructor(String.class);
                return new ParcelableException((Throwable) constructor.newInstance(message));
            }
        } catch (ReflectiveOperationException e) {
            logging.Logger.warn(TAG, e.toString());
        }
        // This fallback covers a missing class, a non-Throwable class or a missing constructor,
        // and the cause reads "name: message".
        return new ParcelableException(new RuntimeException(name + ": " + message));
    }

    <T extends Throwable> void maybeRethrow(Class<T> clazz) throws T {
        // When the cause is not of the given type, the method returns normally.
        if (clazz.isAssignableFrom(getCause().getClass())) {
            throw (T) getCause();
        }
    }
}
