package settingsstore

import androidx.lifecycle.ViewModel

/** Bound in the ViewModel graph with no dependencies; no screen reads anything from it. */
class DefaultSettingsStore : ViewModel()
