package tags

/**
 * A stateless object the DI graph hands to a ViewModel (the replay screens get kind 18). It holds
 * only what it was built with: which one it is and a flag the graph always passes as 0.
 */
class ProviderTag(
    val kind: Int,
    val flag: Byte,
)
