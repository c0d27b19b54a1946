package app.ui.viewer

import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.VideoView
import androidx.fragment.app.Fragment

/**
 * Plays the video of a chat message full screen: the video at the [ARGS_KEY_URL] argument starts
 * when the view is shown, with the platform's playback controls; [ARGS_KEY_CHAT_ID] names the chat
 * it belongs to.
 */
class VideoViewerFragment : Fragment() {

    var videoView: VideoView? = null

    /** Where playback stood when the view was left, so a recreated view goes on from there. */
    private var position = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(requireContext())
        val videoView = VideoView(requireContext())
        root.addView(
            videoView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        )
        this.videoView = videoView
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        position = savedInstanceState?.getInt(STATE_POSITION) ?: position
        val url = arguments?.getString(ARGS_KEY_URL) ?: return
        val videoView = videoView ?: return
        val controller = MediaController(requireContext())
        controller.setAnchorView(videoView)
        videoView.setMediaController(controller)
        videoView.setVideoURI(Uri.parse(url))
        videoView.setOnPreparedListener {
            videoView.seekTo(position)
            videoView.start()
        }
    }

    override fun onPause() {
        super.onPause()
        videoView?.let {
            position = it.currentPosition
            it.pause()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_POSITION, position)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        videoView?.stopPlayback()
        videoView = null
    }

    companion object {
        const val ARGS_KEY_URL = "ARGS_KEY_URL"
        const val ARGS_KEY_CHAT_ID = "ARGS_KEY_CHAT_ID"
        private const val STATE_POSITION = "STATE_POSITION"
    }
}
