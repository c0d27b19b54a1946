package app.util.common

import androidx.lifecycle.ViewModel

/** Base of the app's ViewModels; each screen's ViewModel keeps its own state. */
abstract class BaseViewModel : ViewModel()
