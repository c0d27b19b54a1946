package app.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

/**
 * LiveData that follow several sources at once. The combined value holds the latest value of each
 * source and is emitted again whenever any source changes; a source that has no value yet gives
 * null in its place (typed as the source's value, as LiveData.value itself may be null).
 */
@Suppress("UNCHECKED_CAST")
object LiveDataUtils {

    /** The latest values of [first] and [second] as a pair. */
    @JvmStatic
    fun <A, B> combine(first: LiveData<A>, second: LiveData<B>): LiveData<Pair<A, B>> =
        MediatorLiveData<Pair<A, B>>().apply {
            val update = { value = Pair(first.value as A, second.value as B) }
            addSource(first) { update() }
            addSource(second) { update() }
        }

    /** The latest values of [first], [second] and [third] as a triple. */
    @JvmStatic
    fun <A, B, C> combineThreeLiveData(
        first: LiveData<A>,
        second: LiveData<B>,
        third: LiveData<C>,
    ): LiveData<Triple<A, B, C>> =
        MediatorLiveData<Triple<A, B, C>>().apply {
            val update = { value = Triple(first.value as A, second.value as B, third.value as C) }
            addSource(first) { update() }
            addSource(second) { update() }
            addSource(third) { update() }
        }

    /**
     * [source]'s values as one-off events: each value is handed to an observer once, not again to
     * an observer that comes later (a recreated view, say).
     */
    @JvmStatic
    fun <T> toSingleEvent(source: LiveData<T>): LiveData<T> = SingleEventLiveData(source)

    private class SingleEventLiveData<T>(source: LiveData<T>) : MediatorLiveData<T>() {
        private var pending = false

        init {
            addSource(source) {
                pending = true
                value = it
            }
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            super.observe(owner) { value ->
                if (pending) {
                    pending = false
                    observer.onChanged(value)
                }
            }
        }
    }
}
