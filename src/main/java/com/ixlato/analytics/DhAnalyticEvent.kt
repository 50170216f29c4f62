package com.ixlato.analytics

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import timber.log.Timber

@Entity(tableName = "analytics")
/**
 * Stores core analytic properties (event name, event data, timestamp, authToken, and userId) to the database
 */
data class DhAnalyticEvent(
  var eventName: String? = null,
  var eventData: String? = null,
  var timestampSeconds: Long = 0,
  var authToken: String? = null,
  var userId: String? = null,
  var arbitraryPostData: String? = null,
  var isSynced: Boolean = false,
  @PrimaryKey(autoGenerate = true)
  var localId: Int? = null
) {
  var timestampMilliseconds: Long
    get() = timestampSeconds * 1000
    set(milli) {
      // Integer division truncates, so setting 1999 ms stores 1 second, and reading back gives
      // 1000.
      timestampSeconds = milli / 1000
    }

  /**
   * Converts [DhAnalyticEvent] to json object.
   * @param jsonParser JsonParser
   */
  fun toJsonObject(jsonParser: JsonParser): JsonObject {
    // arbitraryPostData supplies the base object; input that won't parse, or isn't a JSON object,
    // falls back to an empty object.
    val dataJSON = if (arbitraryPostData.isNullOrEmpty()) {
      JsonObject()
    } else {
      try {
        jsonParser.parse(arbitraryPostData).asJsonObject
      } catch (e: Exception) {
        Timber.e(e, "Error Converting arbitraryPostData: $arbitraryPostData to json")
        JsonObject()
      }
    }

    // Core fields are added last, so they replace any keys of the same name from
    // arbitraryPostData.
    dataJSON.addProperty("event_name", eventName)
    dataJSON.addProperty("event_data", eventData)
    dataJSON.addProperty("timestamp", timestampSeconds)
    dataJSON.addProperty("auth_token", authToken)
    dataJSON.addProperty("user_id", userId)

    return dataJSON
  }
}
