package app.settings

import app.config.ConfigBridge

/**
 * What the settings screen's feedback dialogs are built with: the app's configuration, injected
 * into SettingsFragment and passed to each dialog's listener.
 */
class GoogleMapSettings(val configBridge: ConfigBridge)
