package callback

/** Told when a piece of chat work is done. */
fun interface CompletionCallback {
    fun complete()
}
