package app.reflect.binary

import finder.FinderResult
import text.StringUtils
import util.ViewUtils
import version.MetadataVersionInfo

class ClassFinder(val classLoader: ClassLoader) {
    fun findKotlinClass(
        classId: kotlin.reflect.jvm.internal.impl.name.b_2,
        metadataVersion: MetadataVersionInfo
    ): FinderResult? {
        // Nested class names use '$' in their binary form, so "Outer.Inner" becomes "Outer$Inner".
        val name = StringUtils.replace(classId.b.a.a, '.', '$')
        val packageFqName = classId.a
        // Nested classes use their binary name, prefixed by the package unless it is the root one
        val runtimeName = if (packageFqName.a.c()) name else "$packageFqName.$name"

        // Yields null when the class cannot be loaded, or when h gives null for the loaded class.
        return ViewUtils.loadClassOrNull(classLoader, runtimeName)
            ?.let { klass ->
                val kotlinClass = com.bumptech.glide.c_2.h(klass) ?: return@let null
                FinderResult(5, kotlinClass)
            }
    }
}
