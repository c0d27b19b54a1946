package recycler

import androidx.recyclerview.widget.LinearSnapHelper

/** Lets a carousel come to rest on a card. */
class ChatSnapHelper : LinearSnapHelper()
