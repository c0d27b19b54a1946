package app.data.auth

import nu.veldezo.shared.data.network.Enveloped
import nu.veldezo.sportid.data.model.Location
import okhttp3.RequestBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * Locations of the account (SportID) API, on the same host as AccountService.
 *
 * | method              | request                                                   | answer         |
 * |---------------------|-----------------------------------------------------------|----------------|
 * | updateLocationImage | POST v1/locations/{id}/update multipart, part image (image.jpg) | data: Location |
 */
interface LocationService {
    /**
     * The part name carries filename=image.jpg into the multipart header, and id fills the {id}
     * path segment.
     */
    @Multipart
    @POST("v1/locations/{id}/update")
    @Enveloped
    suspend fun updateLocationImage(
        @Path("id") id: Long,
        @Part("image\"; filename=\"image.jpg\"") image: RequestBody
    ): Location
}
