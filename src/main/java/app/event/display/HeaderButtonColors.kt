/*
 * Maps a nullable HeaderButtonColor to a color, either as a single-color ColorStateList or as a
 * plain color Int. PRIMARY and SECONDARY both read from Clock, and TRANSPARENT gives a fully
 * transparent color. DEFAULT and null give the primary color as a state list but the theme's
 * backgroundColor attribute as an Int.
 */
package app.event.display

import android.content.Context
import android.content.res.ColorStateList
import app.session.Clock
import com.google.android.material.color.MaterialColors
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.HeaderButtonColor

fun HeaderButtonColor?.colorStateFor(): ColorStateList = when (this) {
    HeaderButtonColor.PRIMARY -> ColorStateList.valueOf(Clock.primaryColor())
    HeaderButtonColor.SECONDARY -> ColorStateList.valueOf(Clock.secondaryColor())
    HeaderButtonColor.DEFAULT -> ColorStateList.valueOf(Clock.primaryColor())
    HeaderButtonColor.TRANSPARENT -> ColorStateList.valueOf(android.graphics.Color.TRANSPARENT)
    null -> ColorStateList.valueOf(Clock.primaryColor())
}

fun HeaderButtonColor?.colorFor(context: Context): Int = when (this) {
    HeaderButtonColor.PRIMARY -> Clock.primaryColor()
    HeaderButtonColor.SECONDARY -> Clock.secondaryColor()
    // If the theme does not resolve backgroundColor, MaterialColors returns the default 0, which
    // is fully transparent.
    HeaderButtonColor.DEFAULT -> MaterialColors.getColor(context, R.attr.backgroundColor, 0)
    HeaderButtonColor.TRANSPARENT -> android.graphics.Color.TRANSPARENT
    null -> MaterialColors.getColor(context, R.attr.backgroundColor, 0)
}
