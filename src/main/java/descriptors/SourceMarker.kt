package descriptors

/** Marks a value that tells where a declaration the reflection code loaded comes from. */
interface SourceMarker
