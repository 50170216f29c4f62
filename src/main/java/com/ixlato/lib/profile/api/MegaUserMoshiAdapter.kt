/*
 * Turns a user JSON object into a MegaUser by first reading the whole object into a map, then
 * pulling each known key out as a string. Missing keys stay null, the full name falls back to a
 * join of first and last name, and extra_data is serialized on its own. What remains of the map is
 * saved as JSON. The adapter only reads, since writing throws, and MOSHI_FOR_PROFILE registers it
 * for MegaUser.
 */
package com.ixlato.lib.profile.api

import com.ixlato.lib.api2.moshi.toJson
import com.ixlato.lib.api2.moshi.toMap
import com.ixlato.lib.profile.data.MegaUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import timber.log.Timber

/**
 * Parses variations of the user json object into the same [MegaUser].
 *
 * Values missing from the json are left null for the calling code to check.
 */
class MegaUserMoshiAdapter : JsonAdapter<MegaUser>() {
    override fun fromJson(reader: JsonReader): MegaUser {
        // Read the whole object into a map then we can pull what we need
        val originalFields = reader.toMap()?.toMutableMap<String, Any?>()?.also {
            // These three keys are overwritten with null rather than removed, so their original
            // values never reach fullObjectJson; if toMap gives null, an empty map is used and
            // every field comes out null.
            it[LAST_USE] = null
            it[CREATED] = null
            it[DEBUG_TIME] = null
        } ?: mutableMapOf<String, Any?>()

        val firstName = originalFields[FIRST_NAME]?.toString()
        val lastName = originalFields[LAST_NAME]?.toString()
        // A full_name key wins when present. Otherwise first and last name are joined with a space
        // only when both are non-empty: Ann and Lee give "Ann Lee", only Lee gives "Lee", and
        // neither gives an empty string, not null.
        val fullName = originalFields[FULL_NAME]?.toString()
                ?: buildString {
                    val hasFirst = firstName.isNullOrEmpty().not()
                    if (hasFirst)
                        append(firstName)
                    if (lastName.isNullOrEmpty().not()) {
                        if (hasFirst)
                            append(" ")
                        append(lastName)
                    }
                }
        // extra_data is removed from the map, so it ends up only in extraDataJson and not in
        // fullObjectJson.
        val extraData = originalFields.remove(EXTRA_DATA)
        // A missing id turns into the text "null", which toIntOrNull maps to null, as it does any
        // text that is not an integer.
        val id = originalFields[ID].toString().toIntOrNull()
        val middleName = originalFields[MIDDLE_NAME]?.toString()
        val categoryId = originalFields[CATEGORY_ID]?.toString()
        val moduleName = originalFields[MODULE_NAME]?.toString()
        val username = originalFields[USERNAME]?.toString()
        val email = originalFields[EMAIL]?.toString()
        val acceptedTerms = originalFields[ACCEPTED_TERMS]?.toString()
        val mustChangePassword = originalFields[MUST_CHANGE_PASSWORD]?.toString()
        val testUser = originalFields[TEST_USER]?.toString()
        val unreadCount = originalFields[UNREAD_COUNT]?.toString()

        // Any exception while converting extra_data is logged and leaves extraDataJson null
        // instead of failing the whole parse.
        val jsonExtra: String? = try {
            (extraData as Map<String, Any>?)
                    ?.toJson()
        } catch (e: Exception) {
            Timber.e(e, "Error converting the extra_data object to json string, defaulting to null")
            null
        }

        /**
         * Save our complete original fields as json
         */
        @Suppress("UNCHECKED_CAST")
        val jsonBackup: String = (originalFields as Map<String, Any>).toJson()

        return MegaUser(
                id = id,
                moduleId = categoryId,
                moduleName = moduleName,
                firstName = firstName,
                middleName = middleName,
                lastName = lastName,
                fullName = fullName,
                username = username,
                email = email,
                acceptedTerms = acceptedTerms,
                mustChangePassword = mustChangePassword,
                testUser = testUser,
                unreadCount = unreadCount,
                extraDataJson = jsonExtra,
                fullObjectJson = jsonBackup
        )
    }

    /**
     * Writing a MegaUser always throws IllegalAccessError, so MOSHI_FOR_PROFILE can read users but
     * never serialize one.
     */
    override fun toJson(writer: JsonWriter, user: MegaUser?) {
        // DO not save this object in json
        throw IllegalAccessError("Error we will never send up the MegaUser object directly as Json")
    }

    companion object {
        const val ID = "id"
        const val CATEGORY_ID = "category_id"
        const val MODULE_NAME = "module_name"
        const val FIRST_NAME = "first_name"
        const val MIDDLE_NAME = "middle_name"
        const val LAST_NAME = "last_name"
        const val FULL_NAME = "full_name"
        const val USERNAME = "username"
        const val EMAIL = "email"
        const val ACCEPTED_TERMS = "accepted_terms"
        const val MUST_CHANGE_PASSWORD = "must_change_password"
        const val TEST_USER = "test_user"
        const val UNREAD_COUNT = "unread_count"
        const val EXTRA_DATA = "extra_data"


        /**
         * These are blanked out in the parsed fields
         */
        const val LAST_USE = "last_use"
        const val CREATED = "created"
        const val DEBUG_TIME = "debug_time"
    }
}
