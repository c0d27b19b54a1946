package app.weather

import androidx.compose.material.Z0_2
import androidx.compose.material.b1_2
import androidx.compose.runtime.Composable
import d1.r_2
import v0.c0_2

/**
 * Content of the "More Details" primary button.
 */
internal val MoreDetailsButtonContent: @Composable c0_2.() -> Unit = {
    Z0_2.b(
        text = "More Details",
        color = r_2.b(r_2.f, 0.7f, 14),
        style = b1_2.b.current.d,
    )
}
