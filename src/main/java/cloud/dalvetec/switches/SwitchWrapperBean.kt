/*
 * Groups SwitchBean rows into lists of lists, reads the first three as fixed groups, and turns
 * switch states into a key-to-0/1 map using isAboveSortThreshold.
 */
package cloud.dalvetec.switches

/**
 * switch整体数据结构
 */
data class SwitchWrapperBean(
    val groups: MutableList<MutableList<SwitchBean>>,
) {
    companion object

    fun addGroup(listFir: MutableList<SwitchBean>) {
        groups.add(listFir)
    }

    /**
     * Builds a fresh list on every read from groups 0, 1 and 2. Fewer than three groups throws
     * IndexOutOfBoundsException, and any later groups are left out.
     */
    val allSwitches: List<SwitchBean>
        get() = mutableListOf<SwitchBean>().apply {
            addAll(firstGroup)
            addAll(secondGroup)
            addAll(thirdGroup)
        }

    val secondGroup: List<SwitchBean> get() = groups[1]

    val firstGroup: List<SwitchBean> get() = groups[0]

    val thirdGroup: List<SwitchBean> get() = groups[2]

    /**
     * 第二组或第三组中是否有开关开启
     */
    fun hasAnyEnabledSwitch(): Boolean = groups[1].any { it.isAboveSortThreshold() } || groups[2].any { it.isAboveSortThreshold() }

    /**
     * Only keys listed below reach the map, because unknown keys map to an empty string and are
     * skipped. For example, a timing_backup_enabled switch whose state exceeds stateClose yields
     * cloud_zenvevia=1. If two switches map to the same key, the later one's value is kept.
     */
    fun toSwitchStateMap(): Map<String, Int> {
        val switchMap = mutableMapOf<String, Int>()
        allSwitches.forEach { switchBean ->
            val value = if (switchBean.isAboveSortThreshold()) 1 else 0
            val backUpKey =
                when (switchBean.switchKey) {
                    "cloud_dalvetec_switch_37f0555bc015ecb9" -> "contact"
                    "cloud_dalvetec_switch_ce51c144aa9b013c" -> "calendar"
                    "cloud_dalvetec_switch_d8086d7a93f46417" -> "note"
                    "cloud_dalvetec_switch_8e12331ce7e7c670" -> "bookmark"
                    "cloud_dalvetec_switch_bd6256cb0a82c861" -> "codebook"
                    "cloud_dalvetec_switch_fa2c3dc1d4ae1974" -> "album"
                    "cloud_dalvetec_switch_c60bf88d35f93ff9" -> "privatesafe"
                    "cloud_dalvetec_switch_a4569aa137bbcafc" -> "record"
                    "cloud_dalvetec_switch_109c281b128421c3" -> "wifi"
                    "timing_backup_enabled" -> "cloud_zenvevia"
                    else -> ""
                }
            if (backUpKey.isNotEmpty()) {
                switchMap[backUpKey] = value
            }
        }
        return switchMap
    }
}
