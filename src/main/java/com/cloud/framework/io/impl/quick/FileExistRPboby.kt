/*
 * Gson-bound request and response shapes for the file-existence check. buildRequest turns
 * module-to-md5 and module-to-gid lists into a JsonObject. The response's data holds two nested
 * maps whose inner entries carry fileId, md5, size and applySpace for each found key.
 */
package com.cloud.framework.io.impl.quick

import androidx.annotation.Keep
import com.cloud.framework.io.impl.http.BaseRP
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.heytap.cloud.commonbase.utils.GsonUtil

@Keep
class FileExistRPboby : BaseRP<FileExistRPboby.FileExistResponseBean>() {
    @Keep
    class FileExistResponseBean {
        /**
         * The outer key groups the entries and the inner key is the md5 or gid that was sent;
         * FileExistCheckerImpl reads only the inner level.
         */
        var existingMd5Map: LinkedHashMap<String, LinkedHashMap<String, ExistingMapValue>> =
            LinkedHashMap()
        var existingGidMap: LinkedHashMap<String, LinkedHashMap<String, ExistingMapValue>> =
            LinkedHashMap()
    }

    @Keep
    class FileExistRequestBean(
        md5s: LinkedHashMap<String, ArrayList<String>>,
        gids: LinkedHashMap<String, ArrayList<String>>
    ) {
        var module2Md5s: LinkedHashMap<String, ArrayList<String>> = md5s
        var module2Gids: LinkedHashMap<String, ArrayList<String>> = gids
    }

    @Keep
    class ExistingMapValue {
        @SerializedName("size")
        var size: Long = 0

        @SerializedName("md5")
        var md5: String = ""

        @SerializedName("fileId")
        var fileId: String = ""

        @SerializedName("gid")
        var gid: String = ""

        /**
         * Gson keeps this initializer when the JSON omits the field, because the class has a
         * no-argument constructor, so a missing value counts as true.
         */
        @SerializedName("applySpace")
        var applySpace:Boolean = true
    }

    companion object {
        fun buildRequest(
            module2Md5s: LinkedHashMap<String, ArrayList<String>>,
            module2Gids: LinkedHashMap<String, ArrayList<String>>
        ): JsonObject {
            val fileExistRequestBean =
                FileExistRequestBean(module2Md5s, module2Gids)
            // Serializes the bean to a string and parses it back, building the request object from
            // the bean's serialized form.
            return JsonParser().parse(GsonUtil.toJson2(fileExistRequestBean)).asJsonObject
        }
    }
}
