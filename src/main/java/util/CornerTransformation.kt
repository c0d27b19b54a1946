/*
 * Glide bitmap transformation that rounds chosen corners. Equality, the hash and the disk cache
 * key all derive from the radius and corner type, so equal settings share cached results and
 * different ones never do.
 */
package util

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import enums.CornerType
import java.security.MessageDigest

/** Rounds the [cornerType] corners of a picture by [radius] pixels. */
class CornerTransformation(private val radius: Int, private val cornerType: CornerType) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val r = radius.toFloat()
        // roundedCorners takes its radii as top-left, top-right, bottom-right, bottom-left, so
        // LEFT rounds the first and the last.
        return when (cornerType) {
            CornerType.ALL -> TransformationUtils.roundedCorners(pool, toTransform, r, r, r, r)
            CornerType.TOP -> TransformationUtils.roundedCorners(pool, toTransform, r, r, 0f, 0f)
            CornerType.BOTTOM -> TransformationUtils.roundedCorners(pool, toTransform, 0f, 0f, r, r)
            CornerType.LEFT -> TransformationUtils.roundedCorners(pool, toTransform, r, 0f, 0f, r)
            CornerType.TOP_LEFT -> TransformationUtils.roundedCorners(pool, toTransform, r, 0f, 0f, 0f)
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key must change whenever the radius or corner type changes, matching equals, or
        // Glide would reuse a bitmap cut differently.
        messageDigest.update("util.CornerTransformation:$radius:$cornerType".toByteArray())
    }

    override fun equals(other: Any?): Boolean =
        other is CornerTransformation && other.radius == radius && other.cornerType == cornerType

    override fun hashCode(): Int = radius * 31 + cornerType.hashCode()
}
