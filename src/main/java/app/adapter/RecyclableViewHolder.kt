package app.adapter

/** A row that shows a loaded image, which it lets go of when it is recycled. */
interface RecyclableViewHolder {
    fun clearImage()
}
