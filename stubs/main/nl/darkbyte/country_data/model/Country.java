// Stand-in for the country-data library's country type (nl.darkbyte:country-data, not served).
package nl.darkbyte.country_data.model;

import java.util.Objects;

/**
 * A country by its ISO 3166-1 alpha-2 code (lowercase, "xx" for an unknown country) and its name.
 * A plain Java class, so Moshi's Kotlin reflection factory leaves it to the library's CountryAdapter.
 */
public final class Country {
    private final String alpha2Code;
    private final String name;

    public Country(String alpha2Code, String name) {
        this.alpha2Code = alpha2Code;
        this.name = name;
    }

    public String getAlpha2Code() {
        return alpha2Code;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Country && ((Country) other).alpha2Code.equals(alpha2Code)
                && Objects.equals(((Country) other).name, name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(alpha2Code, name);
    }

    @Override
    public String toString() {
        return "Country(" + alpha2Code + ", " + name + ")";
    }
}
