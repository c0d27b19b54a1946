package enums

/** Which corners of a picture are rounded. */
enum class CornerType {
    ALL,
    TOP,
    BOTTOM,
    LEFT,
    TOP_LEFT,
}
