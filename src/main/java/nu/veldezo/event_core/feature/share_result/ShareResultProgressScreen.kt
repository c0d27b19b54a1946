/*
 * Chooses between a spinner and a progress bar from the view model's loading flag and selected
 * page. Both are read from LiveData as flows and drawn in the app's primary color.
 */
package nu.veldezo.event_core.feature.share_result

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.asFlow
import app.session.Clock
import androidx.compose.ui.graphics.Color
import shareresult.ShareResultViewModel
import shareresult.ViewPagerAdapter

/**
 * Under the share-result cards: a spinner while the result is fetched, then how far the user is
 * through the cards.
 */
@Composable
fun ShareResultProgressScreen(viewModel: ShareResultViewModel) {
    // Starting as true shows the spinner until the LiveData gives its first value.
    val loading by remember(viewModel) { viewModel.isLoading.asFlow() }.collectAsState(initial = true)
    val page by remember(viewModel) { viewModel.pageSelected.asFlow() }.collectAsState(initial = 0)
    val color = Color(Clock.primaryColor())

    Box(modifier = Modifier.fillMaxSize()) {
        if (loading) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = color)
        } else {
            LinearProgressIndicator(
                progress = (page + 1f) / ViewPagerAdapter.PAGES,
                modifier = Modifier.align(Alignment.TopCenter).fillMaxWidth().padding(horizontal = 16.dp),
                color = color,
            )
        }
    }
}
