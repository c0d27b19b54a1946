package app.eventfilter2

import app.event.display.EventFilter

/** Persists the filter tied to the selected preset. */
class PresetFilterApplier(
    private val viewModel: EventFilterViewModel,
    private val filter: EventFilter?,
) {

    suspend operator fun invoke() {
        // A preset without a filter saves a default EventFilter instead of nothing.
        viewModel.eventFilterRepository.saveFilter(filter ?: EventFilter())
    }
}
