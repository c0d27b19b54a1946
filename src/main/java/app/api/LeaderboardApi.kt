package app.api

/**
 * Created by the app's Retrofit on the GPS host (base URL https://gps.eventhost.example/).
 *
 * | method | request | answer |
 * |--------|---------|--------|
 *
 * None of the app's code makes a request through it, so it declares none.
 */
interface LeaderboardApi
