package about

import androidx.lifecycle.ViewModel

/** The about screen's ViewModel; the screen reads nothing from it. */
class AboutViewModel : ViewModel()
