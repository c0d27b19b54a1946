package app.compare

class EventsCollector(
    private val viewModel: CompareViewModel,
) {
    /**
     * Collects the entries of the view model; each emission clears its selection.
     */
    suspend fun run() {
        // Suspends until entries completes; every emitted list clears the selection.
        viewModel.entries.collect(
            EventActionHandler(0, viewModel)
        )
    }
}
