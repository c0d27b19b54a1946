package app.event.display

/**
 * A value the user picks in a settings category, such as a unit of speed, distance or
 * temperature; EventUnit pairs one with its label.
 */
interface EventCategory
