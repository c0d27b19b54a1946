package app.compare

import area.Area
import area.AreaEntry
import kotlin.jvm.internal.Lambda

class AreaLookup(val items: List<*>, val kind: Int) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // Content type of a lazy item: the item is looked up, no type is given
            0, 1, 2, 3, 4, 5 -> items.get((p1 as Number).toInt())
            else -> {
                val area = p1 as Area
                // The first entry with a matching area wins. With no match, a fresh entry for that
                // area is returned, so the result is never null.
                val entry = items.firstOrNull { (it as AreaEntry).area == area } as AreaEntry?
                return entry ?: AreaEntry(area)
            }
        }
        return null
    }
}
