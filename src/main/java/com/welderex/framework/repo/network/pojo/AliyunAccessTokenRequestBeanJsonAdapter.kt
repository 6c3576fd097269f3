/*
 * Converts AliyunAccessTokenRequestBean to and from JSON with Moshi's streaming reader and writer.
 * fromJson walks the object once and matches the four known keys by their index in options. It
 * hands the nested token object to an adapter obtained from Moshi and skips every other key. It
 * records which nullable keys appeared, so absent keys leave the bean's defaults in place; toJson
 * writes the four fields in fixed order.
 */
package com.welderex.framework.repo.network.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AliyunAccessTokenRequestBeanJsonAdapter(moshi: Moshi) : JsonAdapter<AliyunAccessTokenRequestBean>() {
  /**
   * The index of each name here is its branch number in fromJson, so reordering this list means
   * renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "msg", "servertime",
      "state")

  private val nullableAliyunAccessTokenInfoAdapter:
      JsonAdapter<AliyunAccessTokenRequestBean.AliyunAccessTokenInfo?> =
      moshi.adapter(AliyunAccessTokenRequestBean.AliyunAccessTokenInfo::class.java, emptySet(),
      "token")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "msg")

  /**
   * A null result from this adapter is turned into an unexpectedNull error that names the state
   * field.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "state")

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("AliyunAccessTokenRequestBean").append(')') }

  override fun fromJson(reader: JsonReader): AliyunAccessTokenRequestBean {
    var state: Int? = null
    var token: AliyunAccessTokenRequestBean.AliyunAccessTokenInfo? = null
    var msg: String? = null
    var servertime: String? = null

    reader.beginObject()
    // These flags tell an absent key from one sent as null. A present null overwrites the bean's
    // value, while an absent key keeps it.
    var token_set = false
    var msg_set = false
    var servertime_set = false

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          token = nullableAliyunAccessTokenInfoAdapter.fromJson(reader)
          token_set = true
        }
        1 -> {
          msg = nullableStringAdapter.fromJson(reader)
          msg_set = true
        }
        2 -> {
          servertime = nullableStringAdapter.fromJson(reader)
          servertime_set = true
        }
        3 -> {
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
    // The bean is built with its no-argument constructor and then mutated. For example,
    // {"msg":null,"state":3,"x":1} yields msg null, token and servertime at their defaults, state
    // 3, and x skipped.
    return AliyunAccessTokenRequestBean().apply {
      if (token_set) {
        this.token = token
      }
      if (msg_set) {
        this.msg = msg
      }
      if (servertime_set) {
        this.servertime = servertime
      }
      // state is null here only when its key never appeared, and then the bean's default is kept.
      this.state = state ?: this.state
    }
  }

  override fun toJson(writer: JsonWriter, value_: AliyunAccessTokenRequestBean?) {
    // A null bean is rejected; the message points callers to nullSafe() when they need to write
    // nullable values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    nullableAliyunAccessTokenInfoAdapter.toJson(writer, value_.token)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("servertime")
    nullableStringAdapter.toJson(writer, value_.servertime)
    writer.name("state")
    intAdapter.toJson(writer, value_.state)
    writer.endObject()
  }
}
