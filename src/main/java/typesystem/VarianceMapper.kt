/*
 * Maps each library Variance value to the matching TypeVariance value one to one. Java callers see
 * the function as a static on VarianceMapper.
 */
@file:JvmName("VarianceMapper")

package typesystem

import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.model.TypeVariance

fun Variance.toTypeVariance(): TypeVariance {
    // There is no else branch, so this relies on these three constants covering every Variance
    // value.
    return when (this) {
        Variance.INVARIANT -> TypeVariance.INV
        Variance.IN_VARIANCE -> TypeVariance.IN
        Variance.OUT_VARIANCE -> TypeVariance.OUT
    }
}
