package app.di

/**
 * The base URLs AppProvider builds the app's clients on: the given URL, or the one the system
 * property names when it is set (app.apiBaseUrl, app.weatherBaseUrl, app.gpsBaseUrl,
 * app.supabaseUrl), which points the app at the stand-in backend on this machine.
 */
object BaseUrls {
    @JvmStatic
    fun api(url: String): String = System.getProperty("app.apiBaseUrl") ?: url

    @JvmStatic
    fun weather(url: String): String = System.getProperty("app.weatherBaseUrl") ?: url

    @JvmStatic
    fun gps(url: String): String = System.getProperty("app.gpsBaseUrl") ?: url

    @JvmStatic
    fun supabase(url: String): String = System.getProperty("app.supabaseUrl") ?: url
}
