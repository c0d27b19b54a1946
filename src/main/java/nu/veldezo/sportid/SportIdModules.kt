package nu.veldezo.sportid

import app.analytics.Analytics
import app.data.auth.AccountService
import app.data.auth.ApiHeaderInterceptor
import app.data.auth.EnvelopedAdapterFactory
import app.data.auth.LocationService
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.moshi.Moshi
import ji.AuthViewModel
import nu.veldezo.sportid.image.ImageViewModel
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import repository.SportIdRepository
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The Koin declarations of the account (SportID) screens: their ViewModels, the account
 * repository, and the account API's Retrofit on [baseUrl] (its own Moshi, which unwraps the
 * answers marked Enveloped; its client adds the app's API headers and the stored token).
 * The screens' other lookups (the tracker, and the configuration some screens take) come from
 * here too; the AppConfig single is declared where Koin starts.
 */
object SportIdModules {
    /** The account API's host; `-Dapp.sportIdUrl=` points it elsewhere (e.g. a stand-in server). */
    const val BASE_URL = "https://api.eventhost.example/"

    val baseUrl: String
        get() = System.getProperty("app.sportIdUrl")?.takeIf { it.isNotBlank() } ?: BASE_URL

    private val SPORT_ID = named("sport_id")

    val network: Module = module {
        single(SPORT_ID) { Moshi.Builder().add(EnvelopedAdapterFactory).build() }
        single(SPORT_ID) { OkHttpClient.Builder().addInterceptor(ApiHeaderInterceptor()).build() }
        single(SPORT_ID) {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(get(SPORT_ID))
                .addConverterFactory(MoshiConverterFactory.create(get(SPORT_ID)))
                .build()
        }
        factory { get<Retrofit>(SPORT_ID).create(AccountService::class.java) }
        factory { get<Retrofit>(SPORT_ID).create(LocationService::class.java) }
    }

    val screens: Module = module {
        single { SportIdRepository(androidContext(), get(), get()) }
        single { Analytics(FirebaseAnalytics.getInstance(androidContext())) }
        viewModel { AuthViewModel(get(), get(), get()) }
        viewModel { ImageViewModel(androidContext(), get()) }
    }

    val modules: List<Module> = listOf(network, screens)
}
