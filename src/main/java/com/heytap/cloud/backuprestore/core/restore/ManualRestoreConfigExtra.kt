/*
 * Holds optional extra restore settings: chosen app package names, page-selected strings,
 * third-party app backup info, a retry bean, extra parameters and long-valued extras, made
 * Parcelable. writeToParcel and the parcel constructor must keep the same field order. Maps are
 * written as a count followed by key/value pairs through private Parcel extension helpers. The
 * third-party info crosses the parcel as a JSON string through GsonUtil. Most setters are private,
 * so those values come in through the constructors.
 */
package com.heytap.cloud.backuprestore.core.restore

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.reflect.TypeToken
import com.heytap.cloud.backup.bean.ThirdApkListAndAdInfo
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.market.backup.AdSimpleResponseData

/**
 * @description ManualRestoreConfigExtra 该类存储一些额外配置，比如是否执行app的恢复或者其他特定流程的信息等等
 */
class ManualRestoreConfigExtra : Parcelable {

    /**
     * app列表，具体指用户选择需要恢复的应用包名
     */
    var packageNames: ArrayList<String>? = null
        private set

    /**
     * 用来获取页面选择的APP信息
     */
    var extraStrings: HashMap<String, String>? = null
        private set

    /**
     * 三方APP备份信息
     */
    var thirdApkInfo: ThirdApkListAndAdInfo? = null
    /**
     * Save the retry time in case guiding time
     */
    var retryBean: RetryBean? = null
        private set

    var extraParams: HashMap<String, String>? = null
        private set

    var longExtras: HashMap<String, Long>? = null
        private set
    /**
     * isEnabled sets enabled; the no-argument constructor leaves enabled at its default of true.
     */
    constructor(
        packageNames: ArrayList<String>?,
        extraStrings: HashMap<String, String>?,
        thirdApkInfo: ThirdApkListAndAdInfo?,
        isEnabled: Boolean,
        retryBean: RetryBean?,
        extraParams: java.util.HashMap<String, String>?,
        longExtras: HashMap<String, Long>?,
    ) : this() {
        this.packageNames = packageNames
        this.extraStrings = extraStrings
        this.thirdApkInfo = thirdApkInfo
        this.enabled = isEnabled
        this.retryBean = retryBean
        this.extraParams = extraParams
        this.longExtras = longExtras
    }
    constructor()
    /**
     * Reads each field in the same order that writeToParcel writes it.
     */
    constructor(parcel: Parcel) : this() {
        packageNames = parcel.createStringArrayList()
        extraStrings = parcel.readStringMap()
        // Parses back the JSON string written by writeToParcel from thirdApkInfo.
        thirdApkInfo = GsonUtil.fromJsonWithType(
            parcel.readString(),
            object : TypeToken<ThirdApkListAndAdInfo>() {}.type
        )
        enabled = parcel.readByte() != 0.toByte()
        retryBean = parcel.readTypedObject(RetryBean.CREATOR)
        extraParams = parcel.readStringMap()
        longExtras = parcel.readLongMap()
    }

    /**
     * Reads a count, then that many key/long pairs. A null longExtras was written as count 0, so
     * it comes back as an empty map rather than null.
     */
    private fun Parcel.readLongMap(): HashMap<String, Long> {
        val size = readInt()
        return HashMap<String, Long>(size).also { map ->
            repeat(size) {
                val key = readString()
                val value = readLong()
                map[key as String] = value
            }
        }
    }

    /**
     * A null map written as count 0 reads back as an empty map. Both strings of every pair are
     * read even when the pair is not stored, so the fields that follow stay aligned; for example,
     * {"a" to "1", "b" to ""} reads back as {"a" to "1"}.
     */
    private fun Parcel.readStringMap(): HashMap<String, String> {
        val size = readInt()
        return HashMap<String, String>(size).also { map ->
            repeat(size) {
                val key = readString()
                val value = readString()
                // entries with an empty value are skipped
                if (!value.isNullOrEmpty()) {
                    map[key as String] = value
                }
            }
        }
    }

    /**
     * Writes the longExtras property directly instead of taking a map argument. It writes count 0
     * when longExtras is null, which readLongMap accepts.
     */
    private fun Parcel.writeLongMap(){
        longExtras?.let { map->
            writeInt(map.size)
            for (item in map.entries){
                val key = item.key
                val value = item.value
                writeString(key)
                writeLong(value)
            }
        } ?: writeInt(0)
    }

    /**
     * A null map is written as count 0, so readStringMap reads no pairs for it.
     */
    private fun Parcel.writeStringMap(map: Map<String, String>?) {
        map?.let {
            writeInt(it.size)
            for (item in it.entries) {
                val key = item.key
                val value = item.value
                writeString(key)
                writeString(value)
            }
        } ?: writeInt(0)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(packageNames)
        parcel.writeStringMap(extraStrings)
        parcel.writeString(GsonUtil.toJson2(thirdApkInfo))
        parcel.writeByte(if (enabled) 1 else 0)
        parcel.writeTypedObject(retryBean, flags)
        parcel.writeStringMap(extraParams)
        // longExtras is written last and must stay last to match the order that the parcel
        // constructor reads.
        parcel.writeLongMap()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Whether loc-key is enabled
     */
    var enabled: Boolean = true

    companion object CREATOR : Parcelable.Creator<ManualRestoreConfigExtra> {
        override fun createFromParcel(parcel: Parcel): ManualRestoreConfigExtra {
            return ManualRestoreConfigExtra(parcel)
        }

        override fun newArray(size: Int): Array<ManualRestoreConfigExtra?> {
            return arrayOfNulls(size)
        }
    }
}
