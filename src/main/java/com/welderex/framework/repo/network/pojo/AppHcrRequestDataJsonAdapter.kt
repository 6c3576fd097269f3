/*
 * Reads and writes AppHcrRequestData as one JSON object with the keys chars, msg, servertime and
 * state. fromJson matches each key against the options table and hands its value to the list,
 * string or int adapter taken from the Moshi instance at construction. It then builds the object
 * from chars and copies the base fields onto it. toJson writes all four keys in a fixed order.
 */
package com.welderex.framework.repo.network.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Same contract as AppBaseRequestBeanJsonAdapter, with the nullable chars list besides.
 */
class AppHcrRequestDataJsonAdapter(moshi: Moshi) : JsonAdapter<AppHcrRequestData>() {
  /**
   * The when branches in fromJson use the option indices 0 to 3 in this order, so reordering these
   * names would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("chars", "msg", "servertime",
      "state")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "chars")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "msg")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "state")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("AppHcrRequestData").append(')') }

  override fun fromJson(reader: JsonReader): AppHcrRequestData {
    var chars: List<String>? = null
    var state: Int? = null
    var msg: String? = null
    var servertime: String? = null
    // These flags tell an absent key from an explicit null: {"msg":null} sets msg to null, while a
    // missing msg leaves the object's own value in place.
    var msg_set = false
    var servertime_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> chars = nullableListOfStringAdapter.fromJson(reader)
        1 -> {
          msg = nullableStringAdapter.fromJson(reader)
          msg_set = true
        }
        2 -> {
          servertime = nullableStringAdapter.fromJson(reader)
          servertime_set = true
        }
        // state is a non-null Int, so a JSON null here throws unexpectedNull instead of falling
        // back to the default.
        3 -> state = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state", reader)
        -1 -> {
          // -1 means the key is not in options, so the key and its whole value, nested or not, are
          // skipped and unknown keys are ignored.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AppHcrRequestData(chars).apply {
      if (msg_set) {
        this.msg = msg
      }
      if (servertime_set) {
        this.servertime = servertime
      }
      // A missing state keeps whatever value the newly built object already holds.
      this.state = state ?: this.state
    }
  }

  override fun toJson(writer: JsonWriter, value_: AppHcrRequestData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null values are written as JSON null, not left out, so every key appears in the output.
    writer.name("chars")
    nullableListOfStringAdapter.toJson(writer, value_.chars)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("servertime")
    nullableStringAdapter.toJson(writer, value_.servertime)
    writer.name("state")
    intAdapter.toJson(writer, value_.state)
    writer.endObject()
  }
}
