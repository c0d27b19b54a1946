package app.api

import android.content.Context
import com.bumptech.glide.c_2
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The weather client's only interceptor: it authorizes each request with the stored SportID access
 * token, else with the install id from the "should_backup" preferences. With neither, the request
 * goes out unchanged.
 */
class AuthInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = c_2.currentToken()?.accessToken
            ?: context.getSharedPreferences("should_backup", Context.MODE_PRIVATE)
                .getString("unique_identifier", null)
            ?: return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
    }
}
