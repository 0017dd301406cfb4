/*
 * Wraps a read-only list of v0_2 values in one internal holder.
 */
package app.util.translators

import kotlin.reflect.jvm.internal.impl.types.v0_2

internal class TranslatorHolder(
    val translators: List<v0_2>
)
