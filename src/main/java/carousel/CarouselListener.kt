package carousel

/** Gives a carousel message more of its cards. */
interface CarouselListener {
    /** Loads the carousel's cards after the card message [messageId]. */
    fun loadMore(messageId: Long)
}
