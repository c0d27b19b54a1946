package app.config

/**
 * The configuration the account (sign-in) screens read from Koin: registered there as a single
 * when Koin starts (setup.ServiceSetup), then filled in by configuration.AppConfigurator once the
 * application's globals are set.
 */
class AppConfig {
    /** The name API requests carry in their `X-<name>-Version-*` headers; a header name, so no spaces. */
    @Volatile
    var appName: String = ConfigBridge.DEFAULT_APP_NAME
}
