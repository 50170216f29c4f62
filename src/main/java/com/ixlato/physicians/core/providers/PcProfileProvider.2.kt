package com.ixlato.physicians.core.providers

import com.ixlato.lib.api2.moshi.toJson
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.profile.data.MegaUser
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import l.a.a_2

/**
 * Converts a megauser to an immutable map of the mega user's form answers.
 * @throws JsonSyntaxException if your extraDataJson is not valid
 */
fun MegaUser.convertToFormAnswers() : DhFormsImmutableMap {
    // Start from the extra data values, or an empty object if there are none
    val answersMap = DhUtils.isEmpty(extraDataJson).let {
        // An empty extraDataJson yields a fresh object, so blank input never reaches the parser. A
        // non-empty string that is not a JSON object throws.
        if (it) JsonObject() else JsonParser().parse(extraDataJson).asJsonObject
    }

    // Have the main values override the extra data values
    JsonParser().parse(fullObjectJson).asJsonObject.entrySet().forEach {
        // Only primitive entries are copied. Nested objects, arrays and JSON nulls in
        // fullObjectJson are skipped. A copied key replaces the extra-data value.
        if (it.value is JsonPrimitive) {
            // Numbers and booleans are stored as strings, e.g. 5 becomes "5".
            answersMap.addProperty(it.key, it.value.asString)
        }
    }
    // urgent_sound object conversion stuff
    getMainValue("urgent_sound")?.let {
        try {
            (it as Map<*, *>?)?.toJson()
        } catch (e: Exception) {
            a_2.b(e, "Error converting urgent_sound from map to json")
            // Returning null skips the addProperty below, so any earlier value for the key stays.
            null
        }
    }?.let {
        // The sound map is stored as a JSON string, not as a nested object.
        answersMap.addProperty("urgent_sound", it)
    }

    // message_sound object conversion stuff
    getMainValue("message_sound")?.let {
        try {
            (it as Map<*, *>?)?.toJson()
        } catch (e: Exception) {
            a_2.b(e, "Error converting message_sound from map to json")
            null
        }
    }?.let {
        answersMap.addProperty("message_sound", it)
    }


    return DhFormsImmutableMap(answersMap)
}

/**
 * Returns either the titles from the user's titles list, or falls back to the user's email if the title list is empty.
 * If email is also empty, it produces an empty list.
 */
fun MegaUser.getTitles() : List<String> {

    val titles = getExtraDataValue("title")
    if (titles is List<*>) {
        val parsedTitles = ArrayList<String>()
        titles.forEach {
            // Non-string entries are dropped. A list with no strings falls through to the email
            // fallback.
            if (it is String) {
                parsedTitles.add(it)
            }
        }
        if (parsedTitles.isNotEmpty()) {
            return parsedTitles
        }
    }

    // Fall back to email if it's non empty
    if (!email.isNullOrEmpty()) {
        return listOf(email ?: "")
    }

    return emptyList()
}
