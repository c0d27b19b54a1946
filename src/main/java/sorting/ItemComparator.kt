package sorting

import items.RowItem

/**
 * Orders compare ranking rows by the participant's overall position; rows without a position come
 * last, in their given order.
 */
class ItemComparator(val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int =
        compareValues((a as RowItem).entry.position() ?: Int.MAX_VALUE, (b as RowItem).entry.position() ?: Int.MAX_VALUE)
}
