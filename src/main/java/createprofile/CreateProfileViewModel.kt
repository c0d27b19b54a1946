package createprofile

import app.repository.NotificationRepository
import app.util.common.BaseViewModel

/** The onboarding's create-profile step; the screen itself only navigates. */
class CreateProfileViewModel(
    val notificationRepository: NotificationRepository,
) : BaseViewModel()
