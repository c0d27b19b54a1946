package maps

import javax.inject.Inject

/** The map screens' injected map helper; the screens call none of its members. */
class MapHelper @Inject constructor()
