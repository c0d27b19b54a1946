package session

import app.util.common.BaseViewModel

/** A screen's ViewModel with no state of its own: the screen reads everything from its arguments. */
class SessionStore : BaseViewModel()
