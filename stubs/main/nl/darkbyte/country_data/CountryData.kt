// Stand-in for the country-data library's country table (nl.darkbyte:country-data, not served):
// the ISO 3166-1 countries the platform knows, named in the device language, plus "xx" for unknown.
package nl.darkbyte.country_data

import java.util.Locale
import nl.darkbyte.country_data.model.Country

object CountryData {

    private const val UNKNOWN_CODE = "xx"

    /** Every country by its lowercase alpha-2 code; built on first use, so no set-up call is needed. */
    val countryMap: Map<String, Country> by lazy {
        val language = Locale.getDefault()
        val map = LinkedHashMap<String, Country>()
        for (code in Locale.getISOCountries()) {
            val alpha2 = code.lowercase(Locale.ROOT)
            map[alpha2] = Country(alpha2, Locale("", code).getDisplayCountry(language))
        }
        map[UNKNOWN_CODE] = Country(UNKNOWN_CODE, "Unknown")
        map
    }

    val allCountries: List<Country>
        get() = countryMap.values.toList()

    /** The country with this alpha-2 code in any case, or the unknown country ("xx"). */
    @JvmStatic
    fun fromCode(code: String?): Country =
        code?.let { countryMap[it.lowercase(Locale.ROOT)] } ?: countryMap.getValue(UNKNOWN_CODE)

    /** The country for a locale's country code, or the unknown country ("xx") when there is none. */
    @JvmStatic
    fun getDefault(code: String?): Country = fromCode(code)
}
