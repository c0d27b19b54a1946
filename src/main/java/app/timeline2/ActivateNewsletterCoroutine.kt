package app.timeline2

import kotlinx.coroutines.CoroutineScope

/** The timeline's newsletter card: signs the profile up; once it is, the screen says so. */
class ActivateNewsletterCoroutine(
    private val viewModel: EventViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (viewModel.profileRepository.updateNewsletter(true).getSuccess() != null) {
            viewModel.newsletterSubscribed.value = true
        }
    }
}
