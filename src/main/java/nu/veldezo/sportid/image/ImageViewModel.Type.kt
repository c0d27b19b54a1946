/*
 * Lists the two kinds of image upload, and each kind bundles the string resources for its screen's
 * title, description and submit label, both before and after an image is chosen.
 */
package nu.veldezo.sportid.image

import androidx.annotation.StringRes
import events.tracx.jungfraumarathon.R

/**
 * Every entry must supply all five ids; ACCOUNT holds the avatar strings and LOCATION the location
 * image strings.
 */
enum class `ImageViewModel$Type`(
    @StringRes val title: Int, @StringRes val selectedTitle: Int,
    @StringRes val description: Int,
    @StringRes val selectedDescription: Int,
    @StringRes val submit: Int,
) {
    ACCOUNT(
        title = R.string.upload_avatar_title,
        selectedTitle = R.string.upload_avatar_title_changed,
        description = R.string.upload_avatar_description,
        selectedDescription = R.string.upload_avatar_description_changed,
        submit = R.string.upload_avatar_submit
    ),
    LOCATION(
        title = R.string.location_update_image_title,
        selectedTitle = R.string.location_update_image_selected_title,
        description = R.string.location_update_image_description,
        selectedDescription = R.string.location_update_image_selected_description,
        submit = R.string.location_update_image_submit
    )
}
