/*
 * Gives Java callers static functions, through @JvmStatic, that pass two, three or four LiveData
 * straight to the matching combineLatest overload and return its LiveData of a Pair, Triple or
 * Quadruple whose slots may be null.
 */
package app.combine

import androidx.lifecycle.LiveData
import app.livedata.Quadruple
import app.livedata.combineLatest

/** The latest values of several LiveData at once (see [combineLatest]). */
object LiveDataCombiner {
    @JvmStatic
    fun <A, B> combine(first: LiveData<A>, second: LiveData<B>): LiveData<Pair<A?, B?>> =
        combineLatest(first, second)

    /**
     * Same call and same result as the two-argument combine, under a second name.
     */
    @JvmStatic
    fun <A, B> combinePair(first: LiveData<A>, second: LiveData<B>): LiveData<Pair<A?, B?>> =
        combineLatest(first, second)

    @JvmStatic
    fun <A, B, C> combineThree(first: LiveData<A>, second: LiveData<B>, third: LiveData<C>): LiveData<Triple<A?, B?, C?>> =
        combineLatest(first, second, third)

    @JvmStatic
    fun <A, B, C, D> combine(
        first: LiveData<A>,
        second: LiveData<B>,
        third: LiveData<C>,
        fourth: LiveData<D>,
    ): LiveData<Quadruple<A?, B?, C?, D?>> = combineLatest(first, second, third, fourth)
}
