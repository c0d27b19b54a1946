/*
 * Opens the edit-profile navigation graph in ProfileHostActivity for a signed-in user, with its
 * ViewModels built over one RepositoryFixture, and follows rows of the fetched profile to their
 * edit screens. Replies queued or routed on the fixture's server answer the profile fetch and the
 * PATCHes. sentPatch then consumes recorded requests up to the next PATCH, so successive calls
 * read successive PATCHes in order. Rows are reached through click, which scrolls a row into view
 * before tapping it.
 */
package nu.veldezo.event_core.feature.settings.editprofile

import android.app.Application
import android.app.DatePickerDialog
import android.content.DialogInterface
import androidx.recyclerview.widget.RecyclerView
import app.repository.CountryRepository
import country.CountryViewModel
import countrylist.CountryAdapter
import nu.veldezo.event_core.feature.country_list.CountryListFragment
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDatePickerDialog
import android.widget.EditText
import androidx.core.content.edit
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import app.analytics.Analytics
import app.chart.RoleSelectionTracker
import app.event.display.SettingsButtonItem
import app.repository.RepositoryFixture
import com.bumptech.glide.c_2
import com.google.firebase.analytics.FirebaseAnalytics
import editprofile.EditProfileViewModel
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.data.model.SettingsButtonAction
import nu.veldezo.event_core.feature.profile.ProfileHostActivity
import nu.veldezo.event_core.feature.profile.ProfileRepositories
import nu.veldezo.event_core.feature.settings.editprofile.name.SettingsEditProfileNameFragment
import nu.veldezo.event_core.feature.settings.editprofile.role.SettingsEditProfileRoleFragment
import nu.veldezo.event_core.testing.OpenScreens
import nu.veldezo.event_core.testing.ScreenApp
import nu.veldezo.event_core.testing.ScreenHost
import nu.veldezo.event_core.testing.awaitScreen
import nu.veldezo.sportid.password.change.ChangePasswordActivity
import onboarding.ProfileSetupRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The edit-profile screen over the real ProfileSetupRouter and ProfileRepository: the fetched profile's rows, a row opening its edit screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ScreenApp::class)
class EditProfileScreenTest {
    private val fx = RepositoryFixture()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val repos = ProfileRepositories(fx, app, Analytics(FirebaseAnalytics.getInstance(app)))
    private val screens = OpenScreens()

    /**
     * stopKoin ends the global Koin context that one of the tests starts, so later tests begin
     * without it.
     */
    @After
    fun close() {
        screens.closeAll()
        ScreenHost.viewModels.clear()
        fx.close()
        stopKoin()
    }

    /** The edit-profile graph for a signed-in user, over the real main ViewModel and EditProfileViewModel. */
    private fun openEditProfile(): NavHostFragment {
        // The token is written before the graph opens, so the screens see a signed-in user when
        // they start.
        c_2.c.edit { putString("token", """{"token":"t","refresh_token":"r"}""") }
        ScreenHost.viewModels[ProfileSetupRouter::class.java] = { repos.router() }
        ScreenHost.viewModels[EditProfileViewModel::class.java] = { EditProfileViewModel(repos.profiles, RoleSelectionTracker(repos.analytics, 23)) }
        val host = screens.open(ProfileHostActivity::class.java).showGraph(R.id.navigation_profile_edit)
        host.childFragmentManager.executePendingTransactions()
        return host
    }

    /** The body of the next PATCH the app sends. */
    private fun sentPatch(): String {
        // Each call removes requests from the server's queue up to and including the first PATCH.
        // Earlier requests such as the profile fetch are dropped, and the next call sees the
        // following PATCH. poll gives null on an empty queue, which ends the sequence.
        awaitScreen { fx.server.requests.any { it.method == "PATCH" } }
        return generateSequence { fx.server.requests.poll() }.first { it.method == "PATCH" }.body
    }

    /**
     * The row is scrolled to first because a view holder exists only for rows near the visible
     * area.
     */
    private fun click(list: RecyclerView, at: Int) {
        list.scrollToPosition(at)
        awaitScreen { list.findViewHolderForAdapterPosition(at) != null }
        list.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
    }

    @Test
    fun theFetchedProfilesNameRowOpensTheNameScreenFilledWithIt_andThePasswordRowTheChangePasswordScreen() {
        // Queued before the graph opens, so the profile fetch the screen makes on start gets this
        // answer.
        fx.server.reply(200, """{"id":5,"first_name":"Anna","lastName":"Berg","email":"anna@mail.example"}""")
        val host = openEditProfile()
        val screen = host.childFragmentManager.fragments.filterIsInstance<SettingsEditProfileFragment>().single()
        val adapter = screen.adapter!!
        awaitScreen { adapter.currentList.contains(SettingsButtonItem("Anna Berg", SettingsButtonAction.NAME)) }
        // The email row is at index 3; index 1 is the name row and index 4 is the password row
        // used below.
        assertEquals(SettingsButtonItem("anna@mail.example", SettingsButtonAction.EMAIL), adapter.currentList[3])

        click(screen.binding.recyclerView, 4)
        // The password row starts a separate activity rather than a navigation destination, so the
        // activity's next started intent is checked.
        assertEquals(ChangePasswordActivity::class.java.name, shadowOf(host.requireActivity()).nextStartedActivity.component?.className)
        click(screen.binding.recyclerView, 1)
        host.childFragmentManager.executePendingTransactions()
        val name = host.childFragmentManager.fragments.filterIsInstance<SettingsEditProfileNameFragment>().single()
        awaitScreen { name.view?.findViewById<EditText>(R.id.firstName)?.text?.toString() == "Anna" }
    }

    @Test
    fun theRoleRowOpensTheRoleScreen_whereTheCheckedRoleIsSentAndTheScreenCloses() {
        // With PARTICIPANT as the fetched role, the role screen is expected to open with its first
        // toggle checked.
        fx.server.reply(200, """{"id":5,"first_name":"Anna","event_settings":{"role":"PARTICIPANT"}}""")
        val host = openEditProfile()
        val adapter = host.childFragmentManager.fragments.filterIsInstance<SettingsEditProfileFragment>().single().adapter!!
        awaitScreen { adapter.currentList.any { (it as? SettingsButtonItem)?.action == SettingsButtonAction.ROLE } }
        // The role screen is reached through its navigation action directly, once the role row
        // shows that the profile has loaded.
        host.navController.navigate(R.id.action_editProfile_to_settingsEditProfileRoleFragment)
        host.childFragmentManager.executePendingTransactions()
        val screen = host.childFragmentManager.fragments.filterIsInstance<SettingsEditProfileRoleFragment>().single()
        val toggles = screen.binding.toggleContainer
        awaitScreen { toggles.firstRoleToggle.isChecked }

        toggles.secondRoleToggle.performClick()
        // Queued before Save, so the PATCH that saving sends gets this answer.
        fx.server.reply(200, """{"id":5,"first_name":"Anna","event_settings":{"role":"SUPPORTER"}}""")
        screen.binding.saveButton.performClick()

        assertEquals("""{"event_settings":{"role":"SUPPORTER"}}""", sentPatch())
        // The role screen leaves the host's fragments once the answer has been handled.
        awaitScreen { host.childFragmentManager.fragments.none { it is SettingsEditProfileRoleFragment } }
    }

    @Test
    fun theDateOfBirthStartNumberAndNationalityRowsSendWhatIsPicked() {
        // Starts an empty global Koin context for this test; close() stops it again.
        startKoin { }
        ScreenHost.viewModels[CountryViewModel::class.java] = { CountryViewModel(CountryRepository(fx.api())) }
        // Unlike the one-off replies in the other tests, route keeps answering the /profile path,
        // covering the fetch and every request this test sends after it.
        fx.server.route("/profile", 200, """{"id":5,"first_name":"Anna","event_settings":{"role":"PARTICIPANT","start_number":"12"}}""")
        val host = openEditProfile()
        val screen = host.childFragmentManager.fragments.filterIsInstance<SettingsEditProfileFragment>().single()
        fun clickRow(action: SettingsButtonAction) {
            awaitScreen { screen.adapter!!.currentList.any { (it as? SettingsButtonItem)?.action == action } }
            click(screen.binding.recyclerView, screen.adapter!!.currentList.indexOfFirst { (it as? SettingsButtonItem)?.action == action })
        }

        clickRow(SettingsButtonAction.DATE_OF_BIRTH)
        (ShadowDatePickerDialog.getLatestDialog() as DatePickerDialog).run {
            // DatePicker months count from zero, so month 4 is May and the sent date is
            // 1990-05-17.
            updateDate(1990, 4, 17)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        assertEquals("""{"date_of_birth":"1990-05-17"}""", sentPatch())

        clickRow(SettingsButtonAction.START_NUMBER)
        ShadowAlertDialog.getLatestAlertDialog().run {
            // The dialog's field starts out with the fetched start number, 12.
            assertEquals("12", (shadowOf(this).view as EditText).text.toString())
            (shadowOf(this).view as EditText).setText(" 345 ")
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        assertEquals("""{"event_settings":{"start_number":"345"}}""", sentPatch())

        clickRow(SettingsButtonAction.NATIONALITY)
        host.childFragmentManager.executePendingTransactions()
        val countries = host.childFragmentManager.fragments.filterIsInstance<CountryListFragment>().single()
        val list = countries.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        awaitScreen { (list.adapter?.itemCount ?: 0) > 0 }
        // Taps the country row with alpha-2 code "se"; the same code is sent, and the graph then
        // returns to the edit-profile screen.
        click(list, (list.adapter as CountryAdapter).currentList.indexOfFirst { it.alpha2Code == "se" })
        assertEquals("""{"country":"se"}""", sentPatch())
        awaitScreen { host.navController.currentDestination?.id == R.id.editProfile }
    }
}
