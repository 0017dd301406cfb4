/*
 * Sends AcLogger output to the given LogSink and builds one NetClient from the interceptors and
 * host config data; getService hands service creation to that client.
 */
package account.hostconfig;

import android.content.Context;

import java.util.List;

import mq.AcLogger;

import okhttp3.Interceptor;

public class ServiceClient {

    private NetClient client;

    public ServiceClient(Context context, HostConfigData configData, List<Interceptor> interceptors, LogSink logSink) {
        AcLogger.setLogSink(logSink);
        client = new NetClient(context, interceptors, configData);
    }

    public <T> T getService(Class<T> clazz) {
        return client.getService(clazz);
    }

}
