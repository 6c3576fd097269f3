/*
 * Extension readers that fetch a typed column value from a Cursor by column name and turn failures
 * into a logged null instead of an exception. Each safeGet function rejects a null or empty name
 * by throwing inside its own try, finds the index with getColumnIndexOrThrow, and reads with the
 * matching Cursor getter. Any Exception, including an unknown column, is logged under the tag
 * AppDatabaseExtension. The caller must already have moved the cursor onto a row. BLOB_MAX_LENGTH
 * and isLargeBlob supply a size threshold for byte arrays.
 */
package welderex.hub

import android.database.Cursor
import com.welderex.log.api.WelderexLogApi

/**
 * The value is 2 * 1024 * 1024 = 2,097,152 bytes.
 */
const val BLOB_MAX_LENGTH = 1024 * 1024 * 2

/**
 * The test is inclusive: an array of exactly 2,097,152 bytes counts as large, while one of
 * 2,097,151 bytes does not.
 */
fun ByteArray.isLargeBlob() = this.size >= BLOB_MAX_LENGTH

/**
 * A null result can mean a caught failure or, depending on the Cursor implementation, a SQL NULL
 * column; callers cannot tell the two apart.
 */
fun Cursor.safeGetBlob(columnName: String?): ByteArray? {
    try {
        if (columnName.isNullOrEmpty())
            throw IllegalArgumentException("safeGetBlob() columnName($columnName) isNullOrEmpty!")
        return getBlob(getColumnIndexOrThrow(columnName))
    } catch (e: Exception) {
        WelderexLogApi.exception("AppDatabaseExtension", e)
    }

    return null
}

/**
 * This code does not map a SQL NULL to null for the numeric getters. What getDouble and the others
 * return for it is left to the Cursor implementation.
 */
fun Cursor.safeGetDouble(columnName: String?): Double? {
    try {
        if (columnName.isNullOrEmpty())
            throw IllegalArgumentException("safeGetDouble() columnName($columnName) isNullOrEmpty!")
        return getDouble(getColumnIndexOrThrow(columnName))
    } catch (e: Exception) {
        WelderexLogApi.exception("AppDatabaseExtension", e)
    }

    return null
}

fun Cursor.safeGetFloat(columnName: String?): Float? {
    try {
        if (columnName.isNullOrEmpty())
            throw IllegalArgumentException("safeGetFloat() columnName($columnName) isNullOrEmpty!")
        return getFloat(getColumnIndexOrThrow(columnName))
    } catch (e: Exception) {
        WelderexLogApi.exception("AppDatabaseExtension", e)
    }

    return null
}

fun Cursor.safeGetInt(columnName: String?): Int? {
    try {
        if (columnName.isNullOrEmpty()) throw IllegalArgumentException("safeGetInt() columnName($columnName) isNullOrEmpty!")
        return getInt(getColumnIndexOrThrow(columnName))
    } catch (e: Exception) {
        WelderexLogApi.exception("AppDatabaseExtension", e)
    }

    return null
}

fun Cursor.safeGetLong(columnName: String?): Long? {
    try {
        if (columnName.isNullOrEmpty()) throw IllegalArgumentException("safeGetLong() columnName($columnName) isNullOrEmpty!")
        return getLong(getColumnIndexOrThrow(columnName))
    } catch (e: Exception) {
        WelderexLogApi.exception("AppDatabaseExtension", e)
    }

    return null
}

fun Cursor.safeGetShort(columnName: String?): Short? {
    try {
        if (columnName.isNullOrEmpty()) throw IllegalArgumentException("safeGetShort() columnName($columnName) isNullOrEmpty!")
        return getShort(getColumnIndexOrThrow(columnName))
    } catch (e: Exception) {
        WelderexLogApi.exception("AppDatabaseExtension", e)
    }

    return null
}

fun Cursor.safeGetString(columnName: String?): String? {
    try {
        if (columnName.isNullOrEmpty()) throw IllegalArgumentException("safeGetString() columnName($columnName) isNullOrEmpty!")
        return getString(getColumnIndexOrThrow(columnName))
    } catch (e: Exception) {
        WelderexLogApi.exception("AppDatabaseExtension", e)
    }

    return null
}
