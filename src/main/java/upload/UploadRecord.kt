/*
 * A read-only upload record: ids, created and uploaded counts, and the event time.
 */
package upload

interface UploadRecord {
    val _id: Long

    val sequenceId: String

    /**
     * 创建条数
     */
    val createNum: Long

    val uploadNum: Long

    val eventTime: Long
}
