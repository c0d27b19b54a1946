/*
 * Static helpers, mostly unrelated to one another, sit in the companion object of an abstract
 * class whose subclasses supply two callbacks. Three combine helpers build one Y_2 from several
 * sources: they seed it with a tuple of the sources' current values, then register a tagged
 * CombineObserver for each source. decodeUtf8 decodes a byte range by hand and writes U+FFFD for
 * every malformed sequence instead of failing. The remaining helpers read a file as Base64,
 * zigzag-decode a Long, build a JVM member signature, map image sources to specs and build filter
 * state from a bit mask. The only shared mutable state is the arrow icon, which arrowUpwardIcon()
 * builds on first use and caches.
 */
package app.util2

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.View
import androidx.fragment.app.H_2
import androidx.fragment.app.S_2
import androidx.lifecycle.T_2
import androidx.lifecycle.Y_2
import androidx.lifecycle.Z_2
import autofill.ColorSpaceKey
import com.google.android.gms.internal.measurement.U1_2
import descriptors.ClassDescriptorInfo
import descriptors.ProfileRoleSwitchMap
import descriptorutil.DescriptorNames
import drawables.DrawableResult
import graphics.ColorPalette
import graphics.SolidBrush
import imagesource.ImageSource
import imagesource.NoImage
import imagesource.PlaceholderImage
import imagesource.PrimaryImage
import imagesource.SecondaryImage
import imagespec.ImageSpec
import imagespec.NoImageSpec
import imagespec.PlaceholderImageSpec
import imagespec.PrimaryImageSpec
import imagespec.SecondaryImageSpec
import imaging.ImageService
import java.io.File
import java.io.IOException
import jvmnames.ClassNameMapper
import kotlin.reflect.jvm.internal.impl.builtins.jvm.d_2
import kotlin.reflect.jvm.internal.impl.load.kotlin.g_2
import livedata.LiveDataSupport
import navigation.ProfileNumberNavigation
import nu.veldezo.event_core.data.model.EventFilterPreset
import observers.CombineObserver
import paths.PathNodeBuilder
import properties.SoftLazyValue
import quads.Quadruple
import sections.Section
import sections.SectionBuilder
import sections.SectionList
import text.StringUtils
import tuples.ClassPathEntry
import tuples.ValueTriple
import ui.UiModifier
import vector.EventDao
import vector.VectorBuilder
import vector.VectorDefaults
import vector.VerticalToNode
import viewcompat.ViewAutofill

/**
 * Subclasses must implement onItemSelected and applyTypeface; everything in the companion is
 * callable without an instance.
 */
abstract class AppUtils {
    companion object {
        @JvmField
        var arrowUpwardIcon: EventDao? = null

        const val DEFAULT_STYLE = 0

        const val DEFAULT_FLAGS = 0

        const val DEFAULT_LIMIT = 0

        const val DEFAULT_MODE = 0

        const val DEFAULT_ALIGNMENT = 0

        /**
         * The exact comparison with 1f returns the same modifier untouched, so an opaque caller
         * adds no wrapping layer; 0.999f still goes through a_2.b.
         */
        @JvmStatic
        fun withAlpha(modifier: UiModifier, alpha: Float): UiModifier =
            if (alpha == 1f) modifier
            else androidx.compose.ui.graphics.a_2.b(modifier, alpha, 0.0f, 0.0f, null, true, 126971)

        /**
         * The receiver fills the triple's first slot, second the middle and third the last; tags
         * 2–4 do not overlap the tags used by the two- and four-source helpers (0–1 and 5–8).
         */
        @JvmStatic
        fun Z_2.combineThreeLiveData(
            second: Z_2,
            third: T_2
        ): Y_2 {
            val result = Y_2()
            // The seed is set before any observer is registered, so the result already holds a
            // complete tuple, possibly with null slots, before any source changes.
            LiveDataSupport.initValue(result, ValueTriple(this.d(), second.d(), third.d()))

            result.l(this, CombineObserver(result, 2))
            result.l(second, CombineObserver(result, 3))
            result.l(third, CombineObserver(result, 4))

            return result
        }

        /**
         * Same pattern as the three-source version, but with a ClassPathEntry pair seeded from f1
         * and f2, and tags 0 and 1.
         */
        @JvmStatic
        fun combineLiveData(f1: T_2, f2: T_2): Y_2 {
            val result = Y_2()
            LiveDataSupport.initValue(result, ClassPathEntry(f1.d(), f2.d()))

            result.l(f1, CombineObserver(result, 0))
            result.l(f2, CombineObserver(result, 1))

            return result
        }

        /**
         * f2 and f3 are typed Y_2 while f1 and f4 are T_2; the Quadruple keeps argument order, and
         * tags 5–8 go to f1–f4 in that order.
         */
        @JvmStatic
        fun combineFourLiveData(
            f1: T_2,
            f2: Y_2,
            f3: Y_2,
            f4: T_2
        ): Y_2 {
            val result = Y_2()
            LiveDataSupport.initValue(result, Quadruple(f1.d(), f2.d(), f3.d(), f4.d()))

            result.l(f1, CombineObserver(result, 5))
            result.l(f2, CombineObserver(result, 6))
            result.l(f3, CombineObserver(result, 7))
            result.l(f4, CombineObserver(result, 8))

            return result
        }

        /**
         * The width goes straight to ImageService and the Long color is wrapped in a SolidBrush.
         */
        @JvmStatic
        fun createImageService(width: Float, color: Long): ImageService =
            ImageService(width, SolidBrush(color))

        /**
         * Decodes array[top, end) as UTF-8. Bad bounds throw IndexOutOfBoundsException, and top ==
         * end gives an empty string. Truncated, overlong, surrogate, out-of-range and stray bytes
         * each become one U+FFFD instead of an exception.
         */
        @JvmStatic
        fun decodeUtf8(array: ByteArray, top: Int, end: Int): String {
            if (top < 0 || end > array.size || top > end) {
                throw IndexOutOfBoundsException("size=${array.size} beginIndex=$top endIndex=$end")
            }
            // One char per input byte is always enough. One to three bytes yield one char, four
            // bytes yield at most two, and every replacement consumes at least one byte.
            val chars = CharArray(end - top)
            var i = top
            var j = 0
            while (i < end) {
                // Kotlin bytes are signed, so 0x80–0xFF become negative Ints. That makes byte0 >=
                // 0 exactly the ASCII test.
                val byte0 = array[i].toInt()
                when {
                    byte0 >= 0 -> {
                        chars[j++] = byte0.toChar()
                        i++
                        // Fast path for runs of ASCII characters
                        while (i < end && array[i] >= 0) {
                            chars[j++] = array[i++].toInt().toChar()
                        }
                    }
                    // The arithmetic shift keeps the sign, so only lead bytes 0xC0–0xDF (110xxxxx)
                    // give -2; for example 0xC3 is -61, and -61 shr 5 = -2.
                    byte0 shr 5 == -2 -> {
                        when {
                            end <= i + 1 -> {
                                // truncated; use replacement character; will consume just this byte
                                chars[j++] = '\ufffd'
                                i++
                            }
                            else -> {
                                val byte1 = array[i + 1].toInt()
                                when {
                                    (byte1 and 0xc0) != 0x80 -> {
                                        // not a continuation byte; use replacement character; will
                                        // consume just this byte; current byte can begin valid
                                        // sequence
                                        chars[j++] = '\ufffd'
                                        i++
                                    }
                                    else -> {
                                        // The xor with 0xf80 cancels the sign-extended high bits
                                        // of both bytes. For C3 A9, (0xFFFFF0C0 xor 0xFFFFFFA9) =
                                        // 0xF69, and xor 0xf80 gives 0xE9 ('é').
                                        val codePoint = byte0 shl 6 xor byte1 xor 0xf80
                                        when {
                                            // A two-byte form must encode at least 0x80. C0 80,
                                            // for example, computes to 0 and is rejected.
                                            codePoint < 0x80 -> {
                                                // overlong
                                                chars[j++] = '\ufffd'
                                            }
                                            else -> {
                                                chars[j++] = codePoint.toChar()
                                            }
                                        }
                                        // The whole pair is consumed even when it is replaced as
                                        // overlong, because its second byte is a real continuation
                                        // byte.
                                        i += 2
                                    }
                                }
                            }
                        }
                    }
                    // Matches lead bytes 0xE0–0xEF (1110xxxx), the start of a three-byte sequence.
                    byte0 shr 4 == -2 -> {
                        when {
                            // Fewer than three bytes remain. The single replacement also swallows
                            // the next byte only if it is a continuation byte, so a
                            // non-continuation byte is rescanned as a new lead.
                            end <= i + 2 -> {
                                // truncated; use replacement character...
                                chars[j++] = '\ufffd'
                                // ...and possibly one of the following bytes
                                i += when {
                                    end <= i + 1 || (array[i + 1].toInt() and 0xc0) != 0x80 -> 1
                                    else -> 2
                                }
                            }

                            else -> {
                                val byte1 = array[i + 1].toInt()
                                when {
                                    (byte1 and 0xc0) != 0x80 -> {
                                        // not a continuation byte; use replacement character; will
                                        // consume just this byte; current byte can begin valid
                                        // sequence
                                        chars[j++] = '\ufffd'
                                        i += 1
                                    }

                                    else -> {
                                        val byte2 = array[i + 2].toInt()
                                        when {
                                            (byte2 and 0xc0) != 0x80 -> {
                                                // not a continuation byte; use replacement
                                                // character; will consume just this byte and
                                                // previous byte
                                                chars[j++] = '\ufffd'
                                                i += 2
                                            }

                                            else -> {
                                                // The constant cancels the sign-extension bits of
                                                // all three bytes. For E2 82 AC the xors give
                                                // 0xFFFE3F2C, and xor 0xFFFE1F80 yields 0x20AC
                                                // ('€').
                                                val codePoint =
                                                    byte0 shl 12 xor (byte1 shl 6) xor byte2 xor
                                                            (-0x1e080)
                                                when {
                                                    codePoint < 0x800 -> {
                                                        // overlong
                                                        chars[j++] = '\ufffd'
                                                    }
                                                    // UTF-16 surrogate values encoded directly in UTF-8
                                                    // (ED A0 80 to ED BF BF) are not valid scalar
                                                    // values, so they are replaced.
                                                    codePoint in 0xd800..0xdfff -> {
                                                        // surrogate
                                                        chars[j++] = '\ufffd'
                                                    }
                                                    else -> {
                                                        chars[j++] = codePoint.toChar()
                                                    }
                                                }
                                                i += 3
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Matches lead bytes 0xF0–0xF7 (11110xxx), the start of a four-byte sequence.
                    byte0 shr 3 == -2 -> {
                        when {
                            // Consumes the lead plus as many leading continuation bytes as are
                            // present (one to three bytes in all), stopping at the end or at the
                            // first non-continuation byte.
                            end <= i + 3 -> {
                                // truncated; use replacement character...
                                chars[j++] = '\ufffd'
                                // ...and possibly one of the following bytes
                                i += when {
                                    end <= i + 1 -> 1
                                    (array[i + 1].toInt() and 0xc0) != 0x80 -> 1
                                    end <= i + 2 -> 2
                                    (array[i + 2].toInt() and 0xc0) != 0x80 -> 2
                                    else -> 3
                                }
                            }
                            else -> {
                                val byte1 = array[i + 1].toInt()
                                when {
                                    (byte1 and 0xc0) != 0x80 -> {
                                        // not a continuation byte; use replacement character
                                        // and consume just this byte
                                        chars[j++] = '\ufffd'
                                        i += 1
                                    }
                                    else -> {
                                        val byte2 = array[i + 2].toInt()
                                        when {
                                            (byte2 and 0xc0) != 0x80 -> {
                                                // not a continuation byte; use replacement character
                                                // and consume just 2 bytes
                                                chars[j++] = '\ufffd'
                                                i += 2
                                            }
                                            else -> {
                                                val byte3 = array[i + 3].toInt()
                                                when {
                                                    (byte3 and 0xc0) != 0x80 -> {
                                                        // not a continuation byte; use replacement character
                                                        // and consume just 3 bytes
                                                        chars[j++] = '\ufffd'
                                                        i += 3
                                                    }

                                                    else -> {
                                                        // For F0 9F 98 80 the shifted xors give 0x39E980,
                                                        // and xor 0x381f80 cancels the remaining lead and
                                                        // marker bits, leaving 0x1F600.
                                                        val codePoint = byte0 shl 18 xor (byte1 shl 12) xor
                                                                (byte2 shl 6) xor byte3 xor 0x381f80
                                                        when {
                                                            // Lead bytes F5–F7, or F4 followed by 90 or above,
                                                            // produce values above 0x10FFFF and are replaced.
                                                            codePoint > 0x10ffff -> {
                                                                // beyond the Unicode range
                                                                chars[j++] = '\ufffd'
                                                            }
                                                            codePoint in 0xd800..0xdfff -> {
                                                                // surrogate
                                                                chars[j++] = '\ufffd'
                                                            }
                                                            // Anything below 0x10000 fits a three-byte form, so
                                                            // a four-byte encoding of it is overlong.
                                                            codePoint < 0x10000 -> {
                                                                // Overlong
                                                                chars[j++] = '\ufffd'
                                                            }
                                                            else -> {
                                                                // encode as a surrogate pair
                                                                when (codePoint) {
                                                                    0xfffd -> {
                                                                        chars[j++] = '\ufffd'
                                                                    }
                                                                    else -> {
                                                                        // The high surrogate is (cp ushr 10) + 0xD7C0 and
                                                                        // the low one is the bottom 10 bits or'd with
                                                                        // 0xDC00. For 0x1F600: 0x7D + 0xD7C0 = 0xD83D, then
                                                                        // 0x200 or 0xDC00 = 0xDE00.
                                                                        chars[j++] = ((codePoint ushr 10) + 0xd7c0).toChar()
                                                                        chars[j++] = (codePoint and 0x3ff or 0xdc00).toChar()
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // All four bytes are consumed, including when the
                                                        // sequence was replaced for range, surrogate or
                                                        // overlong reasons.
                                                        i += 4
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        // Not a UTF-8 leading byte
                        chars[j++] = '\ufffd'
                        // Reached by stray continuation bytes 0x80–0xBF and by 0xF8–0xFF; each one
                        // yields a replacement and advances a single byte.
                        i += 1
                    }
                }
            }

            // Only the first j chars were written, so the unused tail of the buffer is excluded.
            return StringUtils.charsToString(chars, 0, j)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readBlob(filePath: String): String {
            // will return base64 of the file
            val file = File(filePath)
            // The whole file is read into memory at once; a missing or unreadable file raises an
            // IOException from here, which the method passes on to the caller.
            val bytes = file.readBytes()
            // Android's Base64.DEFAULT inserts line breaks in long output and ends with a newline.
            // Callers that need a single line must strip them or use NO_WRAP.
            return Base64.encodeToString(
                /* input = */
                bytes,
                /* flags = */
                Base64.DEFAULT
            )
        }

        /**
         * Reverses zigzag encoding: even values map to non-negative and odd values to negative
         * numbers. For example, 3 gives 1 xor -1 = -2, 4 gives 2, and 0 gives 0.
         */
        @JvmStatic
        fun Long.zigzagDecode(): Long =
            (this ushr 1) xor -(this and 1L)

        @JvmStatic
        fun toJvmSignature(classDescriptor: ClassDescriptorInfo, jvmDescriptor: String): String {
            d_2.a
            // The class is first looked up by its fully qualified name. If that yields an id, the
            // name comes from ClassNameMapper; otherwise U1_2.m computes it from the descriptor
            // itself.
            val classId = d_2.f(DescriptorNames.fqNameOf(classDescriptor).value)
            val internalName = if (classId != null) {
                ClassNameMapper.internalName(classId)
            } else {
                U1_2.m(classDescriptor, g_2.d)
            }
            // The result is the internal class name, a dot, and jvmDescriptor appended unchanged.
            return internalName + "." + jvmDescriptor
        }

        @JvmStatic
        fun H_2.setFragmentResultListener(key: String, listener: (String, Bundle) -> Unit) {
            // The listener is registered on the parent fragment manager under key, with the
            // receiver passed alongside it. Registering again with the same key goes to the same
            // manager call.
            parentFragmentManager.e0(key, this, S_2(listener))
        }

        @JvmStatic
        inline fun SectionList.buildSection(content: SectionBuilder.() -> Unit) {
            val section = SectionBuilder()
            section.content()
            // The Section is created only after content has run, so every item the lambda added is
            // included; an empty lambda still appends an empty section.
            sections.add(Section(section.items))
        }

        @JvmStatic
        fun lazySoftProperty(initialValue: ProfileRoleSwitchMap?, initializer: (() -> Any?)?): SoftLazyValue {
            // A null initializer fails immediately with IllegalArgumentException, whereas a null
            // initialValue is accepted and passed on.
            if (initializer == null) {
                throw IllegalArgumentException("Argument for @NotNull parameter 'initializer' of kotlin/reflect/jvm/internal/ReflectProperties.lazySoft must not be null")
            }
            return SoftLazyValue(initialValue, initializer)
        }

        @JvmStatic
        val View.autofillIdSafe: ColorSpaceKey?
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val id = ViewAutofill.autofillIdOf(this)
                ColorSpaceKey(id)
            } else {
                null
            }

        @JvmStatic
        fun arrowUpwardIcon(): EventDao {
            // A cached icon is returned at once, so the path below is built only when the field is
            // null.
            arrowUpwardIcon?.let { return arrowUpwardIcon!! }

            // The builder is named "Outlined.ArrowUpward" with a 24 by 24 size and viewport, which
            // the path coordinates below use.
            val builder = VectorBuilder("Outlined.ArrowUpward", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fillType = VectorDefaults.pathFillType
            val fill = SolidBrush(ColorPalette.fillColor)
            val pathBuilder = PathNodeBuilder(10, false)
            // The outline runs from (4,12) to (5.41,13.41) and (11,7.83), down to (11,20), across
            // to (13,20), up to (13,7.83), then to (18.58,13.42), (20,12) and the tip (12,4), and
            // back to (4,12).
            pathBuilder.moveTo(4.0f, 12.0f)
            pathBuilder.lineToRelative(1.41f, 1.41f)
            pathBuilder.lineTo(11.0f, 7.83f)
            val verticalLine = VerticalToNode(20.0f)
            val nodes = pathBuilder.nodes
            nodes.add(verticalLine)
            pathBuilder.horizontalLineToRelative(2.0f)
            nodes.add(VerticalToNode(7.83f))
            pathBuilder.lineToRelative(5.58f, 5.59f)
            pathBuilder.lineTo(20.0f, 12.0f)
            pathBuilder.lineToRelative(-8.0f, -8.0f)
            pathBuilder.lineToRelative(-8.0f, 8.0f)
            pathBuilder.close()
            VectorBuilder.addPath(builder, nodes, fill)

            // Stored before returning, so later calls and Java readers of the field get this same
            // instance.
            arrowUpwardIcon = builder.build()

            return arrowUpwardIcon!!
        }

        // bit 1 drops the preset, bit 4 clears the flag
        @JvmStatic
        fun createFilterState(
            preset: EventFilterPreset?,
            defaultMask: Int
        ): ProfileNumberNavigation {
            // Only bits 1 and 4 are read. Mask 5 gives a null preset and false, mask 0 keeps the
            // preset with true, and mask 2 behaves like 0.
            val actualPreset = if ((defaultMask and 1) != 0) null else preset
            return ProfileNumberNavigation(actualPreset, (defaultMask and 4) == 0)
        }

        @JvmStatic
        fun ImageSource.toSpec(): ImageSpec = when (val p = this) {
            is NoImage -> NoImageSpec
            is PlaceholderImage -> PlaceholderImageSpec
            is PrimaryImage -> PrimaryImageSpec(
                imageData = p.imageData as? DrawableResult,
                isCropCircle = p.isCropCircle
            )

            is SecondaryImage -> SecondaryImageSpec(
                imageData = p.imageData as? DrawableResult,
                isCropCircle = p.isCropCircle
            )

            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Neither abstract method is called by the companion helpers; every concrete subclass must
     * implement both.
     */
    abstract fun onItemSelected(position: Int)

    abstract fun applyTypeface(typeface: Typeface, isItalic: Boolean)
}
