// Stand-in for the Close chat SDK's base of its media and page viewers (the vendored chat SDK,
// com.thecloseapp.close:close-channel, not served).
package base

/**
 * A full-screen viewer of chat content; [viewerType] is the kind of viewer the subclass names.
 * The SDK could refuse content to a viewer; with no chat session here nothing does, so
 * [canShowContent] is true.
 */
open class BaseViewerActivity(val viewerType: Int) : BaseActivity() {

    val canShowContent: Boolean = true
}
