package app.tracking

import androidx.lifecycle.MediatorLiveData

/** A MediatorLiveData source's observer (kind 0): passes each source value on unchanged. */
class MediatorValueSetter<T>(
    private val mediator: MediatorLiveData<T>,
    @Suppress("unused") private val kind: Int,
) : (T) -> Unit {
    override fun invoke(value: T) {
        mediator.value = value
    }
}
