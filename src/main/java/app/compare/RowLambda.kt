/*
 * Supplies two functions chosen by kind. Kind 0 fills a LazyListScope with the values sorted by
 * ItemComparator(1), each shown as a CompareParticipantRow. Any other kind returns a bound just
 * below the smallest number in values.
 */
package app.compare

import androidx.compose.foundation.lazy.LazyListScope
import com.patrykandpatrick.vico.core.common.data.ExtraStore
import compare.CompareParticipantRow
import items.RowItem
import sorting.ItemComparator

class RowLambda<R>(val kind: Int, val values: List<*>) : (Any?) -> R {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): R = result(p1) as R

    private fun result(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val p0 = p1 as LazyListScope
                // The key, content type and row body all index this one sorted list, so they agree
                // on which item sits at each position.
                val sorted = values.sortedWith(ItemComparator(1))
                val keySelector = RaceLambda<Any>(0)

                p0.items(
                    sorted.size,
                    ItemKey(0, keySelector, sorted),
                    AreaLookup(sorted, 0),
                ) { index -> (sorted[index] as RowItem).let { row -> CompareParticipantRow(row.entry, row.color) } }
                return Unit
            }
            else -> {
                // Example: a minimum of -5 gives -5.5, a minimum of 11 gives 10, and zero stays
                // zero. An empty values list makes minOf throw NoSuchElementException.
                val p0 = p1 as ExtraStore
                // Lowest value, moved about 10% further down
                return values.minOf { (it as Number).toDouble() }
                    .let { if (it in Double.NEGATIVE_INFINITY..-0.0) it * 1.1 else it / 1.1 }
            }
        }
    }
}
