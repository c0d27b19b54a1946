package scrolling

/** The card each carousel was scrolled to, by its message's scroll key. */
class ScrollPositionCache {
    val positions = HashMap<String, Int>()
}
