package app.api

/**
 * Created by the app's Retrofit on the API host (base URL https://api.eventhost.example/v1/).
 *
 * | method | request | answer |
 * |--------|---------|--------|
 *
 * None of the app's code makes a request through it, so it declares none.
 */
interface ActivityApi
