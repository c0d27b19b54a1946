/*
 * A BaseViewModel exposing its ProfileRepository publicly; it takes a SavedStateHandle at
 * construction.
 */
package app.profile.setup

import androidx.lifecycle.SavedStateHandle
import app.util.common.BaseViewModel
import app.repository.ProfileRepository

class ProfileRepositoryViewModel(
    handle: SavedStateHandle,
    val profileRepository: ProfileRepository,
) : BaseViewModel()
