/*
 * Produces one value per kind from the wrapped source. Many kinds forward to another function's
 * invoke and cast its result to F0. Kinds 5, 16, 19 and 23 hand back the source itself as a
 * nullable type. Kinds 10 and 11 clear a field, make three f_2 calls and return TRUE. Kinds 1, 2,
 * 14, 26 and 27 only run side effects and return Unit. Kinds 9 and 25 yield peer certificates, and
 * the fallback converts a value through a transform unless it is excluded.
 */
package app.factory

import camera.CameraMapHolder
import app.chart.ImageDispatcher
import compare.CompareOwnerLambda
import comparison.ComparisonOwnerLambda
import details.DetailsOwnerLambda
import overview.OverviewOwnerLambda
import race.RaceOwnerLambda
import racedetail.RaceDetailOwnerLambda
import app.tracking.FragmentProvider

import E0.k_2

import Hi.m_2

import android.os.Trace

import androidx.compose.ui.node.f_2
import androidx.lifecycle.F0

import java.security.cert.X509Certificate

import javax.net.ssl.SSLPeerUnverifiedException

import kotlin.jvm.internal.Lambda

import nu.veldezo.event_core.feature.article.ArticleBottomSheetFragment
import nu.veldezo.event_core.feature.tracking.bottomsheet.race_detail.RaceDetailBottomSheetFragment
import nu.veldezo.event_core.feature.weather.weather_alert.WeatherAlertDetailBottomSheet

class ValueSupplierLambda(val kind: Int, val source: Any?) :
    Lambda<Any?>(0), Function0<Any?> {
    /**
     * Wrapping a bare block fixes kind 9. Invoking then runs the block and turns
     * SSLPeerUnverifiedException into an empty list.
     */
    constructor(block: Function0<*>) : this(9, block)

    override fun invoke(): Any? {
        when (kind) {
            // This forward-and-cast pattern recurs in many kinds below. A delegate that returns
            // anything other than F0 makes the cast fail with ClassCastException.
            0 -> return (source as FragmentAccessorLambda).invoke() as F0
            1 -> {
                val b = source as B0.b_2
                // H receives the negation of G, so with G true it gets false.
                b.H.invoke(!b.G)
            }

            2 -> {
                val b2 = source as B1.b_2
                b2.g = null
                Trace.beginSection("OnPositionedDispatch")
                // g is cleared before the traced call. The finally block keeps Trace.endSection
                // paired with beginSection even if a() throws.
                try {
                    b2.a()
                } finally {
                    Trace.endSection()
                }
            }

            3 -> return (source as ComparisonOwnerLambda).invoke() as F0
            4 -> return (source as CompareOwnerLambda).invoke() as F0
            5 -> return source as androidx.compose.ui.text.g_2?
            6 -> {
                // a goes into the high 32 bits and b into the low 32. Masking b stops a negative b
                // from sign-extending over a. For example, a = 1 and b = -1 pack to
                // 0x00000001FFFFFFFF.
                val j = source as L1.j_2
                // Packs the two ints into a single long
                return L1.i_2(((j.b.toLong() and 0xFFFFFFFFL) or ((j.a.toLong()) shl 32)))
            }

            7 -> return (source as RaceOwnerLambda).invoke() as F0
            8 -> return (source as RaceOwnerLambda).invoke() as F0
            9 -> {
                // Unverified peers report no certificates
                try {
                    return (source as Function0<*>).invoke() as List<*>?
                } catch (e: SSLPeerUnverifiedException) {
                    // Only this exception is caught. Any other failure from the block propagates.
                    return emptyList<Any?>()
                }
            }
            
            10 -> {
                // The field is cleared before the three f_2 calls, and TRUE is returned
                // regardless. Kind 11 repeats this on E0.n_2, clearing field z.
                val b3 = source as k_2
                b3.E = null
                f_2.o(b3)
                f_2.n(b3)
                f_2.m(b3)
                return java.lang.Boolean.TRUE
            }
            
            11 -> {
                val b4 = source as E0.n_2
                b4.z = null
                f_2.o(b4)
                f_2.n(b4)
                f_2.m(b4)
                return java.lang.Boolean.TRUE
            }
            
            12, 13 -> return (source as FragmentProvider).invoke() as F0
            14 -> {
                ((source as CameraMapHolder).owner as CameraMapHolder).invalidate()
            }

            15 -> return (source as DetailsOwnerLambda).invoke() as F0
            16 -> return source as RaceDetailBottomSheetFragment?
            17, 20, 24 -> return (source as ValueSupplierLambda).invoke() as F0
            18 -> return (source as RaceDetailOwnerLambda).invoke() as F0
            19 -> return source as ArticleBottomSheetFragment?
            21, 22 -> return (source as ImageDispatcher).invoke() as F0
            23 -> return source as WeatherAlertDetailBottomSheet?
            25 -> {
                val connection = source as m_2
                // e must be non-null here, or the !! throws NullPointerException. Any certificate
                // that is not an X509Certificate fails the cast inside map.
                val handshake = connection.e!!
                return handshake.a().map { certificate -> certificate as X509Certificate }
            }
            
            26 -> {
                val state = (source as I0.a_2).h
                // Flips the Boolean held in h. The stored value must already be a Boolean, or the
                // cast fails.
                state.value = !(state.value as Boolean)
            }

            27 -> {
                f_2.m(source as I0.b_2)
            }

            28 -> return (source as OverviewOwnerLambda).invoke() as F0

            else -> {
                // Any kind outside 0 to 28 lands here. c.value is read up to three times and cast
                // to c1.d_2 each time.
                val check = source as J1.b_2
                val c = check.c
                // null is returned when a equals this fixed constant or when c1.d_2.e(a) holds.
                // Only otherwise is a passed to check.a.b.
                if ((c.value as c1.d_2).a == 9205357640488583168L || c1.d_2.e((c.value as c1.d_2).a)) {
                    return null
                }
                
                val transform = check.a
                return transform.b((c.value as c1.d_2).a)
            }
        }
        // Reached only by kinds 1, 2, 14, 26 and 27, which produce no value of their own.
        return Unit
    }
}
