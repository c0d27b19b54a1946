/*
 * Pairs a loaded class with its Kotlin class header and derives a class-file path from the class
 * name; equality and hashing use the class alone, so headers never affect identity.
 */
package app.reflect.binary

import kotlin.reflect.jvm.internal.impl.load.kotlin.header.KotlinClassHeader
import helpers.NavigationHelper
import text.StringUtils

class LoadedKotlinClass(
    val klass: Class<*>,
    val header: KotlinClassHeader
) {
    fun getClassFileName(): String = StringUtils.replace(klass.name, '.', '/') + ".class"

    override fun equals(other: Any?): Boolean =
        other is LoadedKotlinClass && klass == other.klass

    override fun hashCode(): Int = klass.hashCode()

    override fun toString(): String {
        val builder = StringBuilder()
        NavigationHelper.appendClassName(LoadedKotlinClass::class.java, builder, ": ")
        return builder.append(klass).toString()
    }
}
