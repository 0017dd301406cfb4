/*
 * Forwards to StitchExtensions.execute synchronously, discarding the returned state; only
 * request.callback sees results.
 */
package com.sylelix.ostitch

import bundlerequest.BundleRequest

fun asyncExecute(request: BundleRequest) {
    StitchExtensions.execute(request)
}
