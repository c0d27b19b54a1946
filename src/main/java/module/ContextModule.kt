package module

import android.content.Context

/** Hands the screen's [context] (of the given [scope]) to the viewer's dependencies. */
class ContextModule(val context: Context?, val scope: Int)
