/*
 * Singleton exposing reportHttpFail, a no-argument method returning Unit.
 */
package com.cloud.base.commonsdk.protocol.report

object HttpReporter {

    fun reportHttpFail(){}

}
