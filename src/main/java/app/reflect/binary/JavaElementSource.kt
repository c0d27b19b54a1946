/*
 * Wraps a Java structure element as a source marker; toString has a helper write this class with a
 * ': ' separator, then appends the element.
 */
package app.reflect.binary

import descriptors.SourceMarker
import helpers.NavigationHelper
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaElement

class JavaElementSource(val javaElement: JavaElement) : SourceMarker {
    override fun toString(): String {
        val builder = StringBuilder()
        NavigationHelper.appendClassName(JavaElementSource::class.java, builder, ": ")
        return builder.append(javaElement).toString()
    }
}
