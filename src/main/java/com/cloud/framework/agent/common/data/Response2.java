/*
 * Contract for a parsed server reply's status, anchor time, failed ids and raw content.
 */
package com.cloud.framework.agent.common.data;

public interface Response2<T> {

    int getErrCode();

    String getErrMsg();

    long getAnchorTime();

    String[] getFailIds();

    boolean isSuccess();

    T getResponseContent();
}
