// Stand-in for the country-data library's country type (nl.darkbyte:country-data, not served).
package nl.darkbyte.country_data.model

/** A country by its ISO 3166-1 alpha-2 code (lowercase, "xx" for an unknown country) and its name. */
data class Country(val alpha2Code: String, val name: String)
