package com.google.common.util.concurrent

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorInt
import app.ui.overlay.ShieldBanner
import databinding.ShieldBannerBinding

/**
 * The app's banner factory (R8 moved it into this library package): a [ShieldBanner] added on top
 * of [container], with [icon] tinted [iconColor], [title] as its message and [subtitle] below it.
 * It starts hidden; the caller shows it.
 */
object b_2 {
    @JvmStatic
    fun w(container: ViewGroup, icon: Drawable, @ColorInt iconColor: Int, title: String, subtitle: String): ShieldBanner {
        val binding = ShieldBannerBinding.inflate(LayoutInflater.from(container.context), container, true)
        binding.icon.setImageDrawable(icon)
        binding.icon.imageTintList = ColorStateList.valueOf(iconColor)
        return ShieldBanner(container, binding).apply {
            setMessage(title)
            setSubtitle(subtitle)
        }
    }
}
