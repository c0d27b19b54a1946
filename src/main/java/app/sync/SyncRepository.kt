package app.sync

import android.content.Context
import app.dao.CacheDao
import app.dao.RaceDao
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.postgrest.Postgrest
import io.github.jan.supabase.storage.Storage

/**
 * The Supabase side of the race data (its rest and storage plugins of the one client, with the
 * race and cache tables). Its holders (the elevation state, the race tracking view model) read
 * nothing from it in the code, so it makes no request of its own.
 */
class SyncRepository(
    private val syncApi: SyncApi,
    private val supabaseClient: SupabaseClient,
    private val postgrest: Postgrest,
    private val storage: Storage,
    private val cacheDao: CacheDao,
    private val raceDao: RaceDao,
    private val context: Context,
)
