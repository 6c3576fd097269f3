/*
 * Null-tolerant helpers over org.json: a key lookup on a JSON string and an array-to-list
 * conversion that log exceptions and return null or a partial list, plus emptiness checks that
 * accept a null receiver.
 */
package welderex.hub

import com.welderex.log.api.WelderexLogApi
import org.json.JSONArray
import org.json.JSONObject

/**
 * 获取JSON字符串中的指定键对应的值
 * 已加 try-catch 防护：解析异常时返回 null
 * @param key JSON中的键名
 * @return 键对应的字符串值，如果键不存在或解析异常则返回null
 */
fun String.getJsonValue(key: String): String? {
    var jsonValue: String? = null
    try {
        val jsonObject = JSONObject(this)
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            // getString coerces non-string values, so {"a":1} gives "1" and a nested object comes
            // back as its JSON text.
            jsonValue = jsonObject.getString(key)
        }
    } catch (e: Exception) {
        WelderexLogApi.exception("String.getJsonValue() key=$key", e)
    }

    return jsonValue
}

/**
 * JSONArray 扩展：将 JSONArray 转换为 List<String>
 * @return 字符串列表
 */
fun JSONArray.toStringList(): List<String> {
    val list = mutableListOf<String>()
    try {
        // If reading an element fails midway, the elements already added are still returned.
        for (i in 0 until length()) {
            list.add(optString(i))
        }
    } catch (e: Throwable) {
        WelderexLogApi.exception("JSONArray.toStringList()", e)
    }

    return list
}

fun JSONArray?.isNullOrEmptyArray(): Boolean {
    return this == null || length() == 0
}

fun JSONObject?.isNullOrEmptyObject(): Boolean {
    return this == null || length() == 0
}
