package app.eventfilter2

import androidx.lifecycle.MutableLiveData

/** Empties the list this LiveData holds. */
fun <T> MutableLiveData<List<T>>.clearItems() {
    value = emptyList()
}

/** Appends [items] to the list this LiveData holds (an unset list counts as empty). */
fun <T> MutableLiveData<List<T>>.addItems(items: List<T>) {
    value = value.orEmpty() + items
}
