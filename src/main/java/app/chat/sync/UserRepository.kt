/*
 * Holds a user DAO, an image service and a user API facade as private properties, with no class
 * body.
 */
package app.chat.sync

import com.garnoro.close.api.facade.UserApiFacade
import dao.UserDao

internal class UserRepository (private val userDao: UserDao, private val imageService: ImageService, private val userApiFacade: UserApiFacade)
