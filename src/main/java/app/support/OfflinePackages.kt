package app.support


import com.heytap.cloud.commonbase.utils.FileUtil
import java.io.File

internal class OfflinePackages {
    companion object {
        // 获取离线包存储目录根路径
        fun getOfflineDir(): File {
            return File(AppContextHolder.requireAppContext().cacheDir, "lanviDex")
        }

        // 获取离线包存储目录路径
        fun getOfflineDirPath(): String {
            return "${AppContextHolder.requireAppContext().cacheDir?.absolutePath}/lanviDex/"
        }

        // 通过业务id和版本号获取离线包存在目录路径
        fun getPackageDir(packageName: String?, pkgVersion: Int): File {
            // A null packageName is formatted as "null"; File(parent, child) treats the leading
            // slash as relative, e.g. "demo", 3 gives <cacheDir>/lanviDex/packages/demo/3.
            val path = String.format("/packages/%s/%s/", packageName, pkgVersion)
            val file = File(getOfflineDir(), path)
            // Because the directory is created here, cleanPackage also creates it before cleaning.
            if (!file.exists()) {
                file.mkdirs()
            }
            return file
        }

        // 根据业务id和版本号清除离线包
        fun cleanPackage(packageName: String?, pkgVersion: Int) {
            FileUtil.deleteDirectory(getPackageDir(packageName, pkgVersion))
        }

    }
}
