package app.sync

import io.github.jan.supabase.auth.Auth

/**
 * Holds the Supabase client's auth plugin for the startup view model, which reads nothing from it
 * in the code, so it makes no request of its own.
 */
class AuthRepository(
    private val auth: Auth,
)
