package nu.veldezo.event_core.data.model

/**
 * Whether a ranking's results are official. Moshi reads an unknown name as UNOFFICIAL (see
 * AppProvider).
 */
enum class RankingStatus {
    OFFICIAL,
    UNOFFICIAL
}
