package nu.veldezo.event_core.feature.notifications

/**
 * Which way the notifications list can load more: [Next] when a page follows the ones shown,
 * [Idle] when none does or one is loading. The notifications' pagination has no link to a page
 * before the first, so [Previous] is not reached.
 */
sealed class PagerState {
    object Next : PagerState()

    object Previous : PagerState()

    object Idle : PagerState()
}
