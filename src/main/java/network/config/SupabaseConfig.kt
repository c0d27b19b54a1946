/*
 * Immutable network settings holding a request timeout, a list of HTTP overrides and an HTTPS
 * flag. Equality and hashing use all three fields. toString labels the object
 * SupabaseNetworkConfig and formats the timeout with DurationFormatter.
 */
package network.config

import durations.DurationFormatter

/**
 * Network configuration; the HTTP engine is always reported as null.
 */
class SupabaseConfig(
  val requestTimeout: Long,

  val httpConfigOverrides: List<*>, val useHTTPS: Boolean
)
{
  override fun equals(other: Any?): Boolean
  {
    if (this === other) {
      return true
    }
    if (other is SupabaseConfig) {
      if (useHTTPS == other.useHTTPS && httpConfigOverrides == other.httpConfigOverrides) {
        return requestTimeout == other.requestTimeout
      }
    }
    return false
  }

  override fun hashCode(): Int
  {
    // Works out to hash(useHTTPS) * 29791 + hash(overrides) * 31 + hash(timeout), matching the
    // three-field equals.
    val result = useHTTPS.hashCode() * 961
    val withOverrides = (result + httpConfigOverrides.hashCode()) * 31
    return requestTimeout.hashCode() + withOverrides
  }

  override fun toString(): String
  {
    return ("SupabaseNetworkConfig(useHTTPS="
            + this.useHTTPS
            + ", httpEngine=null, "
            + "httpConfigOverrides="
            + this.httpConfigOverrides
            + ", "
            + "requestTimeout="
            + DurationFormatter.format(this.requestTimeout)
            + ")")
  }
}
