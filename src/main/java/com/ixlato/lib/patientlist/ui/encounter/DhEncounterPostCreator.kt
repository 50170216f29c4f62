/*
 * Reshapes an answers object so each value is a primitive or an id. Nested objects become their
 * primitive "id", arrays become arrays of their members' ids, and primitives pass through. A key
 * whose object or array yields no id is left out. Under the key "codes", a single primitive is
 * wrapped in a one-element array. Results go into new containers, and the input is only read.
 */
package com.ixlato.lib.patientlist.ui.encounter

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

class DhEncounterPostCreator(private val answers: JsonObject) {

    private fun convertObjectToId(jsonObject: JsonObject) : JsonPrimitive? {
        if (jsonObject.has("id")) {
            val idElement = jsonObject.get("id")
            if (idElement is JsonPrimitive) {
                return idElement
            }
        }
        return null
    }

    /**
     * Entries that are not objects, or that lack a primitive id, are skipped, so [{"id":3},"x"]
     * gives [3]. Returning null for an empty result lets the caller omit the key.
     */
    private fun convertJsonArrayToIdArray(jsonArray: JsonArray) : JsonArray? {
        val newJsonArray = JsonArray()
        for(entry in jsonArray) {
            if (entry is JsonObject) {
                val id = convertObjectToId(entry)
                if (id != null) {
                    newJsonArray.add(id)
                }
            }
        }

        if (newJsonArray.size() > 0) {
            return newJsonArray
        }

        return null
    }

    private fun convertObjectsToIds(objects: JsonObject) : JsonObject {
        val newJsonObject = JsonObject()
        for (entry in objects.entrySet()) {
            val key = entry.key
            val value = entry.value
            if(value is JsonPrimitive) {
                // a single code is sent as an array
                if(key == KEY_EM_CODE)
                {
                    val newJsonArray = JsonArray()
                    newJsonArray.add(value)
                    newJsonObject.add(key, newJsonArray)
                }
                else{
                    newJsonObject.add(key, value)
                }
            } else if (value is JsonArray) {
                val newJsonArray = convertJsonArrayToIdArray(value)
                if(newJsonArray != null) {
                    newJsonObject.add(key, newJsonArray)
                }
            } else if (value is JsonObject) {
                val id = convertObjectToId(value)
                if (id != null) {
                    newJsonObject.add(key, id)
                }
            }
        }

        return newJsonObject
    }

    fun create() : JsonObject {
        return convertObjectsToIds(answers)
    }

    companion object {
        private const val KEY_EM_CODE = "codes"
    }
}
