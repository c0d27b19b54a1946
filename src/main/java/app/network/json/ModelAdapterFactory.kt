/*
 * Gives Retrofit body converters chosen by an integer mode fixed at construction. Mode 0 builds
 * plain Moshi adapters for any type, honouring JSON qualifier annotations, for both request and
 * response bodies. Mode 1 handles only PagedCollection responses. Any other mode maps a few model
 * raw types to ModelConverter or PagedCollectionConverter. Returning null lets Retrofit try the
 * next registered factory, and non-zero modes hand request bodies to the base factory, so those
 * instances must be registered alongside a factory that writes requests.
 */
package app.network.json

import com.squareup.moshi.JsonQualifier
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import converters.ModelConverter
import java.lang.reflect.Type
import java.util.Collections
import nu.veldezo.event_core.data.model.EventsOverview
import nu.veldezo.event_core.data.model.RankingPagedCollection
import nu.veldezo.event_core.data.model.Shortcut
import nu.veldezo.event_core.data.model.Timeline
import nu.veldezo.shared.data.model.PagedCollection
import paging.PagedCollectionConverter

/**
 * Factory for retrofit to create converters, either plain moshi ones or ones for specific models.
 */
class ModelAdapterFactory(
    private val moshi: Moshi,
    private val mode: Int,
) : Converter.Factory() {

    /**
     * Defaults to mode 1, which converts only PagedCollection responses.
     */
    constructor(moshi: Moshi) : this(moshi, 1)

    companion object {
        /**
         * Factory for regular moshi, without knowledge of models, used for general response models.
         */
        @JvmStatic
        fun create(moshi: Moshi?): ModelAdapterFactory {
            // Rejects a null Moshi early with an explicit message rather than failing later inside
            // a converter.
            if (moshi == null) {
                throw NullPointerException("moshi == null")
            }
            // Mode 0 handles every type with plain Moshi adapters.
            return ModelAdapterFactory(moshi, 0)
        }

        /**
         * Collect qualifiers in the annotations.
         */
        @JvmStatic
        fun collectQualifiers(annotations: Array<Annotation>): Set<Annotation> {
            // Keeps only the annotations whose own annotation class carries @JsonQualifier, the
            // ones Moshi uses to pick a qualified adapter.
            return annotations.mapNotNullTo(mutableSetOf()) { annotation ->
                annotation.takeIf { it.annotationClass.java.isAnnotationPresent(JsonQualifier::class.java) }
            }.run {
                // An empty result becomes the shared empty set; otherwise the set is wrapped
                // read-only.
                Collections.unmodifiableSet(ifEmpty { return@run Collections.emptySet() })
            }
        }
    }

    /**
     * Response body converter for retrofit
     */
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit,
    ): Converter<ResponseBody, *>? {
        when (mode) {
            0 -> {
                // No field name is passed, so Moshi looks up the adapter by type and qualifiers
                // alone.
                val jsonAdapter = moshi.adapter<Any>(type, collectQualifiers(annotations), null)
                return JsonResponseBodyConverter(jsonAdapter)
            }
            // Compares raw types, so PagedCollection with any type argument matches.
            1 -> return if (Types.getRawType(type) == PagedCollection::class.java) {
                PagedCollectionConverter(type, moshi)
            } else null
            else -> {
                val requestType = Types.getRawType(type)
                return when (requestType) {
                    // The integer passed to ModelConverter selects how that converter handles the
                    // model.
                    Timeline::class.java -> {
                        ModelConverter(moshi, 4)
                    }
                    EventsOverview::class.java -> ModelConverter(moshi, 1)
                    Shortcut::class.java -> ModelConverter(moshi, 3)
                    RankingPagedCollection::class.java -> PagedCollectionConverter(
                        moshi,
                        type
                    )

                    List::class.java -> {
                        // Only lists of Shortcut get a converter; for example List<Shortcut>
                        // yields ModelConverter(moshi, 2), while List<Timeline> yields null.
                        if (Types.collectionElementType(type, requestType) == Shortcut::class.java) {
                            ModelConverter(moshi, 2)
                        } else null
                    }
                    else -> null
                }
            }
        }
    }

    /**
     * Request body converter for retrofit
     */
    override fun requestBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit,
    ): Converter<*, RequestBody>? {
        // Only mode 0 writes request bodies itself.
        return when (mode) {
            0 -> {
                val jsonAdapter = moshi.adapter<Any>(type, collectQualifiers(annotations), null)
                JsonRequestBodyConverter(jsonAdapter)
            }
            else -> super.requestBodyConverter(type, annotations, methodAnnotations, retrofit)
        }
    }
}
