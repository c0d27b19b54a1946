package app.reflect.binary

import descriptors.SourceMarker
import helpers.NavigationHelper
import javamodel.JavaModelElement

class JavaElementSource(val javaElement: JavaModelElement) : SourceMarker {
    /**
     * The text is the class name from NavigationHelper with ": ", then the wrapped element.
     */
    override fun toString(): String {
        val builder = StringBuilder()
        NavigationHelper.appendClassName(JavaElementSource::class.java, builder, ": ")
        return builder.append(javaElement).toString()
    }
}
