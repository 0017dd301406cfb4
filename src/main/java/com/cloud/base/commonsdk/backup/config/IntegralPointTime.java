/*
 * Pairs a start time and an end time as public strings, with no parsing or checking; toString
 * prints both quoted.
 */
package com.cloud.base.commonsdk.backup.config;

import androidx.annotation.Keep;

@Keep
public class IntegralPointTime {

    public String startTime;

    public String endTime;

    @Override
    public String toString() {
        return "IntegralPointTime{" + "startTime='" + startTime + '\'' + ", endTime='" + endTime + '\'' + '}';
    }

}
