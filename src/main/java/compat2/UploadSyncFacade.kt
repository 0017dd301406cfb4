/*
 * Joins UploadSyncLegacy and UploadSyncExtended into one type and declares nothing itself.
 */
package compat2

interface UploadSyncFacade : UploadSyncLegacy, UploadSyncExtended
