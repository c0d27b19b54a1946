// Stand-in for the country-data library's exception (nl.darkbyte:country-data, not served).
package nl.darkbyte.country_data.exception

/** Thrown when the country table can't be read. */
class CountryDataException(message: String) : RuntimeException(message)
