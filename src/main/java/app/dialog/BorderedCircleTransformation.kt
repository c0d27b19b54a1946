/*
 * Value object holding a border width and colour, with equality and hashing over both fields and
 * `key`, so instances with the same border compare equal.
 */
package app.dialog

import androidx.annotation.ColorInt

class BorderedCircleTransformation(
    private val borderWidth: Float,
    @ColorInt private val borderColor: Int
) {

    /**
     * Holds the class name, so it is the same for every instance and never makes two borders
     * unequal.
     */
    val key: String = BorderedCircleTransformation::class.java.name

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BorderedCircleTransformation
        if (borderWidth != other.borderWidth) return false
        if (borderColor != other.borderColor) return false
        if (key != other.key) return false

        return true
    }

    override fun hashCode(): Int {
        var result = borderWidth.hashCode()
        result = 31 * result + borderColor
        result = 31 * result + key.hashCode()
        return result
    }
}
