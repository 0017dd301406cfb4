/*
 * Describes one sync request for a module. A Builder collects the values through chained setters,
 * and build() copies them into a new instance; the constructor is private, so build() is the only
 * way to create one. Most copied fields keep private setters afterwards, while extraFlags,
 * mainModule, modules and syncType stay writable. requestSource packs two parts into one Int: the
 * high 16 bits select the request kind and the low 16 bits carry a subtype, which the companion
 * helpers and the instance checks test separately.
 */
package cloud.dalvetec.request

import java.util.Objects

class CloudSyncRequest private constructor(private val mModule: String) {

    /**
     * These four stay publicly writable after build(), unlike the fields declared further down;
     * build() always writes 0 into extraFlags.
     */
    var extraFlags = 0
    var mainModule: String? = null
    var modules: List<String>? = null
    var syncType = 0

    /**
     * Every field starts at zero, false or null, so build() with no setter calls gives a request
     * carrying only the module. Each setter returns the same builder for chaining.
     */
    class Builder(private val mModule: String) {
        private var mRequestId: Int = 0
        private var mAccountId: String? = null
        private var mCommitTime: Long = 0L
        private var mExecuteDelay: Long = 0L
        private var mNetworkType: Int = 0
        private var mCharging: Boolean = false
        private var mRetryTimes = 0
        private var mSyncType = 0
        private var mRequestSource = 0
        private var mPriority = 0
        private var mMainModule: String? = null
        private var mModules: List<String>? = null

        fun setAccountId(accountId: String?): Builder {
            mAccountId = accountId
            return this;
        }

        fun setCommitTime(commitTime: Long): Builder {
            mCommitTime = commitTime
            return this
        }

        fun setExecuteDelay(executeDelay: Long): Builder {
            mExecuteDelay = executeDelay
            return this
        }

        fun setRequestId(requestId: Int): Builder {
            mRequestId = requestId
            return this
        }

        fun setNetworkType(networkType: Int): Builder {
            mNetworkType = networkType
            return this
        }

        fun setCharging(charging: Boolean): Builder {
            mCharging = charging
            return this
        }

        fun setRetryTimes(retryTimes: Int): Builder {
            mRetryTimes = retryTimes
            return this
        }

        fun setSyncType(syncType: Int): Builder {
            mSyncType = syncType
            return this
        }

        fun setRequestSource(requestSource: Int): Builder {
            mRequestSource = requestSource
            return this
        }

        fun setPriority(priority: Int): Builder {
            mPriority = priority
            return this
        }

        fun setMainModule(mainModule: String?): Builder {
            mMainModule = mainModule
            return this;
        }

        fun setModules(modules: List<String>?): Builder {
            mModules = modules
            return this;
        }

        /**
         * Each call creates a fresh request, so one builder can produce several. The list given to
         * setModules is stored by reference in each of them.
         */
        fun build(): CloudSyncRequest {
            val createReq = CloudSyncRequest(mModule)
            createReq.run {
                requestId = mRequestId
                commitTime = mCommitTime
                executeDelay = mExecuteDelay
                networkType = mNetworkType
                isCharging = mCharging
                retryTimes = mRetryTimes
                syncType = mSyncType
                requestSource = mRequestSource
                accountId = mAccountId
                extraFlags = 0
                priority = mPriority
                mainModule = mMainModule
                modules = mModules
            }
            return createReq
        }
    }

    var requestId: Int = 0
        private set

    var commitTime: Long = 0L
        private set

    var executeDelay: Long = 0L
        private set

    var networkType = 0
        private set


    var isCharging = false
        private set

    var retryTimes = 0
        private set

    var requestSource = 0
        private set

    var priority = 0
        private set
    var accountId: String? = null
        private set

    val module
        get() = mModule

    /**
     * Masks off the low 16 bits and tests for exactly 0x20000, the same test as isFlagTypeTwo. For
     * example, 0x20005 is special while 0x120000 is not.
     */
    val isSpecialType
        get() = (requestSource and 0xffff.inv()) == 131072

    /**
     * True when any subtype bit is set; 0x20005 has subtype 5.
     */
    fun hasSubType() = (requestSource and 0xffff) != 0

    /** A manual request: high 16 bits 0x110000, as the manual sync path sends. */
    val isManualSource
        get() = isCombinedFlagType(requestSource)

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other == null) {
            return false
        }
        if (other !is CloudSyncRequest) {
            return false
        }
        val request = other
        // Compares every field that hashCode uses plus the remaining scheduling values; modules,
        // priority and extraFlags take no part.
        if (mModule == request.module
            && this@CloudSyncRequest.mainModule !== null && mainModule == request.mainModule
            && requestId == request.requestId
            && commitTime == request.commitTime
            && executeDelay == request.executeDelay
            && networkType == request.networkType
            && isCharging == request.isCharging
            && retryTimes == request.retryTimes
            && syncType == request.syncType
            && requestSource == request.requestSource
        ) {
            // accountId breaks equality only when both sides have one and they differ; a null on
            // either side matches any account.
            if (this@CloudSyncRequest.accountId !== null && request.accountId !== null
                && accountId != request.accountId
            ) {
                return false
            }
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        // Uses only module, requestId and commitTime, all of which equals also checks, so equal
        // requests hash alike.
        return Objects.hash(mModule, requestId, commitTime)
    }

    override fun toString(): String {
        // Priority, modules and extraFlags are left out of the text.
        return  "CloudSyncRequest: ".let { desc ->
            val outputBuffer = StringBuffer(desc)
            outputBuffer.append("Module: [").append(mModule).append("], ")
                .append("Id: [").append(requestId).append("], ")
                .append("NetworkType: [").append(networkType).append("], ")
                .append("Charging: [").append(isCharging).append("], ")
                .append("CommitTime: [").append(commitTime).append("], ")
                .append("ExecuteDelay: [").append(executeDelay).append("], ")
                .append("RetryTimes: [").append(retryTimes).append("], ")
                .append("SyncType: [").append(syncType).append("], ")
                .append("requestSource: [").append(requestSource).append("], ")
                .append("accountId: [").append(accountId).append("]")
                .append("mMainModule: [").append(mainModule).append("]")
            outputBuffer.toString()
        }
    }

    // 标志位的高 16 位与低 16 位分别判断
    companion object {
        // 保留 flags 的高 16 位，低 16 位取自 subtype
        fun mergeSubtype(flags: Int, subtype: Int): Int = flags and 0xffff.inv() or (subtype and 0xffff)

        /**
         * Accepts exactly 0x110000 or any value whose high half is 0x10000. For example, 0x110003
         * fails both tests, while isCombinedFlagType accepts it.
         */
        fun isFlagTypeOne(flags: Int): Boolean = 1114112 == flags || (flags and 0xffff.inv()) == 65536

        /**
         * The high half must be exactly 0x20000, whatever the subtype; 0x20007 passes.
         */
        fun isFlagTypeTwo(flags: Int): Boolean = (flags and 0xffff.inv()) == 131072

        /**
         * The same check as hasSubType, but for any flags value.
         */
        fun hasSubtypeBits(flags: Int): Boolean = (flags and 0xffff) != 0

        /** High 16 bits exactly 0x30000 (196608): a request whose start time is absolute. */
        fun isFlagTypeThree(flags: Int): Boolean = (flags and 0xffff.inv()) == 196608

        /** An automatic request: high 16 bits exactly 0x10000 (65536). */
        fun isAutoSource(flags: Int): Boolean = (flags and 0xffff.inv()) == 65536

        /**
         * The high half must be exactly 0x110000, so the subtype is ignored: 0x110004 counts, and
         * isManualSource uses this on requestSource.
         */
        fun isCombinedFlagType(flags: Int): Boolean = (flags and 0xffff.inv()) == 1114112
    }

}
