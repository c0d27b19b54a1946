/*
 * Composable lambdas for a header item, with variant choosing the content. Variant 0 renders
 * item.content through ContentRenderer. Any other variant builds one layout node padded by 16 that
 * holds an icon from item.iconRes, a title from item.titleRes and a description from
 * item.descriptionRes, separated by spacers. Both branches follow the composer's skip protocol, so
 * they do nothing new when Compose reports the inputs unchanged.
 */
package app.profile

import androidx.compose.material.X_2
import androidx.compose.material.Z0_2
import androidx.compose.material.a1_2
import androidx.compose.material.b1_2
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.google.android.gms.internal.measurement.s1_2
import common.ContentRenderer
import app.session.Clock as EventConfig

class HeaderContent(val item: HeaderItem, val variant: Int) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        when (this.variant) {
            // When the low two bits of changed equal 2 and the composer is skipping, the whole
            // group is skipped and the previous output is kept.
            0 -> if ((changed and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // The content is rendered with a changed value of 0.
                ContentRenderer.render(item.content, composer, 0)
            }
            else -> if ((changed and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // The same 16 padding is used around the node and again for the first spacer.
                val padding = 16f
                val modifier = Modifier
                val paddedModifier = androidx.compose.foundation.layout.a_2.h(modifier, padding)
                // The measure policy and modifier are prepared before the node starts, because
                // they are written into it right after creation or reuse.
                val measurePolicy = v0.r_2.a(v0.h_2.b, X0.b_2.m, composer, 0)
                val compositeKeyHash = composer.compoundKeyHash
                val localMap = composer.currentCompositionLocalMap
                val materializedModifier = X0.o_2.c(composer, paddedModifier)
                val factory = androidx.compose.ui.node.i_2.b
                // Emits the layout node that holds the icon, the title and the description.
                composer.startReusableNode()
                // A new node is created only while the composer is inserting; on recomposition the
                // existing node is reused instead.
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                K0.b_2.v(composer, measurePolicy, androidx.compose.ui.node.i_2.g)
                K0.b_2.v(composer, localMap, androidx.compose.ui.node.i_2.f)
                val setCompositeKeyHash = androidx.compose.ui.node.i_2.j
                // The composite key hash is written on insertion and otherwise only when it
                // differs from the remembered value, which avoids repeating the same write.
                if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                    com.google.common.hash.i_2.x(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                }
                K0.b_2.v(composer, materializedModifier, androidx.compose.ui.node.i_2.d)
                // The icon modifier is built from the bare Modifier with a size of 28, so the
                // outer padding is not applied to it twice.
                val iconModifier = androidx.compose.foundation.layout.c_2.h(modifier, 28f)
                X_2.a(
                    com.bumptech.glide.e_2.z(item.iconRes, 0, composer),
                    null,
                    iconModifier,
                    EventConfig.primaryComposeColor(composer),
                    composer,
                    432,
                    0
                )
                // A 16 spacer separates the icon from the title, and an 8 spacer further down
                // separates the title from the description.
                S4.j_2.c(composer, androidx.compose.foundation.layout.a_2.h(modifier, padding))
                val title = s1_2.T(composer, item.titleRes)
                val typographyLocal = b1_2.b
                // The title takes field c of the typography read from typographyLocal, while the
                // description below takes field g from the same object.
                Z0_2.b(
                    title, null, 0L, 0L, null, 0L, null, null, 0L, 2, false, 0, 0, null,
                    (composer.consume(typographyLocal) as a1_2).c,
                    composer, 0, 48, 63486
                )
                S4.j_2.c(composer, androidx.compose.foundation.layout.a_2.h(modifier, 8f))
                val descriptionRes = item.descriptionRes
                // The description is wrapped in its own replace group with a fixed key, so Compose
                // tracks it apart from the title.
                composer.startReplaceGroup(-1183950063)
                Z0_2.b(
                    s1_2.T(composer, descriptionRes), null, 0L, 0L, null, 0L, null, null, 0L, 2, false, 0, 0, null,
                    (composer.consume(typographyLocal) as a1_2).g,
                    composer, 0, 48, 63486
                )
                composer.endReplaceGroup()
                // endNode closes the node opened by startReusableNode, and the pair must stay
                // balanced.
                composer.endNode()
            }
        }
    }
}
