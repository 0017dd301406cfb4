/*
 * Adds no members; it only re-exports ModuleSyncListener under this name.
 */
package compat2

import backup.callback.ModuleSyncListener

interface UploadSyncExtended : ModuleSyncListener
