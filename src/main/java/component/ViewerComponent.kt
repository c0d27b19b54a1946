package component

import module.ContextModule

/** The dependencies of the chat's viewer screens of one [kind], from [contextModule]; [current] is the one in use. */
class ViewerComponent(val kind: Int, val contextModule: ContextModule) {

    companion object {
        @JvmStatic
        var current: ViewerComponent? = null
    }
}
