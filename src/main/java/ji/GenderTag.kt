package ji

import com.squareup.moshi.Json
import nu.veldezo.shared.data.model.Gender

/** The name the account API knows this gender by: its JSON name ("male", "female", ...). */
val Gender.tag: String
    get() = Gender::class.java.getField(name).getAnnotation(Json::class.java)?.name ?: name.lowercase()
