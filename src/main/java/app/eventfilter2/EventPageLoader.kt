package app.eventfilter2

/** Loads a page of events for the query and appends them to the results. */
class EventPageLoader(
    private val viewModel: EventFilterViewModel,
    private val query: String,
) {

    suspend operator fun invoke() {
        // A failed page load leaves both pagination and the current results untouched.
        viewModel.eventRepository.searchPage(query).getSuccess()?.let { page ->
            viewModel.pagination = page.pagination
            viewModel.filterResults.addItems(page.items)
        }
    }
}
