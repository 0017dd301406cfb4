/*
 * Walks directories on disk to fill business beans with total bytes, file counts and per-file
 * detail, and splits long log text into chunks. computeBusinessStats checks storage permission,
 * then fills each dir bean via fillDirStats, which relies on listFilesRecursive. Once every dir is
 * filled, it sums the dir totals into the business bean. All functions live in a stateless
 * companion and only change the beans they are given.
 */
package app.performance.spacetrack

import app.cloud.permission.CloudPermissionManager
import app.context.GlobalContext
import utils.CloudLog
import com.heytap.cloud.performance.memory.filespace.bean.CloudBusinessSpaceTrackBean
import com.heytap.cloud.performance.memory.filespace.bean.CloudDirSpaceTrackBean
import com.heytap.cloud.performance.memory.filespace.bean.CloudFileSpaceTrackBean
import com.heytap.cloud.permission.capability.StorageCapabilityRegistry
import java.io.File

/**
 * The class has no members of its own; callers reach the companion functions as
 * LocalSpaceUtils.computeBusinessStats and LocalSpaceUtils.logLongMessage.
 */
class LocalSpaceUtils {

    companion object LocalSpaceHelper {
        private const val TAG: String = "CloudLocalSpaceUtils"

        /**
         * 统计各目录下文件的大小和数量，并累计到业务实体
         *
         * @param businessSpaceBean 本地空间埋点实体
         * @return 本地空间埋点实体
         */
        fun computeBusinessStats(businessSpaceBean: CloudBusinessSpaceTrackBean): CloudBusinessSpaceTrackBean {
            val permissionManager = CloudPermissionManager()
            val context = GlobalContext.getContext()
            // Without the manage-storage capability only msg is set; no directory is read, and
            // length and fileCount keep whatever the bean already held.
            if (!permissionManager.isAllGranted(
                    context,
                    StorageCapabilityRegistry.manageStorage
                )
            ) {
                businessSpaceBean.msg = "无外部存储读取权限"
                return businessSpaceBean
            }
            for (dirBean in businessSpaceBean.dirList) {
                fillDirStats(dirBean)
            }
            // 对子文件夹的size进行累计
            var length: Long = 0
            // Dirs are summed only after every one was filled; e.g. dirs of 300 and 700 bytes give
            // a business length of 1000.
            for (dirBean in businessSpaceBean.dirList) {
                length += dirBean.length
            }
            businessSpaceBean.length = length

            // 对子文件夹的数量进行累计
            var fileNum = 0
            for (dirBean in businessSpaceBean.dirList) {
                fileNum += dirBean.fileCount
            }
            businessSpaceBean.fileCount = fileNum
            return businessSpaceBean
        }

        private fun fillDirStats(dirBean: CloudDirSpaceTrackBean) {
            // A path that is empty or does not exist gets only a msg, and its length and count
            // stay untouched.
            if (dirBean.absolutePath.length == 0) {
                CloudLog.warn(TAG, "rootDirPath isEmpty")
                dirBean.msg = "文件路径无效"
                return
            }

            val rootDirFile = File(dirBean.absolutePath)
            if (!rootDirFile.exists()) {
                CloudLog.info(TAG, "file:" + dirBean.absolutePath + " doesn't exist")
                dirBean.msg = "该文件不存在"
                return
            }

            // If the path is a regular file, listFiles returns null, so it reports 0 bytes and 0
            // files.
            val allFiles: List<File> = listFilesRecursive(rootDirFile)
            var totalLength: Long = 0
            for (file in allFiles) {
                totalLength += file.length()
            }
            dirBean.length = totalLength
            dirBean.fileCount = allFiles.size

            // 最多记录前100个文件的明细
            val limit: Int = Math.min(allFiles.size, 100)
            for (i in 0 until limit) {
                val file = allFiles.get(i)
                dirBean.fileList.add(
                    CloudFileSpaceTrackBean(
                        file.getName(),
                        file.length(),
                        file.lastModified() / 1000
                    )
                )
            }
        }

        /**
         * Depth-first walk that returns regular files only; a directory whose listing is null
         * (e.g. unreadable) adds nothing, and entries that are neither file nor directory are
         * skipped.
         */
        private fun listFilesRecursive(dir: File): List<File> {
            val results = ArrayList<File>()
            val children = dir.listFiles()
            if (children != null) {
                for (child in children) {
                    if (child.isFile()) {
                        results.add(child)
                    } else if (child.isDirectory()) {
                        results.addAll(listFilesRecursive(child))
                    }
                }
            }
            return results
        }

        /**
         * 输入原始日志字符串，如果长度超过1000字符，则拆分成多个片段逐条打印。
         *
         *
         * 此方法会递归调用自身来处理更长的字符串，直到字符串长度小于等于1000字符时才停止。
         *
         * @param tag 日志标签
         * @param input 需要打印的日志字符串
         */
        fun logLongMessage(tag: String, input: String) {
            // Example: 2500 characters print as 1000, 1000 and 500 over three calls; exactly 1000
            // prints once, and an empty string prints one empty line.
            if (input.length > 1000) {
                val firstPart = input.substring(0, 1000) // 获取前1000个字符
                CloudLog.info(tag, firstPart) // 打印前1000个字符
                // 递归调用处理剩余的部分
                val remainingPart = input.substring(1000, input.length)
                logLongMessage(tag, remainingPart)
            } else {
                // 如果字符串长度不超过1000，直接打印
                CloudLog.info(tag, input)
            }
        }
    }
}
