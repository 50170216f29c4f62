/*
 * Deserializes one slide into the concrete class chosen by the object's "type" field. It searches
 * a peeked copy of the reader for the type, then reads the full object from the original reader
 * with the reflective adapter for that class, so every field reaches the chosen class. Type names
 * that are not in DhOhioSlideType, and objects without a type, are read as Modern.
 */
package com.ixlato.lib.ohio.api

import com.ixlato.lib.ohio.model.slide.type.Beryllium
import com.ixlato.lib.ohio.model.slide.type.DhOhioBaseSlide
import com.ixlato.lib.ohio.model.slide.type.DhOhioSlideType
import com.ixlato.lib.ohio.model.slide.type.DhOhioSlideType.BERYLLIUM
import com.ixlato.lib.ohio.model.slide.type.DhOhioSlideType.HELIUM
import com.ixlato.lib.ohio.model.slide.type.DhOhioSlideType.HYDROGEN
import com.ixlato.lib.ohio.model.slide.type.DhOhioSlideType.LITHIUM
import com.ixlato.lib.ohio.model.slide.type.DhOhioSlideType.MODERN
import com.ixlato.lib.ohio.model.slide.type.DhOhioSlideType.MODERN_NCH
import com.ixlato.lib.ohio.model.slide.type.Helium
import com.ixlato.lib.ohio.model.slide.type.Hydrogen
import com.ixlato.lib.ohio.model.slide.type.Lithium
import com.ixlato.lib.ohio.model.slide.type.Modern
import com.ixlato.lib.ohio.model.slide.type.ModernNch
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * A JSON adapter for [DhOhioBaseSlide]
 */
class DhOhioBaseSlideAdapter {

    /**
     * Holds only reflective adapters, which are used for the concrete slide classes.
     */
    private val moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

    @FromJson
    fun fromJson(reader: JsonReader): DhOhioBaseSlide? {
        // Read the "type" field's value as the slide type without consuming the reader
        val peeked = reader.peekJson()
        peeked.beginObject()
        // The fields before "type" are skipped, wherever it stands. Its value must be a string,
        // which is read outside the try; a slide without it reads as an unknown type.
        while (peeked.hasNext() && peeked.nextName() != "type") peeked.skipValue()
        // Matching ignores case, so "modern_nch" becomes MODERN_NCH. A missing type yields an
        // empty name, which valueOf rejects.
        val type = if (peeked.hasNext()) peeked.nextString().uppercase() else ""
        try {
            // valueOf throws IllegalArgumentException for any name without a constant, which sends
            // control to the Modern fallback in the catch.
            when (DhOhioSlideType.valueOf(type)) {
                HYDROGEN -> {
                    // Each branch reads from the original reader, which is still at the start of
                    // the object because only the peeked copy was advanced.
                    return moshi.adapter(Hydrogen::class.java).fromJson(reader)
                            ?: return null
                }
                HELIUM -> {
                    return moshi.adapter(Helium::class.java).fromJson(reader)
                            ?: return null
                }
                BERYLLIUM -> {
                    return moshi.adapter(Beryllium::class.java).fromJson(reader)
                            ?: return null
                }
                LITHIUM -> {
                    return moshi.adapter(Lithium::class.java).fromJson(reader)
                            ?: return null
                }
                MODERN -> {
                    return moshi.adapter(Modern::class.java).fromJson(reader)
                            ?: return null
                }
                MODERN_NCH -> {
                    return moshi.adapter(ModernNch::class.java).fromJson(reader)
                            ?: return null
                }
                else -> {
                }
            }
        } catch (ex: IllegalArgumentException) {
            // Unknown types fall back to a Modern slide
            return moshi.adapter(Modern::class.java).fromJson(reader) ?: return null
        }
        // Reached only for a DhOhioSlideType constant that has no branch above.
        return null
    }

    @ToJson
    fun toJson(writer: JsonWriter, slide: DhOhioBaseSlide?) {
    }
}
