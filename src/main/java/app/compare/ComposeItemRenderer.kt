/*
 * Renders one lazy-list row per call, and kind picks the body. Kind 0 draws the RowItem at the
 * given index. Any other kind draws a fixed-size box filled with the theme's placeholder colour.
 * Both branches take the item scope, the index, the Composer and an incoming bitmask, add flags
 * for whether the scope and the index changed, and then either emit the row inside a group or take
 * the else path. items is indexed directly, so an index outside it throws.
 */
package app.compare

import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.P0_2
import androidx.compose.material.Q0_2
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.google.android.gms.internal.measurement.U1_2
import items.RowItem
import kotlin.jvm.internal.Lambda
import theme.AppColors
import theme.LocalAppColors

public class ComposeItemRenderer(val items: List<*>, val kind: Int) : Lambda<Any?>(4), (Any?, Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        when (kind) {
            0 -> {
                val p0 = p1 as LazyItemScope
                val i0 = (p2 as Number).toInt()
                val p1 = p3 as Composer
                var p2 = (p4 as Number).toInt()
                // Bits 1–2 describe the scope. When the caller left them at zero, they are filled
                // with 4 if the Composer reports the scope changed and with 2 otherwise.
                if (p2 and 0b110 == 0) {
                    p2 = p2 or if (p1.changed(p0)) 4 else 2
                }
                // Bits 4–5 do the same for the index: 32 if it changed, 16 if not.
                if (p2 and 0b110000 == 0) {
                    p2 = p2 or if (p1.changed(i0)) 32 else 16
                }
                // Example: with an incoming mask of 0 and neither argument changed, p2 becomes 2
                // or 16 = 18. Then 18 and 0b10010011 is 18, which differs from 0b10010010, so the
                // second argument here is true.
                if (p1.K(p2 and 0b1, p2 and 0b10010011 != 0b10010010)) {
                    val item = items[i0] as RowItem

                    p1.T(1240844620)
                    U1_2.b(item, p1, 0)
                    p1.p(false)
                } else {
                    p1.N()
                }
                return Unit
            }
            else -> {
                // In this branch each entry of items must be a Number, or the cast below throws
                // ClassCastException.
                val p0 = p1 as LazyItemScope
                val i0 = (p2 as Number).toInt()
                val p1 = p3 as Composer
                var p2 = (p4 as Number).toInt()
                if (p2 and 0b110 == 0) {
                    p2 = p2 or if (p1.changed(p0)) 4 else 2
                }
                if (p2 and 0b110000 == 0) {
                    p2 = p2 or if (p1.changed(i0)) 32 else 16
                }
                if (p1.K(p2 and 0b1, p2 and 0b10010011 != 0b10010010)) {
                    (items[i0] as Number).toInt()

                    p1.T(778644011)
                    val size = androidx.compose.foundation.layout.c_2.h(Modifier, 90)
                    val modifier = e5.e_2.f(size, (p1.consume(Q0_2.a) as P0_2).b)
                    p1.T(993647072)
                    val colors = p1.consume(LocalAppColors) as AppColors
                    p1.p(false)
                    Y.e_2.d(modifier.background(colors.placeholder, d1.J_2.a), 0, 0.0f, 0, p1, 0)
                    p1.p(false)
                } else {
                    p1.N()
                }
                return Unit
            }
        }
    }
}
