package dao

/** The chat's stored users. */
interface UserDao
