/*
 * Walks a whole account flow from the launcher: register from the profile tab, validate the
 * e-mail, log out, log back in, and see the signed-in profile. The tab starts RegisterActivity and
 * LoginActivity for a result. runForResult picks up each such start, builds and fills that
 * activity itself, waits for it to finish, and delivers its result to MainActivity. shown waits
 * until a fragment of a given type anywhere in the nested fragment tree has a view. The backend
 * starts once and is made the app's backend by useForApp; after each test, screens are closed and
 * app-wide services ended.
 */
package nu.veldezo.sportid

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import events.tracx.jungfraumarathon.R
import nu.veldezo.event_core.feature.email_validation.EmailValidationFragment
import nu.veldezo.event_core.feature.main.MainActivity
import nu.veldezo.event_core.feature.main.StartTest.Companion.awaitShown
import nu.veldezo.event_core.feature.main.StartTest.Companion.closeScreens
import nu.veldezo.event_core.feature.main.StartTest.Companion.started
import nu.veldezo.event_core.feature.main.StartTest.Companion.startFromLauncher
import nu.veldezo.event_core.feature.profile.AnonymousProfileFragment
import nu.veldezo.event_core.feature.profile.GlobalProfileFragment
import nu.veldezo.event_core.testing.endAppProcess
import nu.veldezo.shared.components.VeldezoInput
import nu.veldezo.sportid.login.LoginActivity
import nu.veldezo.sportid.register.RegisterActivity
import nu.veldezo.sportid.register.VeldezoRegisterFragment
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import standin.backend.StandInBackend
import java.time.Duration

/** The account from the app's start: the profile tab's "Create account" and "Log in" on the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class ProfileTabAccountTest {
    /**
     * One backend for the class, also shared with the app through useForApp.
     */
    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic @BeforeClass
        fun startBackend() { backend = StandInBackend.start().apply { useForApp() } }

        @JvmStatic @AfterClass
        fun stopBackend() = backend.close()
    }

    @After
    fun endProcessWideServices() {
        // Screens are closed before the app process is ended, so no live activity outlives the
        // services it uses.
        closeScreens()
        endAppProcess()
    }

    /**
     * Recurses depth-first into each child manager, so fragments nested inside others are found; a
     * manager with no fragments yields an empty list.
     */
    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /**
     * reified lets the check run on F at runtime. The first fragment of type F that has a view is
     * returned, after awaitShown has waited for one to exist.
     */
    private inline fun <reified F : Fragment> shown(main: MainActivity): F {
        awaitShown(main) { fragments(main.supportFragmentManager).any { it is F && it.view != null } }
        return fragments(main.supportFragmentManager).filterIsInstance<F>().first { it.view != null }
    }

    /** Runs the activity the tab started for its result until it finishes, then hands its result back to the tab. */
    private fun <A : Activity> runForResult(main: MainActivity, type: Class<A>, fill: (A) -> Unit) {
        // Takes the next start-for-result that MainActivity made; the assertion below fails if it
        // was for a different activity.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(type.name, request.intent.component?.className)
        // Added to started so that closeScreens tears it down after the test.
        val screen = Robolectric.buildActivity(type, request.intent).setup().also { started += it }
        fill(screen.get())
        awaitShown(main) { screen.get().isFinishing }
        // The finished screen's result code and intent go back to MainActivity together with the
        // request's intent.
        shadowOf(main).receiveResult(request.intent, shadowOf(screen.get()).resultCode, shadowOf(screen.get()).resultIntent)
    }

    private fun Activity.type(id: Int, text: String) = findViewById<VeldezoInput>(id).editText.setText(text)

    @Test
    fun registeringThenSigningInFromTheProfileTabShowsTheSignedInProfile() {
        val main = startFromLauncher()
        // The profile tab is opened by navigating to its destination directly.
        main.navController.navigate(R.id.profile)

        shown<AnonymousProfileFragment>(main).binding.createAccountButton.performClick()
        runForResult(main, RegisterActivity::class.java) { screen ->
            screen.type(R.id.firstNameInput, "Anna")
            screen.type(R.id.lastNameInput, "Berg")
            screen.type(R.id.emailInput, "anna@mail.example")
            screen.type(R.id.passwordInput, "secret1")
            // Sets the date of birth by calling the fragment's date-picker callback directly, with
            // a null picker and no dialog shown.
            screen.supportFragmentManager.fragments.filterIsInstance<VeldezoRegisterFragment>().single().onDateSet(null, 1990, 2, 15)
            screen.findViewById<VeldezoInput>(R.id.genderInput).performClick()
            // Clicking the gender input opens a popup menu, and its item at index 1 is chosen by
            // invoking the menu's click listener directly.
            ShadowPopupMenu.getLatestPopupMenu().let { menu -> shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(1)) }
            screen.findViewById<CheckBox>(R.id.termsCheckbox).isChecked = true
            screen.findViewById<CheckBox>(R.id.ageCheckbox).isChecked = true
            screen.findViewById<Button>(R.id.registerButton).performClick()
        }
        // Registered and signed in, the tab goes on to the new address's validation.
        awaitShown(main) { main.navController.currentDestination?.id == R.id.emailValidationFragment }
        // The mail is sent again; the resend icon spins through the minute's cooldown, then sends another.
        val mails = { backend.data.account("anna@mail.example")!!.mails.size }
        // Counted before the click, so the checks below compare against this number.
        val sent = mails()
        val validation = shown<EmailValidationFragment>(main).requireView()
        val resend = validation.findViewById<View>(R.id.resendIcon)
        // The validate button sends the mail again.
        validation.findViewById<View>(R.id.validateButton).performClick()
        // Waits for exactly one more mail and for the resend icon's animation to have started.
        awaitShown(main) { mails() == sent + 1 && resend.animation != null }
        // Advances the main looper 61 seconds, past the cooldown, after which the animation must
        // be cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertNull(resend.animation)
        resend.performClick()
        // A resend after the cooldown adds a further mail and starts the animation again.
        awaitShown(main) { mails() == sent + 2 && resend.animation != null }

        // Signed out and navigated back, so the anonymous profile with its login button is shown.
        main.mainViewModel.logout(true)
        main.navController.popBackStack()
        shown<AnonymousProfileFragment>(main).binding.login.performClick()
        runForResult(main, LoginActivity::class.java) { screen ->
            screen.type(R.id.username, "anna@mail.example")
            screen.type(R.id.password, "secret1")
            screen.findViewById<Button>(R.id.login).performClick()
        }

        // The header joins the registered first and last name, so "Anna Berg" proves that the
        // account just created is the one signed in.
        val profile = shown<GlobalProfileFragment>(main)
        awaitShown(main) { profile.binding.headerTitle.text.toString() == "Anna Berg" }
    }
}
