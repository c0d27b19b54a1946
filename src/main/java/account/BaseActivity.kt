package account

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources

/**
 * Base of the account screens (login, register, forgot and change password, image upload): an
 * AppCompat activity in the app's theme, whose sportIdFlavor attribute the screens read.
 */
open class BaseActivity : AppCompatActivity() {

    /** The navigation (close or back) icon [icon] for the screen's toolbar. */
    fun createNavigation(@DrawableRes icon: Int): Drawable? = AppCompatResources.getDrawable(this, icon)
}
