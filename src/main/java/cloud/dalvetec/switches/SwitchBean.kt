/*
 * Holds one switch's key, texts, sort order, mutable state and backup flag.
 */
package cloud.dalvetec.switches

data class SwitchBean(
    val switchKey: String,
    val switchTitle: String,
    val switchDes: String,
    val sortIndex: Int = 0,
    var switchState: Int = 0,
    val isSupportBackup: Boolean = false,
)
