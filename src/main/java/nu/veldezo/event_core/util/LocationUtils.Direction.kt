/*
 * Lists the two directions a movement or step can take.
 */
package nu.veldezo.event_core.util

enum class Direction {
    FORWARD,
    BACKWARD
}
