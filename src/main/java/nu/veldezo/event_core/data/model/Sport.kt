/*
 * Gives each sport a race can have the drawable, string and colour resources that present it, so a
 * screen shows a race's sport from one value instead of branching on it. The icon and name are
 * handed out as resource ids for the caller to load. The colour stays private and is resolved only
 * through getColor with a Context. isMellaRel compares by identity with the MELLAREL constant.
 */
package nu.veldezo.event_core.data.model

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import events.tracx.jungfraumarathon.R

/**
 * The sport of a race: iconRes is its icon, nameRes its name, and getColor the colour its cards
 * and icon are tinted with. Moshi reads an unknown name as UNKNOWN (see AppProvider), and the race
 * table stores the constant's name.
 */
enum class Sport(
    @DrawableRes val iconRes: Int,
    @StringRes val nameRes: Int,
    @ColorRes private val colorRes: Int,
) {
    /**
     * Each constant passes its icon, name and colour resources in that order, all named after the
     * constant in lower case. A new sport needs all three resources, and a missing one stops the
     * build because its R field does not exist.
     */
    RUNNING(R.drawable.ic_sport_running, R.string.sport_running, R.color.sport_running),
    ROWING(R.drawable.ic_sport_rowing, R.string.sport_rowing, R.color.sport_rowing),
    ICE_SKATING(R.drawable.ic_sport_ice_skating, R.string.sport_ice_skating, R.color.sport_ice_skating),
    DUATHLON(R.drawable.ic_sport_duathlon, R.string.sport_duathlon, R.color.sport_duathlon),
    HORSE_RACING(R.drawable.ic_sport_horse_racing, R.string.sport_horse_racing, R.color.sport_horse_racing),
    MOUNTAIN_BIKE(R.drawable.ic_sport_mountain_bike, R.string.sport_mountain_bike, R.color.sport_mountain_bike),
    MOTOR_SPORTS(R.drawable.ic_sport_motor_sports, R.string.sport_motor_sports, R.color.sport_motor_sports),
    HANDCYCLE_RACE(R.drawable.ic_sport_handcycle_race, R.string.sport_handcycle_race, R.color.sport_handcycle_race),
    /**
     * SportCount also takes UNKNOWN as its default sport.
     */
    UNKNOWN(R.drawable.ic_sport_unknown, R.string.sport_unknown, R.color.sport_unknown),
    CANOE_KAYAK(R.drawable.ic_sport_canoe_kayak, R.string.sport_canoe_kayak, R.color.sport_canoe_kayak),
    ALPINE_SKIING_SNOWBOARD(R.drawable.ic_sport_alpine_skiing_snowboard, R.string.sport_alpine_skiing_snowboard, R.color.sport_alpine_skiing_snowboard),
    SWIMMING(R.drawable.ic_sport_swimming, R.string.sport_swimming, R.color.sport_swimming),
    SNOWBOARDING(R.drawable.ic_sport_snowboarding, R.string.sport_snowboarding, R.color.sport_snowboarding),
    WHEELCHAIR_RACE(R.drawable.ic_sport_wheelchair_race, R.string.sport_wheelchair_race, R.color.sport_wheelchair_race),
    OBSTACLE_RUN(R.drawable.ic_sport_obstacle_run, R.string.sport_obstacle_run, R.color.sport_obstacle_run),
    OTHER_SPORTS(R.drawable.ic_sport_other_sports, R.string.sport_other_sports, R.color.sport_other_sports),
    /**
     * isMellaRel is true for this constant alone, so renaming or splitting it changes which
     * participant screens show per-sport stats.
     */
    MELLAREL(R.drawable.ic_sport_mellarel, R.string.sport_mellarel, R.color.sport_mellarel),
    WALKING(R.drawable.ic_sport_walking, R.string.sport_walking, R.color.sport_walking),
    INLINE_SKATING(R.drawable.ic_sport_inline_skating, R.string.sport_inline_skating, R.color.sport_inline_skating),
    CYCLING(R.drawable.ic_sport_cycling, R.string.sport_cycling, R.color.sport_cycling),
    TRIATHLON(R.drawable.ic_sport_triathlon, R.string.sport_triathlon, R.color.sport_triathlon),
    CROSS_COUNTRY_SKIING_BIATHLON(R.drawable.ic_sport_cross_country_skiing_biathlon, R.string.sport_cross_country_skiing_biathlon, R.color.sport_cross_country_skiing_biathlon);

    /**
     * Resolved on each call from the context passed in, so the colour follows that context's
     * configuration, such as a night-mode resource. Callers get a colour int and never the
     * resource id.
     */
    @ColorInt
    fun getColor(context: Context): Int = context.getColor(colorRes)

    /**
     * A MellaRel race is a multi-sport relay, whose participant screens show per-sport stats.
     */
    fun isMellaRel(): Boolean = this == MELLAREL
}
