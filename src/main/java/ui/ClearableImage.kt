package ui

/** A row whose image is cleared before it is bound again. */
interface ClearableImage {
    fun clearImage()
}
