package app.descriptor.filter

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name

/**
 * 类描述符查找接口
 * 负责根据类名查找和获取类的描述符信息
 */
interface ClassDescriptorLookup {

    /**
     * 根据类ID查找指定的类描述符
     * @param classId 类ID
     * @return 找到的类描述符，未找到时返回null
     */
    fun findClass(classId: ClassId): ClassDescriptor?

    /**
     * 根据包名获取该包下的所有类描述符
     * @param packageFqName 包的完全限定名
     * @return 该包下的所有类描述符集合
     */
    fun getClassDescriptors(packageFqName: FqName): Collection<ClassDescriptor>

    /**
     * 检查指定包中是否包含特定成员
     * @param packageFqName 包的完全限定名
     * @param name 成员名称
     * @return 如果包含该成员则返回true，否则返回false
     */
    fun hasMember(packageFqName: FqName, name: Name): Boolean
}
