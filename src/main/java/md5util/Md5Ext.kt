package md5util

import com.heytap.cloud.commonbase.utils.Md5Utils
import java.io.File

/** The file's content md5 in lower-case hex. */
fun File.md5(): String = Md5Utils.md5OfFile(this)
