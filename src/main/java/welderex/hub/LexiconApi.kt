/*
 * Declares the engine calls behind the dictionary. Lookups take a key, a uwid, a segid or a split
 * query and answer with text, bytes or null. Chapter calls take a chapter id with a start and an
 * end position. loadLexicon, convertDict and initDict report success as a Boolean.
 */
package welderex.hub

/**
 * The lexicon calls that LexiconDict answers from the dictionary engine.
 */
interface LexiconApi {
    /**
     * The data may be null, so an implementation has to decide what list a null input yields.
     */
    fun readIntList(data: ByteArray?): List<Int>
    fun close()
    fun getDescription(): ByteArray?
    fun searchByKey(key: String?): String?
    fun searchByKeyForPrefix(key: String?): String?
    fun searchByKeyForUwid(key: String?): String?
    fun searchByKeyBytes(key: String?): ByteArray?
    fun searchSplitQuery(query: String?): String?
    fun loadLexicon(): Boolean
    fun searchSameKeys(key: String?): String?
    fun searchByKeyForIndex(key: String?): String?
    fun getChapter(chapter_id: Int): ByteArray?
    fun searchBySegid(segid: Int): ByteArray?
    fun getChapterDuan(chapter_id: Int, startPos: Int, endPos: Int): String?
    fun getChapterJu(chapter_id: Int, startPos: Int, endPos: Int): String?
    fun getChapterShiwen(chapter_id: Int, startPos: Int, endPos: Int): String?
    fun getChapterSlice(chapter_id: Int, startPos: Int, endPos: Int): ByteArray?
    fun getChapterSegitems(chapter_id: Int, startPos: Int, endPos: Int): String?
    fun searchForKeys(): String?
    fun searchByUwid(uwid: String?): String?
    fun searchByUwidForKey(uwid: String?): String?
    fun searchByCnClick(left: String?, right: String?): String?
    fun getHighlightStructure(): ByteArray?
    fun getChapterHighlightItems(chapter_id: Int, startPos: Int, endPos: Int): String?
    fun getChapterAudioHighlightItems(chapter_id: Int, startPos: Int, endPos: Int): String?
    fun convertDict(): Boolean
    fun initDict(): Boolean
}
