/*
 * Hook turning a RequestWrapper into a ResponseWrapper2, possibly throwing IOException.
 */
package app.tangram.net;

import java.io.IOException;

public interface Interceptor2 {

    ResponseWrapper2 intercept(RequestWrapper request) throws IOException;
}
