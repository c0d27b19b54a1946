package tracking

/**
 * The loading state of the tracking map's content; models.Loaded is the loaded one.
 */
interface LoadState
