package app.compare

/**
 * The key of a lazy list item: [selector] applied to the item at the index in [items].
 */
class ItemKey(val kind: Int, val selector: (Any?) -> Any, val items: List<*>) : (Int) -> Any {
    override fun invoke(index: Int): Any = selector(items[index])
}
