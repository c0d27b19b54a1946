package app.config

/**
 * The configuration the app hands to the SportID module: it is registered as a Koin single ahead of
 * the module's definitions (EventApplication's Koin start), and the module's ApiHeaderInterceptor
 * resolves it before adding its headers.
 */
class AppConfig
