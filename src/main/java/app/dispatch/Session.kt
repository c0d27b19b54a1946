package app.dispatch

/** A session of reads and writes, told apart by its [id]. */
open class Session(@JvmField val id: Int)

/**
 * A session opened under [parent]: [readObserver] is told of each value read in it, and
 * [writeObserver] of each value written.
 */
class NestedSession(
    id: Int,
    @JvmField val parent: Session,
    @JvmField val readObserver: (Any?) -> Any?,
    @JvmField val writeObserver: (Any?) -> Any?,
) : Session(id)
