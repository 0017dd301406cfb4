package app.descriptor.filter

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.types.j0_2

/**
 * 类型调整器接口
 */
interface TypeAdjuster {
    /**
     * 身份类型调整器（不做任何调整）
     */
    object IdentityTypeAdjuster : TypeAdjuster {
        /**
         * Returns computedType unchanged; classId is ignored.
         */
        override fun adjustType(
            classId: ClassId, computedType: j0_2
        ): j0_2 = computedType
    }

    /**
     * 调整类型信息
     * @param classId 类ID
     * @param computedType 计算得到的类型
     * @return 调整后的类型
     */
    fun adjustType(
        classId: ClassId, computedType: j0_2
    ): j0_2
}
