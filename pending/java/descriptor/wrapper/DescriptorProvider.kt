/*
 * Extends s0_2 with access to a descriptor source, a BackupRepositoryProvider that may be null.
 */
package descriptor.wrapper

import kotlin.reflect.jvm.internal.impl.descriptors.s0_2
import descriptor.source.BackupRepositoryProvider

interface DescriptorProvider : s0_2 {
    fun getDescriptorSource(): BackupRepositoryProvider?
}
