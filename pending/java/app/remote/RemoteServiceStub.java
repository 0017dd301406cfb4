/*
 * Abstract Binder base implementing RemoteServiceInterface, whose DESCRIPTOR string is decoded
 * once when the class loads.
 */
package app.remote;

import android.os.Binder;

import cloud.bralanix.Base64Util;

public abstract class RemoteServiceStub extends Binder implements RemoteServiceInterface {
    public static final String DESCRIPTOR = Base64Util.decode("Y29tLmhleXRhcC5vcGVuaWQuSU9wZW5JRA==");
}
