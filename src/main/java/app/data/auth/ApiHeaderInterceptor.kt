/*
 * Adds the same set of headers to each outgoing OkHttp request and passes the rebuilt request down
 * the chain. The two lazy fields are resolved on first use: the configuration value is read only
 * to force its initialization, and the app name becomes part of three custom header names.
 * Authorization uses the stored access token, or else the "unique_identifier" string preference,
 * and is left out when neither exists.
 */
package app.data.auth

import android.os.Build
import app.network.ValueSupplier
import com.bumptech.glide.c_2 as ProfileRoleSwitchMap
import di.DependencyProvider
import java.util.Locale
import kotlin.LazyThreadSafetyMode
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.core.component.KoinComponent

class ApiHeaderInterceptor : Interceptor, KoinComponent {
    val lazyConfig = lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        DependencyProvider(this, 9)
    )

    /**
     * Uses the default synchronized lazy mode. Its value is placed inside header names, so a value
     * of "Foo" gives "X-Foo-Version-Code".
     */
    val lazyAppName = lazy(ValueSupplier(23, this))
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        // addHeader appends rather than replaces, so a header the caller already set is sent
        // twice.
        val requestBuilder = original.newBuilder()
            .method(original.method, original.body)

        // We'll always request JSON
        requestBuilder.addHeader("Accept", "application/json")

        // Resolve the app configuration, then add the user's locale
        lazyConfig.value
        // Sends only the language code, for example "de" for a German-Swiss locale, with no region
        // part.
        requestBuilder.addHeader("Accept-Language", Locale.getDefault().language)

        // Add version information
        requestBuilder.addHeader(
            "X-${lazyAppName.value}-Version-Code",
            44859.toString()
        )
        requestBuilder.addHeader(
            "X-${lazyAppName.value}-Version-Name",
            "3.2"
        )
        // For example, a device on SDK 33 sends "Android (API level 33)".
        requestBuilder.addHeader(
            "X-${lazyAppName.value}-Operating-System",
            "Android (API level " + Build.VERSION.SDK_INT + ")"
        )

        // Add the current token to the request
        val token =
            ProfileRoleSwitchMap.storedToken()?.accessToken
                ?: ProfileRoleSwitchMap.shouldBackupPreferences.getString(
                    "unique_identifier",
                    null
                )
        // The fallback is used when there is no stored token or its access token is null.
        if (token != null) {
            requestBuilder.addHeader("Authorization", "Bearer $token")
        }

        return chain.proceed(requestBuilder.build())
    }
}
