package app

import android.app.Application

/** The running application, for code that has no context at hand; set first thing at start. */
object AppContext {
    @JvmStatic
    lateinit var application: Application
}
