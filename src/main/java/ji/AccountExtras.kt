package ji

import android.os.Bundle
import extras.Customization
import extras.UrlOverrides

/*
 * Readers of the extras the account screens are started with (their activities hand the extras
 * on to the fragments as arguments).
 */

/** The caller's colour and transition pair ("extra_customization"). */
fun Bundle?.asImageArguments(): Customization = Customization.fromBundle(this)

/** The caller's privacy policy and terms pages ("extra_url_overrides"). */
fun Bundle?.asLegalUrls(): UrlOverrides = UrlOverrides.fromBundle(this)

/**
 * Whether the registration form shows the privacy and terms links ("extra_show_privacy_policy");
 * they are shown unless the caller says false.
 */
fun Bundle.showsPrivacyPolicy(): Boolean = getBoolean("extra_show_privacy_policy", true)

/**
 * Whether the caller hides the country (nationality) choice of the registration form
 * ("extra_hide_nationality", which the profile passes for events that hide nationalities).
 */
fun Bundle.hasRegionMenu(): Boolean = getBoolean("extra_hide_nationality", false)
