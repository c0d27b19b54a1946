package images

/** An image of the chat: the kind of thing it belongs to (e.g. "CHAT_MESSAGE") and that thing's uuid. */
data class ImageReference(val kind: String, val uuid: String)
