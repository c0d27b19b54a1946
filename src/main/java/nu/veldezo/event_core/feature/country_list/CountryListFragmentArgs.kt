package nu.veldezo.event_core.feature.country_list

import androidx.navigation.NavArgs
import nl.darkbyte.country_data.model.Country

/**
 * Arguments of the country list: the callback that receives the picked country. A callback does not
 * fit in a Bundle, so the opener hands these arguments over in memory (findKoinNavArgsLazy) and the
 * navigation action itself carries none.
 */
class CountryListFragmentArgs(
    val onCountryChange: (Country) -> Unit,
) : NavArgs
