package app.following

/** Told when a submitted list has been committed to its adapter. */
fun interface SubmitCallback {
    fun onSubmitted()
}
