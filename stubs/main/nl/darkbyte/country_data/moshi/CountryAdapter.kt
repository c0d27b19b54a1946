// Stand-in for the country-data library's Moshi adapter (nl.darkbyte:country-data, not served).
package nl.darkbyte.country_data.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import nl.darkbyte.country_data.CountryData
import nl.darkbyte.country_data.model.Country

/** Reads an ISO alpha-2 country code into a [Country] (unknown codes give "xx") and writes it back. */
class CountryAdapter {

    @FromJson
    fun fromJson(code: String): Country = CountryData.fromCode(code)

    @ToJson
    fun toJson(country: Country): String = country.alpha2Code
}
