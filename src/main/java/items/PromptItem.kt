package items

import app.event.display.ListItem

/** The events overview's row that is shown under the overview for a public, visible profile. */
object PromptItem : ListItem()
