package nu.veldezo.shared.data.network

import com.squareup.moshi.JsonQualifier

/**
 * Marks a Retrofit call whose response body is wrapped in an envelope object. As a JsonQualifier it
 * is handed on with the call's annotations to the Moshi converter, which looks up an adapter for the
 * qualified type.
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
annotation class Enveloped
