/*
 * Keeps filters in a doubly linked list between two ForwardingFilter sentinels, HEAD and TAIL,
 * plus a name-to-entry map. Each fire method hands the event to HEAD's dispatch. A filter forwards
 * it by calling its entry's link, which dispatches the same event to the following entry. So the
 * event walks the filters in insertion order until some filter stops forwarding, or until TAIL's
 * link finds a null next. An Exception thrown during a dispatch is re-fired as an exception event
 * from HEAD.
 */
package filter

import android.content.Context
import android.os.Bundle
import app.backup.util.BRLog
import com.oplus.brengine.common.PluginInfo

/**
 * 利用链表设计模式,实现 [FilterChain] 接口
 */
class FilterChainImpl : FilterChain {
    /**
     * HEAD is always the first entry to see an event, and TAIL stays last, so every added entry
     * has non-null prev and next while linked.
     */
    private var head = EntryImpl(ForwardingFilter(), "HEAD", null, null)
    private var tail = EntryImpl(ForwardingFilter(), "TAIL", null, null)
    /**
     * Only named filters are stored here; HEAD and TAIL are not, so removeFilter cannot unlink
     * them.
     */
    private val entries: HashMap<String, EntryImpl> = HashMap()

    /**
     * Links the sentinels so addFilter always finds an entry before TAIL.
     */
    init {
        head.setNextEntry(tail)
        tail.setPrevEntry(head)
    }

    /**
     * Only logs; no filter callback runs for this event.
     */
    override fun firePluginAdded(pluginInfo: PluginInfo, target: Bundle?) {
        BRLog.debug(TAG, "firePluginAdded :${pluginInfo.uniqueId}")
    }

    override fun fireException(plugin: PluginInfo?, data: Bundle?, context: Context, cause: Throwable) {
        dispatchException(head, plugin, data, context, cause)
    }

    override fun fireInit(target: Bundle, context: Context) {
        dispatchInit(head, target, context)
    }

    override fun firePluginStart(pluginInfo: PluginInfo, target: Bundle, context: Context) {
        dispatchPluginStart(head, pluginInfo, target, context)
    }

    override fun firePluginRun(pluginInfo: PluginInfo, target: Bundle, context: Context) {
        dispatchPluginRun(head, pluginInfo, target, context)
    }

    override fun firePluginStop(pluginInfo: PluginInfo, target: Bundle, context: Context) {
        dispatchPluginStop(head, pluginInfo, target, context)
    }

    /**
     * This is the only synchronized method, so concurrent firePluginEnd calls run one at a time on
     * this chain.
     */
    @Synchronized
    override fun firePluginEnd(pluginInfo: PluginInfo, target: Bundle, context: Context) {
        BRLog.debug(TAG, "firePluginEnd :${pluginInfo.uniqueId}")
        dispatchPluginEnd(head, pluginInfo, target, context)
    }

    override fun firePluginAbort(pluginInfo: PluginInfo, target: Bundle, context: Context) {
        dispatchPluginAbort(head, pluginInfo, target, context)
    }

    override fun addFilter(name: String, filter: Filter): FilterChain {
        // A duplicate name throws IllegalArgumentException before anything is linked.
        require(!entries.containsKey(name)) { "Other mFilter is using the same mName '$name'" }
        BRLog.debug(TAG, "checkAddable allow add filter, name: $name")

        // Appends before TAIL: with HEAD, A, TAIL, adding B takes prev = A and next = TAIL, giving
        // HEAD, A, B, TAIL.
        val prevEntry = tail.prev
        val newEntry = EntryImpl(filter, name, prevEntry, prevEntry?.next)


        // Must run before the next line, which overwrites prevEntry.next; this line still reads
        // TAIL there and sets TAIL.prev to the new entry.
        prevEntry?.next?.prev = newEntry
        prevEntry?.next = newEntry

        entries[name] = newEntry
        return this
    }

    override fun removeFilter(name: String): Filter? {
        // An unknown name returns null and leaves the list unchanged.
        val entry: EntryImpl? = if (entries.containsKey(name)) entries[name] as EntryImpl else null
        if (entry != null) {
            val prevEntry = entry.prev
            val nextEntry = entry.next
            prevEntry?.next = nextEntry
            nextEntry?.prev = prevEntry
            entries.remove(entry.name)
            BRLog.debug(TAG, "deregister filter, name: ${entry.name}")
            return entry.filter
        }
        return null
    }

    /**
     * Runs the entry's filter with that entry's link; a null entry, past TAIL, does nothing. An
     * Exception from this filter or from anything it forwards to is caught here and re-fired from
     * HEAD with a null plugin. Control then returns normally to the filter that forwarded. Errors
     * are not caught.
     */
    fun dispatchInit(entry: EntryImpl?, target: Bundle, context: Context) {
        try {
            entry?.filter?.onInit(entry.link, target, context)
        } catch (e: Exception) {
            fireException(null, target, context, e)
        }
    }

    /**
     * Same pattern as dispatchInit, but the exception event carries pluginInfo.
     */
    fun dispatchPluginStart(entry: EntryImpl?, pluginInfo: PluginInfo, target: Bundle, context: Context) {
        try {
            entry?.filter?.onPluginStart(entry.link, pluginInfo, target, context)
        } catch (e: Exception) {
            fireException(pluginInfo, target, context, e)
        }
    }

    fun dispatchPluginRun(entry: EntryImpl?, pluginInfo: PluginInfo, target: Bundle, context: Context) {
        try {
            entry?.filter?.onPluginRun(entry.link, pluginInfo, target, context)
        } catch (e: Exception) {
            fireException(pluginInfo, target, context, e)
        }
    }

    fun dispatchPluginStop(entry: EntryImpl?, pluginInfo: PluginInfo, target: Bundle, context: Context) {
        try {
            entry?.filter?.onPluginStop(entry.link, pluginInfo, target, context)
        } catch (e: Exception) {
            fireException(pluginInfo, target, context, e)
        }
    }

    fun dispatchPluginEnd(entry: EntryImpl?, pluginInfo: PluginInfo, target: Bundle, context: Context) {
        try {
            entry?.filter?.onPluginEnd(entry.link, pluginInfo, target, context)
        } catch (e: Exception) {
            fireException(pluginInfo, target, context, e)
        }
    }

    fun dispatchPluginAbort(entry: EntryImpl?, pluginInfo: PluginInfo, target: Bundle, context: Context) {
        try {
            entry?.filter?.onPluginAbort(entry.link, pluginInfo, target, context)
        } catch (e: Exception) {
            fireException(pluginInfo, target, context, e)
        }
    }

    /**
     * Failures while handling an exception event are only logged, never re-fired, so a throwing
     * onException cannot start another exception event.
     */
    fun dispatchException(entry: EntryImpl?, plugin: PluginInfo?, data: Bundle?, context: Context, ex: Throwable) {
        try {
            entry?.filter?.onException(entry.link, plugin, data, context, ex)
        } catch (e: Exception) {
            BRLog.warn(TAG, "callNextExceptionCaught error :${e.message}")
        }
    }

    /**
     * List node; it is inner so its link can hold this chain instance.
     */
    inner class EntryImpl(var filter: Filter,
                          val name: String,
                          var prev: EntryImpl?,
                          var next: EntryImpl?) {
        /**
         * Built once per entry; it reads entry.next at call time, so it follows later inserts and
         * removals.
         */
        var link: FilterChain.NextLink = EntryLinkImpl(this@FilterChainImpl, this)

        fun setNextEntry(next: EntryImpl?) {
            this.next = next
        }

        fun setPrevEntry(prev: EntryImpl?) {
            this.prev = prev
        }
    }

    /**
     * 将事件传给 [entry] 的下一个节点
     */
    class EntryLinkImpl(private val chain: FilterChainImpl, private val entry: EntryImpl) : FilterChain.NextLink {
        override fun onInit(target: Bundle, context: Context) {
            chain.dispatchInit(entry.next, target, context)
        }

        override fun onPluginStart(pluginInfo: PluginInfo, target: Bundle, context: Context) {
            chain.dispatchPluginStart(entry.next, pluginInfo, target, context)
        }

        override fun onPluginRun(pluginInfo: PluginInfo, target: Bundle, context: Context) {
            chain.dispatchPluginRun(entry.next, pluginInfo, target, context)
        }

        override fun onPluginStop(pluginInfo: PluginInfo, target: Bundle, context: Context) {
            chain.dispatchPluginStop(entry.next, pluginInfo, target, context)
        }


        override fun onPluginAbort(pluginInfo: PluginInfo, target: Bundle, context: Context) {
            chain.dispatchPluginAbort(entry.next, pluginInfo, target, context)
        }

        override fun onPluginEnd(pluginInfo: PluginInfo, target: Bundle, context: Context) {
            chain.dispatchPluginEnd(entry.next, pluginInfo, target, context)
        }

        override fun onException(plugin: PluginInfo?, data: Bundle?, context: Context, cause: Throwable) {
            // For TAIL, entry.next is null, so the dispatch ends the event.
            chain.dispatchException(entry.next, plugin, data, context, cause)
        }
    }

    companion object {
        private const val TAG = "FilterChainImpl"
    }
}
