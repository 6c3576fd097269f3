/*
 * Converts AppBaseRequestBean to and from JSON using Moshi's streaming API. fromJson matches msg,
 * servertime and state by position in options and skips unknown keys. It overwrites a field of the
 * freshly built bean only when that field's key was present. toJson writes the three fields in
 * fixed order.
 */
package com.welderex.framework.repo.network.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AppBaseRequestBeanJsonAdapter(moshi: Moshi) : JsonAdapter<AppBaseRequestBean>() {
  /**
   * Positions 0, 1 and 2 here must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("msg", "servertime",
      "state")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "msg")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "state")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("AppBaseRequestBean").append(')') }

  override fun fromJson(reader: JsonReader): AppBaseRequestBean {
    var state: Int? = null
    var msg: String? = null
    var servertime: String? = null

    reader.beginObject()
    // A present null is assigned, while a missing key leaves the constructor's value.
    var msg_set = false
    var servertime_set = false

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          msg = nullableStringAdapter.fromJson(reader)
          msg_set = true
        }
        1 -> {
          servertime = nullableStringAdapter.fromJson(reader)
          servertime_set = true
        }
        2 -> {
          // An explicit null for state is an error, not a fallback to the default.
          state = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("state", "state", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AppBaseRequestBean().apply {
      if (msg_set) {
        this.msg = msg
      }
      if (servertime_set) {
        this.servertime = servertime
      }
      // For example, {"msg":"ok"} gives msg "ok" and leaves servertime and state as the
      // constructor set them.
      this.state = state ?: this.state
    }
  }

  override fun toJson(writer: JsonWriter, value_: AppBaseRequestBean?) {
    // Writing a null bean throws instead of emitting a JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("servertime")
    nullableStringAdapter.toJson(writer, value_.servertime)
    writer.name("state")
    intAdapter.toJson(writer, value_.state)
    writer.endObject()
  }
}
