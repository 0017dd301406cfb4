/*
 * Wraps package names, results and identifiers into EventPayloads payloads and passes each
 * straight to TraceReporter.upload; the object holds no state, so calls can come in any order.
 */
package app.report

import galvoza.events.EventPayloads
import trace.analytics.TraceReporter

object PackageReporter {
    fun reportPackage(packageName: String) {
        TraceReporter.upload(
            EventPayloads.reportPackage(packageName)
        )
    }

    /**
     * Both identifiers go into one payload and one upload.
     */
    fun reportIdentifiers(guid: String, ouid: String) {
        TraceReporter.upload(
            EventPayloads.identifiers(guid, ouid)
        )
    }

    fun reportPackageResult(packageName: String, result: String) {
        TraceReporter.upload(
            EventPayloads.packageResult(packageName, result)
        )
    }
}
