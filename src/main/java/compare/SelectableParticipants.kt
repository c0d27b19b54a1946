package compare

import androidx.annotation.ColorInt

/**
 * The colours of the race replay's participants: [ids] is the colour the replay's own participant
 * is highlighted in (the screens read it under this name), [colors] the colour of each other shown
 * participant, given in the order they are first shown.
 */
class SelectableParticipants(
    @ColorInt val ids: Int,
    val colors: LinkedHashMap<Long, Int>,
)
