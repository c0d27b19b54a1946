package com.google.android.gms.internal.measurement

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.text.HtmlCompat
import nu.veldezo.event_core.data.model.Participant

/** The app's helpers for texts and participant markers. */
object q1_2 {
    /** Whether [text] has something other than blanks. */
    @JvmStatic
    fun a(text: CharSequence?): Boolean = !text.isNullOrBlank()

    /** Shows [html] in [textView] as formatted text. */
    @JvmStatic
    fun B(textView: TextView, html: String?) {
        textView.text = HtmlCompat.fromHtml(html.orEmpty(), HtmlCompat.FROM_HTML_MODE_COMPACT)
    }

    /**
     * A participant's map marker: a dot of [radiusDp] in [color] with a white rim, and the
     * participant's initials in it once it is large enough to read them.
     */
    @JvmStatic
    fun n(participant: Participant, context: Context, @ColorInt color: Int, radiusDp: Float): Drawable {
        val density = context.resources.displayMetrics.density
        val radius = radiusDp * density
        val rim = density * 1.5f
        val size = (2 * (radius + rim)).toInt().coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val centre = size / 2f
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        canvas.drawCircle(centre, centre, radius + rim, paint)
        paint.color = color
        canvas.drawCircle(centre, centre, radius, paint)
        if (radiusDp >= 12f) {
            paint.color = Color.WHITE
            paint.textAlign = Paint.Align.CENTER
            paint.textSize = radius * 0.8f
            canvas.drawText(participant.initials(), centre, centre - (paint.descent() + paint.ascent()) / 2, paint)
        }
        return BitmapDrawable(context.resources, bitmap)
    }
}
