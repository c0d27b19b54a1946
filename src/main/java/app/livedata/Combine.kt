package app.livedata

import androidx.lifecycle.LiveData

/*
 * The names the ViewModels combine LiveData by; each holds the latest value of each source (see
 * combineLatest).
 */

fun <A, B> combineLiveData(first: LiveData<A>, second: LiveData<B>): LiveData<Pair<A?, B?>> =
    combineLatest(first, second)

fun <A, B> combinePair(first: LiveData<A>, second: LiveData<B>): LiveData<Pair<A?, B?>> =
    combineLatest(first, second)

fun <A, B, C, D> combineFour(
    first: LiveData<A>,
    second: LiveData<B>,
    third: LiveData<C>,
    fourth: LiveData<D>,
): LiveData<Quadruple<A?, B?, C?, D?>> = combineLatest(first, second, third, fourth)
