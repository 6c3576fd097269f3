/*
 * Keeps the old object-style UTF-8 size calls only as compile errors that point callers to Okio's
 * String.utf8Size extension, to which each one delegates.
 */
package welderex.hub

import okio.utf8Size

/**
 * Utilities for computing UTF8 size of strings.
 */
@Deprecated("changed in Okio 2.x")
object Utf8Sizes {
  @Deprecated(
      message = "moved to extension function",
      replaceWith = ReplaceWith("string.utf8Size()", "okio.utf8Size"),
      level = DeprecationLevel.ERROR
  )
  fun utf8Size(string: String): Long = string.utf8Size()

  @Deprecated(
      message = "moved to extension function",
      replaceWith = ReplaceWith("string.utf8Size(beginIndex, endIndex)", "okio.utf8Size"),
      level = DeprecationLevel.ERROR
  )
  /**
   * Counts the UTF-8 bytes of the characters from beginIndex up to endIndex, using Okio's ranged
   * extension.
   */
  fun utf8SizeRange(string: String, beginIndex: Int, endIndex: Int): Long =
      string.utf8Size(beginIndex, endIndex)
}
