/*
 * Adds no members; it only re-exports ModulePrepareListener under this name.
 */
package compat2

import backup.callback.ModulePrepareListener

interface UploadSyncLegacy : ModulePrepareListener
