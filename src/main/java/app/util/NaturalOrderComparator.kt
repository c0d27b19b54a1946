/*
 * Compares Comparable values in natural order when order is 0 and in reverse for any other value,
 * so comparing 1 with 2 gives a negative or a positive result. reversed switches between the two
 * shared instances.
 */
package app.util

class NaturalOrderComparator(
    @JvmField val order: Int
) : Comparator<Comparable<Any?>> {

    companion object {
        @JvmField
        val NATURAL = NaturalOrderComparator(0)
        @JvmField
        val REVERSED = NaturalOrderComparator(1)
    }

    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int {
        return when (order) {
            0 -> a.compareTo(b)
            else -> b.compareTo(a)
        }
    }

    override fun reversed(): Comparator<Comparable<Any?>> {
        return when (order) {
            0 -> REVERSED
            else -> NATURAL
        }
    }
}
