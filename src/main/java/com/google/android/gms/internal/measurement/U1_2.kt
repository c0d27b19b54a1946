/*
 * Loads chat pictures with Glide, keyed by the picture's cacheKey rather than its url alone: a
 * picture at url a with updatedAt time 1000 caches as "a@1000", so a newer updatedAt fetches it
 * again while an unchanged one reuses the cache.
 */
package com.google.android.gms.internal.measurement

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import chatmodel.ChatImage
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.signature.ObjectKey
import enums.CornerType
import util.CornerTransformation

/** The chat rows' picture loading. */
object U1_2 {

    /** Loads [image] into [view], centre-cropped with the [cornerType] corners rounded by [radius]. */
    @JvmStatic
    fun h(
        context: Context,
        view: ImageView,
        image: ChatImage,
        cornerType: CornerType,
        radius: Int,
        priority: Priority,
        listener: RequestListener<Drawable>?,
    ) {
        // CenterCrop runs first, so the corners are rounded on the cropped picture that fills the
        // view.
        Glide.with(context)
            .load(image.url)
            .signature(ObjectKey(image.cacheKey))
            .priority(priority)
            .transform(MultiTransformation(CenterCrop(), CornerTransformation(radius, cornerType)))
            .listener(listener)
            .into(view)
    }
}
