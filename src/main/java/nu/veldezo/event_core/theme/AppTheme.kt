/*
 * Lists the two visual themes the app can switch between.
 */
package nu.veldezo.event_core.theme

enum class AppTheme {
    Default,
    TracxPlus
}
