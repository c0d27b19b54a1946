/*
 * Maps header button colours to lowercase JSON strings such as "primary" through @Json names.
 */
package nu.veldezo.event_core.data.model

import com.squareup.moshi.Json

enum class HeaderButtonColor {
  @Json(name = "primary")
  PRIMARY,
  @Json(name = "secondary")
  SECONDARY,
  @Json(name = "transparent")
  TRANSPARENT,
  @Json(name = "default")
  DEFAULT;

  companion object
}
