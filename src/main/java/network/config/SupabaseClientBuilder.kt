package network.config

import entries.PluginEntry
import functions.Invokable
import java.io.Serializable
import java.util.LinkedHashMap
import plugins.ClientPlugin
import sdk.FeatureToggle
import sdk.InitializationState

class SupabaseClientBuilder
{
  @JvmField
  var timestampMs: Long = 0

  @JvmField
  var isApplied: Boolean = false

  @JvmField
  var token: Any? = null

  @JvmField
  var cache: Serializable? = null

  // Map from plugin key to its installed entry.
  @JvmField
  var plugins: Serializable? = null

  /**
   * Returns [token] only while initialized and the feature check passes.
   */
  fun getToken(): String?
  {
    // Null unless both initialization and the feature check hold.
    return if (InitializationState.initialized.get() && FeatureToggle.isEnabled()) token as String? else null
  }

  /**
   * Creates the plugin's config, lets the plugin apply it to this builder and records it.
   */
  fun installPlugin(plugin: ClientPlugin, configure: Invokable)
  {
    // The plugins map must already be set. A second install with the same key replaces the entry
    // but keeps its first place in insertion order.
    val config = plugin.createConfig(configure)
    plugin.configure(this, config)
    (plugins as LinkedHashMap<Any?, Any?>)[plugin.key] = PluginEntry(3, plugin, config)
  }

  companion object
  {
    @JvmField
    var instance: SupabaseClientBuilder? = null
  }
}
