/*
 * Implements a two-argument function of a composer and an int that renders the elevation section
 * in one of two forms, chosen by kind. Both branches first test the low two bits of p1 together
 * with the composer's x(). When those bits equal 2 and x() is true, only N() is called and no
 * content is emitted. Kind 0 builds a column itself, holding a padded title and an ElevationChart.
 * Every other kind hands modifier, segments, labels and onSelect to U1_2.c. The result is always
 * Unit.
 */
package app.tracking

import com.google.android.gms.internal.measurement.U1_2
import elevation.ElevationChart
import events.tracx.jungfraumarathon.R

class ElevationContent(
    val modifier: X0.n_2,
    val segments: List<*>,
    val labels: List<*>,
    val onSelect: (Any?) -> Unit,
    val kind: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(p0: Any?, p1: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = p0 as K0.k_2
                if (((p1 as Number).toInt() and 3) == 2 && (composer as K0.o_2).x()) {
                    (composer as K0.o_2).N()
                } else {
                    // Column layout holding the title and the elevation chart.
                    val columnPolicy = v0.r_2.a(v0.h_2.b, X0.b_2.m, composer, 0)
                    val composerImpl = composer as K0.o_2
                    val compoundKeyHash = composerImpl.P
                    val localMap = composerImpl.m()
                    val modifierBase = X0.k_2.a
                    val materialized = X0.o_2.c(composer, modifierBase)
                    val nodeFactory = androidx.compose.ui.node.i_2.b
                    composerImpl.X()
                    if (composerImpl.O) {
                        composerImpl.l(nodeFactory)
                    } else {
                        composerImpl.h0()
                    }
                    K0.b_2.v(composer, columnPolicy, androidx.compose.ui.node.i_2.g)
                    K0.b_2.v(composer, localMap, androidx.compose.ui.node.i_2.f)
                    val setKeyHash = androidx.compose.ui.node.i_2.j
                    // The key hash is passed on only when O is set or when H() differs from
                    // compoundKeyHash, so an unchanged hash is not written again.
                    if (composerImpl.O || composerImpl.H() != compoundKeyHash) {
                        com.google.common.hash.i_2.x(compoundKeyHash, composerImpl, compoundKeyHash, setKeyHash)
                    }
                    K0.b_2.v(composer, materialized, androidx.compose.ui.node.i_2.d)
                    val padding = 16f
                    // The title modifier carries 16 in its first two padding arguments and 0 in
                    // the next two, while the chart below reuses 16 together with 8.
                    val titleModifier = androidx.compose.foundation.layout.a_2.l(modifierBase, padding, padding, 0f, 0f, 12)
                    val title = com.google.android.gms.internal.measurement.s1_2.T(composer, R.string.elevation)
                    val localTypography = androidx.compose.material.b1_2.b
                    androidx.compose.material.Z0_2.b(
                        title, titleModifier, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        ((composer as K0.o_2).k(localTypography) as androidx.compose.material.a1_2).b, composer, 48, 0, 65532,
                    )
                    // The chart receives the caller's modifier padded with 16 and 8; segments,
                    // labels and onSelect are passed through unchanged.
                    ElevationChart(androidx.compose.foundation.layout.a_2.i(modifier, padding, 8f), segments, labels, onSelect, composer, 0, 0)
                    composerImpl.p(true)
                }
            }
            else -> {
                val composer = p0 as K0.k_2
                if (((p1 as Number).toInt() and 3) == 2 && (composer as K0.o_2).x()) {
                    (composer as K0.o_2).N()
                } else {
                    val onSelect = this.onSelect
                    U1_2.c(modifier, segments, labels, onSelect, composer, 0)
                }
            }
        }
        return Unit
    }
}
