/*
 * Immutable value holding three flags read before a backup or restore runs: force, running over
 * cellular data, and resume. Equality, hash code and text form all use exactly these three fields
 * and nothing else.
 */
package backuprestore.limit

/**
 * 备份恢复执行前的参数
 * @param force 是否强制执行
 * @param runInCellularData 是否在蜂窝数据下执行
 */
class BRExecuteConfigParam(private val force: Boolean, private val runInCellularData: Boolean, private val resume: Boolean) {

    /**
     * 备份恢复是否在蜂窝数据下执行
     */
    fun isRunInCellularData(): Boolean {
        return runInCellularData
    }

    /**
     * 备份恢复是否强制执行
     */
    fun isForce(): Boolean {
        return force
    }

    /**
     * 备份恢复是否恢复执行
     */
    fun isResume(): Boolean {
        return resume
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // Only another BRExecuteConfigParam can be equal, and the class is final, so no subclass
        // can make equality one-sided.
        if (o !is BRExecuteConfigParam) return false
        if (force != o.force) return false
        if (runInCellularData != o.runInCellularData) return false
        return resume == o.resume
    }

    override fun hashCode(): Int {
        // Each flag adds 0 or 1 after multiplying by 31, so force=true, runInCellularData=false,
        // resume=true gives 1, then 31, then 962; equal objects always share a hash.
        var result = if (force) 1 else 0
        result = 31 * result + if (runInCellularData) 1 else 0
        result = 31 * result + if (resume) 1 else 0
        return result
    }

    override fun toString(): String {
        return "BRExecuteConfigParam(isForce=$force, runInCellularData=$runInCellularData, isResume=$resume)"
    }
}
