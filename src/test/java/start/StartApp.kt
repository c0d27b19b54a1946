package start

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.startup.InitializationProvider
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.backend.StandInBackend

/**
 * The README's start command (`mvn -q test -Dtest=StartApp`; Surefire runs it only when named):
 * the app against the stand-in backend on a loopback port, from its launcher activity with the
 * manifest's Application, on to the activity the launcher starts and its start screen. Prints the
 * texts the screen shows and writes its screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class StartApp {

    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend.start(Integer.getInteger("backend.port", 0))
            backend.useForApp()
            println("stand-in backend: ${backend.apiUrl}")
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The user lets the app use the phone's location (the maps' own position, GPS self-tracking).
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Android creates the manifest's providers (App Startup's initializers) as the process
        // starts; Robolectric makes them when asked.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("The manifest names no launcher activity")
        // An activity that finishes in onCreate goes on to onDestroy, as Android runs it (the splash
        // keeps itself on screen until then, so it is never drawn).
        val launcher = Robolectric.buildActivity(activityClass(launch), launch).create()
            .also { if (!it.get().isFinishing) it.start().postCreate(null).resume().visible() }.get()
        println("launcher: ${launcher.javaClass.name}")
        val next = shadowOf(launcher).nextStartedActivity ?: error("${launcher.javaClass.simpleName} started no activity")
        val main = Robolectric.buildActivity(activityClass(next), next).setup().get()
        println("started: ${main.javaClass.name}")

        var texts = settle(main)
        // -Dapp.tap=<view id name> taps that view of the start screen (e.g. "tracking", the live-tracking tab), as a user would.
        System.getProperty("app.tap")?.let { name ->
            val view = main.findViewById<View>(main.resources.getIdentifier(name, "id", main.packageName))
                ?: error("the start screen shows no view with the id $name")
            println("tap: $name")
            view.performClick()
            texts = settle(main)
        }
        println("screen: " + fragments(main).joinToString(" > ") { it.javaClass.simpleName })
        println("texts:")
        texts.forEach { println("  $it") }
        println("requests: " + backend.requests.joinToString())

        val root = main.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start-screen.png").absoluteFile
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $png (${bitmap.width}x${bitmap.height})")
    }

    @Suppress("UNCHECKED_CAST")
    private fun activityClass(intent: Intent): Class<Activity> =
        Class.forName(intent.component!!.className) as Class<Activity>

    /** Runs the main looper until the shown texts stay the same for 2 s (at most 30 s); those texts. */
    private fun settle(activity: Activity): List<String> {
        var texts = emptyList<String>()
        var stableSince = System.currentTimeMillis()
        val end = stableSince + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val now = shownTexts(activity.window.decorView)
            if (now != texts) {
                texts = now
                stableSince = System.currentTimeMillis()
            } else if (texts.isNotEmpty() && System.currentTimeMillis() - stableSince > 2_000) {
                break
            }
            Thread.sleep(100)
        }
        return texts
    }

    private fun shownTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun fragments(activity: Activity): List<Fragment> {
        val shown = mutableListOf<Fragment>()
        var manager = (activity as? FragmentActivity)?.supportFragmentManager
        while (manager != null) {
            val fragment = manager.fragments.lastOrNull { it.isVisible } ?: break
            shown += fragment
            manager = fragment.childFragmentManager
        }
        return shown
    }
}
