/*
 * Upload processor settings with file-existence checking and automatic space request both fixed
 * on; toString reports the two flags.
 */
package backuprestore.transfer

class UploadFileProcessorConfig : TransferFileProcessorConfig {
    /**
     * 是否自动检查本地文件是否存在
     */
    val isAutoCheckFileExist = true

    /**
     * 上传自动申请空间
     */
    val isAutoApplySpace = true

    override fun toString(): String {
        return "UploadFileProcessorConfig(autoCheckFileExist=$isAutoCheckFileExist, autoApplySpace=$isAutoApplySpace)"
    }
}
