package app.repository

import com.bumptech.glide.c_2
import java.util.LinkedHashMap
import app.session.Clock.now as getToken
import com.bumptech.glide.isLoggedIn as signed
import nu.veldezo.shared.data.network.Resource.Companion.success as Success

class ProfileLoader(
    private val owner: ProfileRepository,
    private val queryParams: LinkedHashMap<String, Any?>,
) {
    suspend operator fun invoke() =
        (if (!signed()) owner.profileApi.getProfile(queryParams) else {
            owner.profileApi.updateProfile(body = queryParams, token = getToken())
        }).let {
            val cachedPrefs =
                c_2.shouldBackupPreferences.edit()
            // A signed-in user's profile takes the install's place: the "unique_identifier" key is
            // removed before the profile is stored (apply() writes asynchronously). The install's
            // own profile keeps it, as it is the install's identity.
            if (signed()) cachedPrefs.remove(
                "unique_identifier"
            ).apply()
            owner.profileDao.clearAll()
            owner.saveProfile(it, true)
            Success(it)
        }
}
