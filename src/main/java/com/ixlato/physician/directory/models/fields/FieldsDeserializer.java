/*
 * Picks the concrete field class for each JSON object in a directory field list and lets Moshi
 * parse it. fromJson peeks at the object's first value to get the type and maps it to
 * DirectoryDetailType. It then reads the whole object from the untouched main reader with the
 * matching class's adapter. Unknown or failing types yield null.
 */
package com.ixlato.physician.directory.models.fields;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.ToJson;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import java.io.IOException;
import java.util.Locale;

import timber.log.Timber;

public class FieldsDeserializer extends JsonAdapter<IDirectoryField> {

  /**
   * A Moshi instance private to this adapter, built with only the Kotlin reflection factory and
   * used for the concrete classes.
   */
  Moshi moshi;

  public FieldsDeserializer() {

    moshi = new Moshi.Builder()
            .add(new KotlinJsonAdapterFactory())
            .build();
  }

  @Override
  @ToJson
  public void toJson(JsonWriter writer, IDirectoryField field) {
  }

  @Override
  @FromJson
  public IDirectoryField fromJson(JsonReader reader) throws IOException {

    // Peek at the "type" value without consuming the main reader
    JsonReader lookAhead = reader.peekJson();
    lookAhead.beginObject();
    // skipName drops the first property name without checking it, so the type must be the first
    // property of every field object.
    lookAhead.skipName();

    // Locale.ROOT keeps the upper-casing independent of the device language; "phone" becomes
    // "PHONE" and matches PHONE.
    String fieldType = lookAhead.nextString().toUpperCase(Locale.ROOT);

    try {
      // valueOf throws for a type with no constant; the catch logs the error, and the method then
      // returns null.
      DirectoryDetailType directoryDetailType = DirectoryDetailType.valueOf(fieldType);

      switch (directoryDetailType) {
        case HEADER:
          return moshi.adapter(DirectoryFieldHeader.class).fromJson(reader);
        case TEXT:
          return moshi.adapter(DirectoryFieldText.class).fromJson(reader);
        case ADDRESS:
          return moshi.adapter(DirectoryFieldAddress.class).fromJson(reader);
        case PHONE:
          return moshi.adapter(DirectoryFieldPhone.class).fromJson(reader);
        case EMAIL:
          return moshi.adapter(DirectoryFieldEmail.class).fromJson(reader);
        case PAGER:
          return moshi.adapter(DirectoryFieldPager.class).fromJson(reader);
        case URL:
          return moshi.adapter(DirectoryFieldUrl.class).fromJson(reader);
        case NOTES:
          return moshi.adapter(DirectoryFieldNotes.class).fromJson(reader);
        case MESSAGE:
          return moshi.adapter(DirectoryFieldMessageImpl.class).fromJson(reader);
      }
    } catch (Exception e) {
      Timber.e(e, "Moshi unable to read class from JSON");
    }
    return null;
  }

}
