package app.startup

/** What StartupStateLoader answers when no event can be shown: there is none to open the app with. */
data object NoEventState
