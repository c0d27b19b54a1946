package app.event.display

/**
 * An entry of a list that mixes several kinds of rows.
 */
abstract class ListItem
