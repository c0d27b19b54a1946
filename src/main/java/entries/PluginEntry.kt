package entries

import plugins.ClientPlugin

/** A plugin installed on the Supabase client, with the config it was installed with; [kind] is how it was installed. */
data class PluginEntry(val kind: Int, val plugin: ClientPlugin, val config: Any?)
