/*
 * Holds the picker's country list as LiveData for its screen.
 */
package country

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import app.repository.CountryRepository
import app.util.common.BaseViewModel
import nl.darkbyte.country_data.CountryData
import nl.darkbyte.country_data.model.Country

/** The country picker: every known country, by name. */
class CountryViewModel(
    val countryRepository: CountryRepository,
) : BaseViewModel() {

    /**
     * The builder runs when first observed and emits once. sortedBy is stable, so equal names keep
     * CountryData's order.
     */
    val countries: LiveData<List<Country>> = liveData {
        emit(CountryData.allCountries.sortedBy { it.name })
    }
}
