/*
 * A notification click target that opens the user's profile screen.
 */
package models

data object ProfileClickTarget : ClickTarget()
