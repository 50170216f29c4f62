/*
 * Moshi setup and helpers that convert between JSON text and String-keyed maps, with OkHttp
 * request bodies for sending. A custom factory handles values declared as Any: it splits JSON
 * numbers into Long or Double and leaves all other tokens to Moshi's next adapter.
 */
package com.ixlato.lib.api2.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.MediaType
import okhttp3.RequestBody
import java.lang.reflect.Type

val DH_OBJECT_FACTORY = object : JsonAdapter.Factory {
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {

        // Returning null for any other type lets Moshi try the next factory.
        if (type != Any::class.java) return null

        // Delegate is the adapter Moshi would use without this factory; it handles non-number
        // tokens and all writing.
        val delegate = moshi.nextAdapter<Any>(this, Any::class.java, annotations)

        return object : JsonAdapter<Any>() {
            override fun fromJson(reader: JsonReader): Any? {

                if (reader.peek() != JsonReader.Token.NUMBER) return delegate.fromJson(reader)

                // Numbers with a decimal point, an exponent or beyond Long range become Double, all others Long
                val value = reader.nextString()
                // Example: "42" gives Long 42, "1.5" gives Double 1.5, "1e3" fails toLongOrNull
                // and gives Double 1000.0.
                return if (value.contains(".")) value.toDouble() else value.toLongOrNull() ?: value.toDouble()
            }

            override fun toJson(writer: JsonWriter, value: Any?) {
                delegate.toJson(writer, value)
            }
        }
    }
}


/**
 * Adding the factory first makes it take precedence over the built-in adapter for Any.
 */
val MOSHI = Moshi.Builder()
        .apply { add(DH_OBJECT_FACTORY) }
        .add(KotlinJsonAdapterFactory())
        .build()

private val mapType = Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
/**
 * Map values have type Any, so the number rule above applies to them.
 */
private val mapAdapter = MOSHI.adapter<Map<String, Any>>(mapType)

fun Map<String, Any>.toJson(): String = mapAdapter
        .toJson(this)

fun String.toJsonResponseBody(): RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), this)

/**
 * Returns null when the text is the JSON literal null.
 */
fun String.toJsonMap(): Map<String, Any>? = mapAdapter.fromJson(this)

fun JsonReader.toMap(): Map<String, Any>? = mapAdapter.fromJson(this)
