/*
 * Single listener type for receivers of both transfer progress/results and file-id mapping events.
 */
package filetrans.callback

interface CombinedFileCallback : FileTransferCallback, FileIdMapCallback
