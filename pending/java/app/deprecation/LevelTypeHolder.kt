/*
 * Keeps one anonymous subclass of a_2.a_3 typed on ActiveLevel and hands it out through a static
 * getter.
 */
package app.deprecation

import kotlin.reflect.jvm.internal.impl.descriptors.a_2

object LevelTypeHolder {
    private val typeToken = object : a_2.a_3<ActiveLevel>() {}

    @JvmStatic
    fun getTypeToken(): a_2.a_3<ActiveLevel> {
        return this.typeToken
    }
}
