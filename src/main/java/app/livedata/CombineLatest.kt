package app.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/*
 * LiveData that follow several sources at once: the combined value holds the latest value of each
 * source (null for a source without a value yet) and is emitted again whenever any source changes.
 */

/** Four values at once, as combineLatest of four sources gives them. */
data class Quadruple<out A, out B, out C, out D>(val first: A, val second: B, val third: C, val fourth: D)

fun <A, B> combineLatest(first: LiveData<A>, second: LiveData<B>): LiveData<Pair<A?, B?>> =
    MediatorLiveData<Pair<A?, B?>>().apply {
        val update = { value = Pair(first.value, second.value) }
        addSource(first) { update() }
        addSource(second) { update() }
    }

fun <A, B, C> combineLatest(first: LiveData<A>, second: LiveData<B>, third: LiveData<C>): LiveData<Triple<A?, B?, C?>> =
    MediatorLiveData<Triple<A?, B?, C?>>().apply {
        val update = { value = Triple(first.value, second.value, third.value) }
        addSource(first) { update() }
        addSource(second) { update() }
        addSource(third) { update() }
    }

fun <A, B, C, D> combineLatest(
    first: LiveData<A>,
    second: LiveData<B>,
    third: LiveData<C>,
    fourth: LiveData<D>,
): LiveData<Quadruple<A?, B?, C?, D?>> =
    MediatorLiveData<Quadruple<A?, B?, C?, D?>>().apply {
        val update = { value = Quadruple(first.value, second.value, third.value, fourth.value) }
        addSource(first) { update() }
        addSource(second) { update() }
        addSource(third) { update() }
        addSource(fourth) { update() }
    }
