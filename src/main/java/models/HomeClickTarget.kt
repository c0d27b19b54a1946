/*
 * A notification click target that opens the home screen.
 */
package models

data object HomeClickTarget : ClickTarget()
