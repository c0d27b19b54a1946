package app.config

/** The chat's remotely set options; the ticket row keeps them and reads none. */
class RemoteConfig
