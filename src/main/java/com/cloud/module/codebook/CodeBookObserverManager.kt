/*
 * Holds one process-wide ActivityResultListener that the secure-verify code reads to send its
 * result codes. The holder object creates the single instance on first access.
 */
package com.cloud.module.codebook

import app.callback2.ActivityResultListener
import utils.CloudLog

class CodeBookObserverManager private constructor() {
    var observer: ActivityResultListener? = null
        private set

    companion object {
        @JvmStatic
        val instance: CodeBookObserverManager = InstanceHolder.holder
    }

    private object InstanceHolder {
        val holder: CodeBookObserverManager = CodeBookObserverManager()
    }

    /**
     * A null argument is ignored, so no call can clear an observer once it is set.
     */
    fun setObserver(observer: ActivityResultListener?) {
        if (observer != null) {
            CloudLog.info("CloudPushPipeline", "CloudCodeBookObserver register")
            this.observer = observer
        }
    }
}
