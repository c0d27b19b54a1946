/*
 * Runs a SettingsViewModel over the real ProfileRepository and NotificationRepository, which
 * RepositoryFixture backs with its database and loopback server. It checks the rows listed for a
 * signed-out event and the request a switch change sends. The init block points c_2.c and c_2.d at
 * the emptied "default" and "should_backup" preferences. Writing "token" or "unique_identifier"
 * into them then selects the request's path. Clock's current event is static state, so close
 * resets it after each test.
 */
package settings

import android.app.Application
import android.content.Context
import androidx.core.content.edit
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.chart.RoleSelectionTracker
import app.event.display.SwitchNotificationItem
import app.event.display.SwitchRemoteItem
import app.repository.NotificationRepository
import app.repository.ProfileRepository
import app.repository.RepositoryFixture
import app.repository.awaitUntil
import app.session.Clock
import app.event.display.SettingsButtonItem
import nu.veldezo.event_core.data.model.Event
import nu.veldezo.event_core.data.model.EventSettings
import nu.veldezo.event_core.data.model.SettingsButtonAction
import nu.veldezo.event_core.global.Feature
import com.bumptech.glide.c_2
import com.google.firebase.analytics.FirebaseAnalytics
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.SettingsSwitchAction
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Where the settings switches send a change, through the real repositories on a loopback server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsSwitchesTest {
    private val fx = RepositoryFixture()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val analytics = Analytics(FirebaseAnalytics.getInstance(context))
    private val viewModel = SettingsViewModel(
        ProfileRepository(fx.api(), fx.db.profileDao(), fx.db.participantDao(), fx.db.eventCacheDao(), analytics),
        NotificationRepository(fx.api(), fx.db.eventCacheDao()),
        RoleSelectionTracker(analytics, 20),
    )
    /**
     * Starts unchecked; switchGeneralOn always passes true for it.
     */
    private val general = SwitchNotificationItem("general", false, SettingsSwitchAction.GENERAL_UPDATES)

    init {
        // JUnit 4 makes a new instance for each test, so both preference files are emptied before
        // every test and no token or identifier carries over.
        c_2.c = context.getSharedPreferences("default", Context.MODE_PRIVATE).also { it.edit { clear() } }
        c_2.d = context.getSharedPreferences("should_backup", Context.MODE_PRIVATE).also { it.edit { clear() } }
    }

    @After
    fun close() {
        // Without this reset, the next test would still see event 7.
        Clock.setCurrentEvent(null)
        fx.close()
    }

    @Test
    fun aSignedOutEventAppListsRegisterAndLogIn_andTheEventsNotificationSettings() {
        // Event 7 reappears in the /events/7/settings path below, and generalUpdates = true is
        // what the single notification switch must show as checked.
        Clock.setCurrentEvent(Event(id = 7, settings = EventSettings(generalUpdates = true, features = listOf(Feature.PROFILE))))
        val rows = viewModel.settingsItems.awaitUntil { !it.isNullOrEmpty() }!!
        // The first two rows must be the register and log-in buttons, in that order.
        assertEquals(listOf(SettingsButtonAction.REGISTER, SettingsButtonAction.LOG_IN), rows.take(2).map { (it as SettingsButtonItem).action })
        assertEquals(listOf(true), rows.filterIsInstance<SwitchNotificationItem>().map { it.checked })
        assertTrue(rows.none { it is SwitchRemoteItem })
    }

    private fun switchGeneralOn(): String? {
        viewModel.onItemChanged(general, true)
        // The loading flag is already true right after onItemChanged returns, before the server
        // has answered.
        assertEquals(true, viewModel.isLoading.value)
        // The indicator stays on 200 ms after the answer.
        nu.veldezo.event_core.testing.idleUntil(Duration.ofMillis(20)) { viewModel.isLoading.value == false }
        assertEquals(false, viewModel.isLoading.value)
        // poll gives null when no request reached the server, which is how "sends nothing" shows
        // up; otherwise the request becomes one "METHOD path body" string.
        return fx.server.requests.poll()?.let { "${it.method} ${it.path} ${it.body}" }
    }

    @Test
    fun anInstallIdentifierSendsTheEventsNotificationSettings_elseASignedInUsersProfile_elseNothing() {
        // With neither a token nor an install identifier stored, no request is sent.
        assertEquals(null, switchGeneralOn())

        // Any stored token counts as signed in here; the reply is queued before the change, so the
        // PATCH /profile call gets {"id":5}.
        c_2.c.edit { putString("token", "{}") }
        fx.server.reply(200, """{"id":5}""")
        assertEquals("PATCH /profile {\"event_settings\":{\"general_updates\":true}}", switchGeneralOn())

        // The token stays stored, yet once an identifier exists the event settings endpoint is
        // used, so the identifier takes precedence over the token.
        c_2.d.edit { putString("unique_identifier", "install-1") }
        fx.server.reply(200, "{}")
        assertEquals("PATCH /events/7/settings {\"general_updates\":true}", switchGeneralOn())
    }

    @Test
    fun turningThePrivateAccountOnOpensThePinCodeScreen_offMakesTheProfilePublic() {
        viewModel.onItemChanged(SwitchRemoteItem(R.drawable.ic_information, true, SettingsSwitchAction.PRIVATE_ACCOUNT), true)
        // Turning the switch on only emits the navigation action to the pin-code screen; the next
        // assertion shows no request went out.
        assertEquals(R.id.action_settingsFragment_to_settingsPinCodeFragment, viewModel.events.value)
        assertTrue(fx.server.requests.isEmpty())

        fx.server.reply(200, """{"id":5}""")
        viewModel.onItemChanged(SwitchRemoteItem(R.drawable.ic_information, false, SettingsSwitchAction.PRIVATE_ACCOUNT), false)
        // Turning it off patches the profile with is_private false.
        assertEquals("{\"is_private\":false}", fx.server.take().body)
    }
}
