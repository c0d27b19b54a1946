package layoutmanagers

import androidx.recyclerview.widget.LinearLayoutManager

/** The layout of a chat list laid out in one [orientation], not reversed. */
class ChatLinearLayoutManager(orientation: Int) : LinearLayoutManager(null, orientation, false)
