package app.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * The device's push token, on the API host (base URL https://api.eventhost.example/v1/).
 *
 * | method        | request                                           | answer          |
 * |---------------|---------------------------------------------------|-----------------|
 * | registerToken | POST push-tokens, body {"token","device","app"}   | (no body read)  |
 * | uploadToken   | PUT push-tokens, body {"token","device","app"}    | Response<Unit>  |
 */
interface GpsApi {
    @POST("push-tokens")
    suspend fun registerToken(@Body data: Map<String, String>)

    @PUT("push-tokens")
    suspend fun uploadToken(@Body data: Map<String, String>): Response<Unit>
}
