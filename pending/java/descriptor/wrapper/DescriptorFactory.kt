/*
 * Builds a DescriptorProvider from a BackupRepositoryProvider, which may be null.
 */
package descriptor.wrapper

import descriptor.source.BackupRepositoryProvider

interface DescriptorFactory {
    fun create(backupRepositoryProvider: BackupRepositoryProvider?): DescriptorProvider
}
