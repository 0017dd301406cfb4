/*
 * Holds two in-memory listener registries for shared-album downloads: general item listeners and
 * cover thumb listeners. Callers register and unregister through the add and remove methods, and
 * the download helper reads the lists to notify them.
 */
package com.cloud.base.commonsdk.atlas.callback

import java.util.ArrayList

class SharedAlbumDownloadObserver private constructor() {

    /**
     * Plain lists with no locking; entries stay in the order they were registered, and that is the
     * order in which listeners are notified.
     */
    private val listeners: MutableList<SharedAlbumDownloadListener> = ArrayList()

    private val thumbListeners: MutableList<SharedThumbDownloadListener> = ArrayList()

    companion object {
        val instance: SharedAlbumDownloadObserver by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SharedAlbumDownloadObserver()
        }
    }


    /**
     * Returns the backing list itself, not a copy, so later add or remove calls change what
     * holders of the list see.
     */
    fun getListeners(): List<SharedAlbumDownloadListener> {
        return listeners
    }

    fun getThumbListeners(): List<SharedThumbDownloadListener> {
        return thumbListeners
    }

    /**
     * A null listener is ignored, and a listener already present (by equals) is not added twice.
     */
    fun addListener(atlasListener: SharedAlbumDownloadListener?) {
        atlasListener?.let {
            if (!listeners.contains(it)) {
                listeners.add(it)
            }
        }
    }

    fun addThumbListener(atlasListener: SharedThumbDownloadListener?) {
        atlasListener?.let {
            if (!thumbListeners.contains(it)) {
                thumbListeners.add(it)
            }
        }

    }

    /**
     * Removing a null or unregistered listener does nothing.
     */
    fun removeListener(atlasListener: SharedAlbumDownloadListener?) {
        atlasListener?.let {
            if (listeners.contains(it)) {
                listeners.remove(it)
            }
        }

    }

    fun removeThumbListener(atlasListener: SharedThumbDownloadListener?) {
        atlasListener?.let {
            if (thumbListeners.contains(it)) {
                thumbListeners.remove(it)
            }
        }
    }
}
