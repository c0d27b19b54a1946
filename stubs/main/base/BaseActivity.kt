// Stand-in for the Close chat SDK's base activity (the vendored chat SDK, com.thecloseapp.close:close-channel,
// not served), which the SDK's viewer screens extend.
package base

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
