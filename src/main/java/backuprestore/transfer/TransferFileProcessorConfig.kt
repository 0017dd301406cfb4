package backuprestore.transfer

/** How a batch of transfers is processed (for uploads: UploadFileProcessorConfig). */
interface TransferFileProcessorConfig
