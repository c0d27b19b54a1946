package app.sync

import com.squareup.moshi.Moshi

/**
 * The JSON side of SyncRepository's Supabase sync: it is built with the app's shared Moshi (the
 * one with the app's adapters), not created by Retrofit.
 */
class SyncApi(val moshi: Moshi)
