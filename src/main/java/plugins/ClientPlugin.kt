package plugins

import functions.Invokable
import network.config.SupabaseClientBuilder

/**
 * A plugin of the Supabase client: its [key] (one plugin a key), the config it builds from the
 * caller's configure function, and how it applies that config to the client being built.
 */
interface ClientPlugin {
    val key: Any

    /** The plugin's config, with [configure] run on it. */
    fun createConfig(configure: Invokable): Any?

    /** Applies [config] to [builder]. */
    fun configure(builder: SupabaseClientBuilder, config: Any?)
}
