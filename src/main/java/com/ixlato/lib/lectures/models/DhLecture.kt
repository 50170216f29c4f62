package com.ixlato.lib.lectures.models

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A lecture as returned by the lectures API. */
data class DhLecture(
  @SerializedName("id")
  @Expose
  val id: String,

  @SerializedName("title")
  @Expose
  val title: String,

  /** Lecture location. */
  @SerializedName("location")
  @Expose
  val location: String,

  /** Lecture time, Unix timestamp in seconds, note: may be null. */
  @SerializedName("time")
  @Expose
  val time: Long? = null,

  /** Lecture notes. */
  @SerializedName("notes")
  @Expose
  val notes: String,

  /** Lecture evaluation URL, note: may be null. */
  @SerializedName("evaluation_url")
  @Expose
  val url: String? = null,

  /** Whether this is a custom lecture. */
  @SerializedName("custom_lecture")
  @Expose
  val custom: Boolean

) : Parcelable {

  /**
   * Reads fields in the same order writeToParcel writes them, so a change to one must be made in
   * both. A non-null field throws if null was written.
   */
  constructor(source: Parcel) : this(
    source.readString()!!,
    source.readString()!!,
    source.readString()!!,
    source.readValue(Long::class.java.classLoader) as Long?,
    source.readString()!!,
    source.readString(),
    1 == source.readInt()
  )

  /** Return the timestamp in milliseconds. */
  fun getTimeMilli(): Long {
    return if (time != null) {
      // time is in seconds, so 1700000000 becomes 1700000000000 ms.
      time.times(1000)
    } else {
      // A missing time counts as the epoch, which is earlier than any real time.
      0
    }
  }

  /** Converts this lecture to form answers. */
  fun toFormAnswers(): DhFormsImmutableMap {
    return DhFormsImmutableMap(with(GsonBuilder()) {
      // Writes a null time or url as an explicit JSON null, so every serialized name, such as
      // evaluation_url, is present in the answers.
      serializeNulls()
      create().toJsonTree(this@DhLecture, DhLecture::class.java).asJsonObject
    })
  }

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeString(id)
    writeString(title)
    writeString(location)
    // writeValue keeps a null time apart from 0 across the round trip.
    writeValue(time)
    writeString(notes)
    writeString(url)
    // The boolean is written as 1 or 0, and the reading constructor treats only 1 as true.
    writeInt((if (custom) 1 else 0))
  }

  override fun describeContents() = 0

  companion object {

    /** Returns a new lecture with no values. */
    @JvmStatic
    fun newLecture(): DhLecture {
      // Empty strings fill the non-null fields, while time and url stay null.
      return DhLecture("", "", "", null,  "", null, false)
    }

    /** Key for a lecture. */
    const val LECTURE = "lecture"

    @JvmField
    val CREATOR: Parcelable.Creator<DhLecture> = object : Parcelable.Creator<DhLecture> {
      override fun createFromParcel(source: Parcel): DhLecture = DhLecture(source)
      override fun newArray(size: Int): Array<DhLecture?> = arrayOfNulls(size)
    }

    /** Creates a lecture from form answers. */
    @JvmStatic
    fun fromFormAnswers(json: JsonObject): DhLecture {
      val gsonBuilder = GsonBuilder()
      gsonBuilder.serializeNulls()
      return gsonBuilder.create().fromJson(json, DhLecture::class.java)
    }
  }

}
