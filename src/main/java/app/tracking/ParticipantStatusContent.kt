/*
 * Lays out one participant status card from its constructor values: an outer column holds a header
 * row, then an element drawn with dividerColor and a banner shown according to isVisible. The
 * header row nests a box with the element built from progress and indicatorColor, the circle and
 * the S7.e_2.a element, then a weighted text column with the title row and footer. Each node opens
 * with the same setup ending in X() and is balanced later by p(true), in reverse order of opening.
 * The whole body is skipped for N() only when the low two bits of changed are 2 and x() returns
 * true.
 */
package app.tracking

import androidx.compose.foundation.layout.LayoutWeightElement
import app.status.TrackingStatus
import nu.veldezo.event_core.data.model.Participant
import nu.veldezo.event_core.data.model.RaceState

/**
 * Values split by destination: progress and indicatorColor go to L0_2.a, label or value fill the
 * circle, rank and elapsedTicks go to S7.e_2.a, title, subtitle and footer become text, isVisible
 * goes to H7.f_2.e, and raceState through trackingDuration are only forwarded into
 * StatusBannerContent.
 */
class ParticipantStatusContent(
    val isVisible: Boolean,
    val progress: Float,
    val indicatorColor: Long,
    val rank: Int,
    val elapsedTicks: Long,
    val label: String?,
    val value: String,
    val footer: String,
    val title: String,
    val subtitle: String,
    val raceState: RaceState,
    val participant: Participant,
    val participantStats: TrackingStatus,
    val timezone: Long,
    val trackingEnded: Boolean,
    val eventName: String?,
    val isEventActive: Boolean,
    val currentTimeText: String?,
    val trackingDuration: String?
) : Function2<K0.k_2, Int, Unit> {

    override fun invoke(
        composer: K0.k_2,
        changed: Int
    ) {
        if ((changed and 3) != 2 || !(composer as K0.o_2).x()) {
            // Outer column
            val columnShape = v0.h_2.b
            val alignment = X0.b_2.m
            // This setup repeats for every node below: P and m() are read before X(), l(block)
            // runs when O is true and h0() otherwise, then come the v() calls with setters g and
            // f, the conditional i_2.x step and the v() call with setter d.
            val col_measurePolicy = v0.r_2.a(columnShape, alignment, composer, 0)
            val currentComposer = composer as K0.o_2
            val composition = currentComposer.P
            val snapshot_local_state = currentComposer.m()
            val modifierCompanion = X0.k_2.a
            val modifier = X0.o_2.c(composer, modifierCompanion)
            val block = androidx.compose.ui.node.i_2.b
            currentComposer.X()
            if (currentComposer.O) {
                currentComposer.l(block)
            } else {
                currentComposer.h0()
            }
            val layout_setter = androidx.compose.ui.node.i_2.g
            K0.b_2.v(composer, col_measurePolicy, layout_setter)
            val snapshot_local_setter = androidx.compose.ui.node.i_2.f
            K0.b_2.v(composer, snapshot_local_state, snapshot_local_setter)
            val layout_setter_1 = androidx.compose.ui.node.i_2.j
            var isInserting = currentComposer.O
            // The i_2.x step with setter j runs when O is true or H() differs from the P value
            // saved for this node; each node compares against its own saved value.
            if (isInserting || currentComposer.H() != composition) {
                com.google.common.hash.i_2.x(composition, currentComposer, composition, layout_setter_1)
            }
            val layout_setter_2 = androidx.compose.ui.node.i_2.d
            K0.b_2.v(composer, modifier, layout_setter_2)

            // Header row
            val paddingModifier = androidx.compose.foundation.layout.a_2.h(modifierCompanion, 16f)
            val rowAlignment = X0.b_2.k
            val rowArrangement = v0.h_2.a
            val rowPolicy = v0.a0_2.a(rowArrangement, rowAlignment, composer, 48)
            val midComposition = currentComposer.P
            val rowLocalState = currentComposer.m()
            val midModifier = X0.o_2.c(composer, paddingModifier)
            currentComposer.X()
            if (currentComposer.O) {
                currentComposer.l(block)
            } else {
                currentComposer.h0()
            }
            K0.b_2.v(composer, rowPolicy, layout_setter)
            K0.b_2.v(composer, rowLocalState, snapshot_local_setter)
            isInserting = currentComposer.O
            if (isInserting || currentComposer.H() != midComposition) {
                com.google.common.hash.i_2.x(midComposition, currentComposer, midComposition, layout_setter_1)
            }
            K0.b_2.v(composer, midModifier, layout_setter_2)

            // Progress box
            val boxAlignment = X0.b_2.i
            val boxPolicy = v0.m_2.d(boxAlignment, false)
            val boxComposition = currentComposer.P
            val boxLocalState = currentComposer.m()
            val boxModifier = X0.o_2.c(composer, modifierCompanion)
            currentComposer.X()
            if (currentComposer.O) {
                currentComposer.l(block)
            } else {
                currentComposer.h0()
            }
            K0.b_2.v(composer, boxPolicy, layout_setter)
            K0.b_2.v(composer, boxLocalState, snapshot_local_setter)
            isInserting = currentComposer.O
            if (isInserting || currentComposer.H() != boxComposition) {
                com.google.common.hash.i_2.x(boxComposition, currentComposer, boxComposition, layout_setter_1)
            }
            K0.b_2.v(composer, boxModifier, layout_setter_2)
            // The element here gets 54f, while the circle gets 44f with 22f given to C0.g_2.a,
            // half of 44f; change these together when resizing.
            val indicatorModifier = androidx.compose.foundation.layout.c_2.h(modifierCompanion, 54f)
            val colorsLocal = androidx.compose.material.B_2.a
            // The same c() colour with 0.12f and 14 is computed again for the circle fill and for
            // dividerColor, so a change must be made in all three places.
            val surfaceColorAlpha = d1.r_2.b(
                (currentComposer.k(colorsLocal) as androidx.compose.material.z_2).c(),
                0.12f,
                14
            )
            androidx.compose.material.L0_2.a(
                progress,
                indicatorModifier,
                indicatorColor,
                2f,
                surfaceColorAlpha,
                composer,
                3120
            )

            // Circle with the label image or the value text
            val centerAlignment = X0.b_2.e
            // The circle is placed through boxScope.a with centerAlignment; S7.e_2.a later goes
            // through the same call with boxAlignment.
            val boxScope = androidx.compose.foundation.layout.b_2.a
            val circleModifier = boxScope.a(modifierCompanion, centerAlignment)
            val circleSizeModifier = androidx.compose.foundation.layout.c_2.h(circleModifier, 44f)
            val shape = C0.g_2.a(22f)
            val circleShapeModifier = e5.e_2.f(circleSizeModifier, shape)
            val circleSurfaceColor = d1.r_2.b(
                (currentComposer.k(colorsLocal) as androidx.compose.material.z_2).c(),
                0.12f,
                14
            )
            val circleSurfaceModifier = androidx.compose.foundation.a_2.b(
                circleShapeModifier,
                circleSurfaceColor,
                d1.J_2.a
            )
            val circlePolicy = v0.m_2.d(X0.b_2.a, false)
            val circleComposition = currentComposer.P
            val circleLocalState = currentComposer.m()
            val circleLocalModifier = X0.o_2.c(composer, circleSurfaceModifier)
            currentComposer.X()
            if (currentComposer.O) {
                currentComposer.l(block)
            } else {
                currentComposer.h0()
            }
            K0.b_2.v(composer, circlePolicy, layout_setter)
            K0.b_2.v(composer, circleLocalState, snapshot_local_setter)
            isInserting = currentComposer.O
            if (isInserting || currentComposer.H() != circleComposition) {
                com.google.common.hash.i_2.x(circleComposition, currentComposer, circleComposition, layout_setter_1)
            }
            K0.b_2.v(composer, circleLocalModifier, layout_setter_2)
            val labelValue = label
            // A non-null label always wins and value is shown only when label is null; each branch
            // has its own T key balanced by p(false).
            if (labelValue != null) {
                currentComposer.T(297503548)
                w3.p_2.c(labelValue, null, androidx.compose.ui.layout.i_2.b, composer, 1572912, 4028)
                currentComposer.p(false)
            } else {
                currentComposer.T(297802574)
                val valueModifier = boxScope.a(modifierCompanion, centerAlignment)
                val brandFont = (currentComposer.k(androidx.compose.material.b1_2.b) as androidx.compose.material.a1_2).d
                androidx.compose.material.Z0_2.b(
                    value, valueModifier, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, brandFont,
                    composer, 0, 0, 65532
                )
                currentComposer.p(false)
            }
            // This p(true) balances the circle's X() and the one after S7.e_2.a balances the
            // box's, so S7.e_2.a sits in the box beside the circle rather than inside it.
            currentComposer.p(true)
            S7.e_2.a(
                boxScope.a(modifierCompanion, boxAlignment),
                rank,
                elapsedTicks,
                composer,
                0
            )
            currentComposer.p(true)
            // The element built with a_2.h at 12f comes after the box and before the text column
            // in the header row.
            S4.j_2.c(composer, androidx.compose.foundation.layout.a_2.h(modifierCompanion, 12f))

            // Text column taking the remaining width
            if (!(1.0f > 0.0)) {
                w0.a_2.a("invalid weight; must be greater than zero")
            }
            val columnModifier = LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true)
            val columnPolicy = v0.r_2.a(columnShape, alignment, composer, 6)
            val textComposition = currentComposer.P
            val textLocalState = currentComposer.m()
            val textColumnModifier = X0.o_2.c(composer, columnModifier)
            currentComposer.X()
            if (currentComposer.O) {
                currentComposer.l(block)
            } else {
                currentComposer.h0()
            }
            K0.b_2.v(composer, columnPolicy, layout_setter)
            K0.b_2.v(composer, textLocalState, snapshot_local_setter)
            isInserting = currentComposer.O
            if (isInserting || currentComposer.H() != textComposition) {
                com.google.common.hash.i_2.x(textComposition, currentComposer, textComposition, layout_setter_1)
            }
            K0.b_2.v(composer, textColumnModifier, layout_setter_2)

            // Title row
            val titleRowAlignment = X0.b_2.j
            val titleRowPolicy = v0.a0_2.a(rowArrangement, titleRowAlignment, composer, 0)
            val titleComposition = currentComposer.P
            val titleLocalState = currentComposer.m()
            val titleRowModifier = X0.o_2.c(composer, modifierCompanion)
            currentComposer.X()
            if (currentComposer.O) {
                currentComposer.l(block)
            } else {
                currentComposer.h0()
            }
            K0.b_2.v(composer, titleRowPolicy, layout_setter)
            K0.b_2.v(composer, titleLocalState, snapshot_local_setter)
            isInserting = currentComposer.O
            if (isInserting || currentComposer.H() != titleComposition) {
                com.google.common.hash.i_2.x(titleComposition, currentComposer, titleComposition, layout_setter_1)
            }
            K0.b_2.v(composer, titleRowModifier, layout_setter_2)
            // The title text gets the same 1.0f weight, so it takes the row space the subtitle
            // leaves.
            if (!(1.0f > 0.0)) {
                w0.a_2.a("invalid weight; must be greater than zero")
            }
            val titleModifier = LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true)
            val typographyLocal = androidx.compose.material.b1_2.b
            // The title and the circle's value both use typography field d; subtitle and footer
            // use g.
            val titleStyle = (currentComposer.k(typographyLocal) as androidx.compose.material.a1_2).d
            androidx.compose.material.Z0_2.b(
                title, titleModifier, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle,
                composer, 0, 0, 65532
            )
            val subtitleStyle = (currentComposer.k(typographyLocal) as androidx.compose.material.a1_2).g
            androidx.compose.material.Z0_2.b(
                subtitle, null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, subtitleStyle,
                composer, 0, 0, 65534
            )
            // Balances the title row, so the footer below belongs to the text column.
            currentComposer.p(true)
            val footerModifier = androidx.compose.foundation.layout.c_2.c(modifierCompanion, 1.0f)
            val footerStyle = (currentComposer.k(typographyLocal) as androidx.compose.material.a1_2).g
            androidx.compose.material.Z0_2.b(
                footer, footerModifier, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, footerStyle,
                composer, 48, 0, 65532
            )
            // These two balance the text column and then the header row; the dividerColor element
            // and the banner after them belong to the outer column.
            currentComposer.p(true)
            currentComposer.p(true)
            val dividerColor = d1.r_2.b(
                (currentComposer.k(colorsLocal) as androidx.compose.material.z_2).c(),
                0.12f,
                14
            )
            androidx.camera.core.impl.utils.executor.g_2.b(null, dividerColor, 0.0f, 0.0f, composer, 0, 13)
            // The banner content, keyed 1977185294, is built on every run whatever isVisible is;
            // only H7.f_2.e receives isVisible.
            val bannerContent = S0.d_2.e(
                1977185294,
                StatusBannerContent(
                    raceState,
                    participant,
                    participantStats,
                    timezone,
                    trackingEnded,
                    eventName,
                    isEventActive,
                    currentTimeText,
                    trackingDuration
                ),
                composer
            )
            H7.f_2.e(isVisible, null, null, null, bannerContent, composer, 24576)
            // Balances the outer column's X(), giving six X() and six p(true) calls in total.
            currentComposer.p(true)
        } else {
            (composer as K0.o_2).N()
        }
    }
}
