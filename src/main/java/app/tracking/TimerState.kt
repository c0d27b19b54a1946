/*
 * Sealed, so every implementation, StartedState and FinishedState included, sits in this package.
 */
package app.tracking

sealed interface TimerState
