/*
 * Wraps one native-backed lexicon, identified by dictId, behind LexiconApi. loadLexicon must run
 * first: when destPath is missing it converts the file at srcPath into destPath, then loads
 * destPath, and stores the outcome in lexiconLoadStatus. Every query method checks that flag and
 * returns null while it is false. Otherwise it forwards to an overload that also takes dictId, and
 * most turn empty byte results into null and other bytes into strings. close releases the lexicon
 * and clears the flag. The companion holds helpers that do not use dictId, including a path-based
 * load and an HTML search run under a lock.
 */
package welderex.hub

import com.welderex.ciku.BaseDaoLocalDict
import com.welderex.framework.api.WelderexAppEnvApi
import com.welderex.framework.api.WelderexAppFileApi
import com.welderex.log.api.WelderexLogApi

/**
 * srcPath is the input to convertDict and destPath the converted file that initDict loads; both
 * are passed on with !! only after an existence check on the same path.
 */
class LexiconDict(private var srcPath: String?, private var destPath: String?,
                  token: Int, private var dictId: Int) : BaseDaoLocalDict(), LexiconApi {
    /**
     * Written by loadLexicon, initDict and close; while it is false every query returns null
     * without calling the dictId overloads.
     */
    private var lexiconLoadStatus = false
    /**
     * The constructor argument is offset by a fixed constant, and only this offset value reaches
     * convertADict and loadADict; Int addition wraps silently on overflow.
     */
    private var token = token + 0x388ea81e

    /**
     * 按大端顺序读取第index个Int
     *
     * @param data  data
     * @param index index
     * @return int，data为空或index越界时返回-1
     */
    private fun readBigEndianInt(data: ByteArray?, index: Int): Int {
        // index counts whole 4-byte groups, so an index at or past size/4 returns -1. Each byte is
        // masked after shifting because Byte.toInt sign-extends: byte 0x80 becomes -128, and
        // without the mask its shifted value would spill ones into the higher bytes. The masked
        // parts never overlap, so adding them equals OR-ing them; for example, bytes 01 02 03 04
        // give 0x01020304 = 16909060.
        return if (data == null || index >= data.size / 4) {
            -1
        } else (data[index * 4].toInt() shl 24 and -0x1000000) +
                (data[index * 4 + 1].toInt() shl 16 and 0x00ff0000) +
                (data[index * 4 + 2].toInt() shl 8 and 0x0000ff00) +
                (data[index * 4 + 3].toInt() and 0x000000ff)
    }

    // 将data按每4字节一个大端Int拆分为列表
    override fun readIntList(data: ByteArray?): List<Int> {
        val list = ArrayList<Int>()
        // Null input yields an empty list rather than null.
        if (data != null) {
            // Integer division drops trailing bytes: 10 bytes give count 2, and the last 2 bytes
            // are ignored.
            val count = data.size / 4
            for (index in 0 until count) {
                list.add(readBigEndianInt(data, index))
            }
        }
        return list
    }

    override fun close() {
        WelderexLogApi.nLog("${logTag()}->releaseADict() lexicon path=$destPath lexiconLoadStatus=$lexiconLoadStatus")
        // Releasing only when loaded and then clearing the flag means a second close only logs and
        // does not release dictId again.
        if (lexiconLoadStatus) {
            releaseADict(dictId)
        }
        lexiconLoadStatus = false
    }

    override fun getDescription(): ByteArray? {
        if (!lexiconLoadStatus) {
            WelderexLogApi.eLog("${logTag()}->getDescription() failed lexiconLoadStatus=$lexiconLoadStatus dictId=$dictId!")
            return null
        }
        // Calls the overload that takes dictId; the native result is returned unchanged, empty or
        // not.
        return getDescription(dictId)
    }

    override fun searchByKey(key: String?): String? {
        if (!lexiconLoadStatus) {
            WelderexLogApi.eLog("${logTag()}->searchByKey() failed lexiconLoadStatus=$lexiconLoadStatus dictId=$dictId key=$key!")
            return null
        }
        // Null or empty keys return null without a lookup and without a log entry.
        if (key == null || key.isEmpty()) {
            return null
        }
        val buffer = searchByKey(dictId, key)
        // An empty buffer is treated like a miss and logged at debug level; otherwise the bytes
        // are decoded with Kotlin's String(ByteArray), which uses UTF-8.
        return if (buffer == null || buffer.isEmpty()) {
            WelderexLogApi.dLog("${logTag()}->searchByKey() failed lexicon path=$destPath dictId=$dictId key=$key!")
            null
        } else String(buffer)
    }

    override fun searchByKeyForPrefix(key: String?): String? {
        if (!lexiconLoadStatus) {
            WelderexLogApi.eLog("${logTag()}->searchByKeyForPrefix() failed lexiconLoadStatus=$lexiconLoadStatus dictId=$dictId key=$key!")
            return null
        }
        if (key == null || key.isEmpty()) {
            return null
        }
        // Same flow as searchByKey, but through the prefix-matching overload.
        val buffer = searchByKeyForPrefix(dictId, key)
        return if (buffer == null || buffer.isEmpty()) {
            WelderexLogApi.dLog("${logTag()}->searchByKeyForPrefix() failed dictId=$dictId lexicon path=$destPath key=$key!")
            null
        } else String(buffer)
    }

    override fun searchByKeyForUwid(key: String?): String? {
        if (!lexiconLoadStatus) {
            WelderexLogApi.eLog("${logTag()}->searchByKeyForUwid() failed lexiconLoadStatus=$lexiconLoadStatus dictId=$dictId key=$key!")
            return null
        }
        if (key == null || key.isEmpty()) {
            return null
        }
        val uwid = searchByKeyForUwid(dictId, key)
        // Only a positive id counts as found and is returned as decimal text, e.g. 42 gives "42";
        // zero and negative results give null.
        return if (uwid > 0) {
            uwid.toString()
        } else {
            WelderexLogApi.dLog("${logTag()}->searchByKeyForUwid() failed dictId=$dictId lexicon path=$destPath key=$key!")
            null
        }
    }

    override fun searchByKeyBytes(key: String?): ByteArray? {
        if (!lexiconLoadStatus) {
            WelderexLogApi.eLog("${logTag()}->searchByKeyForBuffer() failed lexiconLoadStatus=$lexiconLoadStatus dictId=$dictId key=$key!")
            return null
        }
        if (key == null || key.isEmpty()) {
            return null
        }
        // Uses the same lookup as searchByKey, but an empty array is passed back as is; only null
        // is treated as a miss.
        val buffer = searchByKey(dictId, key)
        return if (buffer == null) {
            WelderexLogApi.dLog("${logTag()}->searchByKeyForBuffer() failed dictId=$dictId lexicon path=$destPath key=$key!")
            null
        } else buffer
    }

    override fun searchSplitQuery(query: String?): String? {
        if (!lexiconLoadStatus) {
            WelderexLogApi.dLog("${logTag()}->searchSplitQuery() failed lexiconLoadStatus=$lexiconLoadStatus dictId=$dictId query=$query!")
            return null
        }
        if (query == null || query.isEmpty()) {
            return null
        }
        // The result is returned without an emptiness check, unlike the byte-based searches.
        return querySplit(dictId, query)
    }

    override fun loadLexicon(): Boolean {
        var status: Boolean

        //加载步骤分为两步：
        // 1.判断dest文件是否存在, 如果不存在的话，按下列步骤操作：
        //      a. convert
        //      b. adictInit
        // 2.如果存在的话，按照下一步骤操作：
        //      a. adictInit
        if (!WelderexAppFileApi.isFileExist(destPath)) {
            // Conversion runs only when destPath is absent, and loading is attempted only if it
            // succeeds.
            status = convertDict()
            if (status) {
                status = initDict()
            }
        } else {
            // An existing destPath is loaded as is, with no reconversion.
            status = initDict()
        }

        //加载不成功，应该删除目标文件
        if (!status) {
            // Removing destPath after any failure makes the next call take the convert branch
            // instead of loading the same file again.
            WelderexAppFileApi.deleteFileOrDir(destPath)
        }

        //保存词典加载状态
        lexiconLoadStatus = status
        return status
    }

    override fun searchSameKeys(key: String?): String? {
        if (!lexiconLoadStatus) {
            WelderexLogApi.eLog("${logTag()}->searchForSameKeys() failed lexiconLoadStatus=$lexiconLoadStatus dictId=$dictId key=$key!")
            return null
        }
        // A null or empty key gives null; otherwise the native string result is returned as is.
        return if (key == null || key.isEmpty()) {
            null
        } else searchForSameKeys(dictId, key)
    }

    override fun searchByKeyForIndex(key: String?): String? {
        if (!lexiconLoadStatus) {
            WelderexLogApi.eLog("${logTag()}->searchByKeyForIndex() failed lexiconLoadStatus=$lexiconLoadStatus dictId=$dictId key=$key!")
            return null
        }
        return if (key == null || key.isEmpty()) {
            null
        } else searchByKeyForIndex(dictId, key)
    }

    /**
     * Note the argument order: chapter_id first and dictId last, unlike the key searches, which
     * put dictId first.
     */
    override fun getChapter(chapter_id: Int): ByteArray? {
        return if (!lexiconLoadStatus) {
            WelderexLogApi.eLog("${logTag()}->getChapter() failed lexiconLoadStatus=$lexiconLoadStatus dictId=$dictId chapter_id=$chapter_id!")
            null
        } else getChapter(chapter_id, dictId)
    }

    /**
     * segid is forwarded with dictId last and the bytes are returned unchanged.
     */
    override fun searchBySegid(segid: Int): ByteArray? {
        return if (!lexiconLoadStatus) {
            WelderexLogApi.eLog("${logTag()}->searchBySegid() failed lexiconLoadStatus=$lexiconLoadStatus dictId=$dictId segid=$segid!")
            null
        } else searchBySegid(segid, dictId)
    }

    /**
     * startPos and endPos are forwarded unchecked; the chapter methods below follow the same
     * pattern, differing only in which overload they call.
     */
    override fun getChapterDuan(chapter_id: Int, startPos: Int, endPos: Int): String? {
        return if (!lexiconLoadStatus) {
            WelderexLogApi.eLog("${logTag()}->getChapterDuan() failed lexiconLoadStatus=$lexiconLoadStatus dictId=$dictId chapter_id=$chapter_id startPos=$startPos endPos=$endPos!")
            null
        } else getChapterDuan(chapter_id, startPos, endPos, dictId)
    }

    override fun getChapterJu(chapter_id: Int, startPos: Int, endPos: Int): String? {
        return if (!lexiconLoadStatus) {
            WelderexLogApi.eLog("${logTag()}->getChapterJu() failed lexiconLoadStatus=$lexiconLoadStatus dictId=$dictId chapter_id=$chapter_id startPos=$startPos endPos=$endPos!")
            null
        } else getChapterJu(chapter_id, startPos, endPos, dictId)
    }

    override fun getChapterShiwen(chapter_id: Int, startPos: Int, endPos: Int): String? {
        return if (!lexiconLoadStatus) {
            WelderexLogApi.eLog("${logTag()}->getChapterShiwen() failed lexiconLoadStatus=$lexiconLoadStatus dictId=$dictId chapter_id=$chapter_id startPos=$startPos endPos=$endPos!")
            null
        } else getChapterShiwen(chapter_id, startPos, endPos, dictId)
    }

    override fun getChapterSlice(chapter_id: Int, startPos: Int, endPos: Int): ByteArray? {
        return if (!lexiconLoadStatus) {
            WelderexLogApi.eLog("${logTag()}->getChapterSlice() failed lexiconLoadStatus=$lexiconLoadStatus dictId=$dictId chapter_id=$chapter_id startPos=$startPos endPos=$endPos!")
            null
        } else getChapterSlice(chapter_id, startPos, endPos, dictId)
    }

    override fun getChapterSegitems(chapter_id: Int, startPos: Int, endPos: Int): String? {
        return if (!lexiconLoadStatus) {
            WelderexLogApi.eLog("${logTag()}->getChapterSegitems() failed lexiconLoadStatus=$lexiconLoadStatus dictId=$dictId chapter_id=$chapter_id startPos=$startPos endPos=$endPos!")
            null
        } else getChapterSegitems(chapter_id, startPos, endPos, dictId)
    }

    /**
     * Takes no key and asks for the key listing of the whole lexicon, decoded to a string when it
     * is not empty.
     */
    override fun searchForKeys(): String? {
        if (!lexiconLoadStatus) {
            WelderexLogApi.eLog("${logTag()}->searchForKeys() failed lexiconLoadStatus=$lexiconLoadStatus dictId=$dictId!")
            return null
        }
        val buffer = searchForKeys(dictId)
        return if (buffer == null || buffer.isEmpty()) {
            WelderexLogApi.dLog("${logTag()}->searchForKeys() failed dictId=$dictId lexicon path=$destPath!")
            null
        } else String(buffer)
    }

    override fun searchByUwid(uwid: String?): String? {
        if (!lexiconLoadStatus) {
            WelderexLogApi.eLog("${logTag()}->searchByUwid() failed lexiconLoadStatus=$lexiconLoadStatus uwid=$uwid!")
            return null
        }
        if (uwid == null || uwid.isEmpty()) {
            return null
        }
        // toInt throws NumberFormatException for text that is not a plain Int, such as "12a", and
        // that exception reaches the caller.
        val buffer = searchByUwid(dictId, uwid.toInt())
        return if (buffer == null || buffer.isEmpty()) {
            WelderexLogApi.dLog("${logTag()}->searchByUwid() failed dictId=$dictId lexicon path=$destPath uwid=$uwid!")
            null
        } else String(buffer)
    }

    override fun searchByUwidForKey(uwid: String?): String? {
        if (!lexiconLoadStatus) {
            WelderexLogApi.eLog("${logTag()}->searchByUwidForKey() failed lexiconLoadStatus=$lexiconLoadStatus dictId=$dictId uwid=$uwid!")
            return null
        }
        if (uwid == null || uwid.isEmpty()) {
            return null
        }
        // Reverse of searchByKeyForUwid: maps a numeric id back to its key text, with the same
        // parsing rule as searchByUwid.
        val buffer = searchByUwidForKey(dictId, uwid.toInt())
        return if (buffer == null || buffer.isEmpty()) {
            WelderexLogApi.dLog("${logTag()}->searchByUwidForKey() failed dictId=$dictId lexicon path=$destPath uwid=$uwid!")
            null
        } else String(buffer)
    }

    override fun searchByCnClick(left: String?, right: String?): String? {
        if (!lexiconLoadStatus) {
            WelderexLogApi.eLog("${logTag()}->searchByCnClick() failed lexiconLoadStatus=$lexiconLoadStatus dictId=$dictId left=$left right=$right!")
            return null
        }
        // Null sides become empty strings, so clickCnMatch always gets two non-null arguments;
        // unlike other searches, empty input is not short-circuited.
        val first = left ?: ""
        val last = right ?: ""
        val message: ByteArray? = clickCnMatch(dictId, first, last)
        // Empty and null results both become null, and neither is logged here.
        return if (message == null || message.isEmpty()) null else String(message)
    }

    override fun getHighlightStructure(): ByteArray? {
        return if (!lexiconLoadStatus) {
            WelderexLogApi.eLog("${logTag()}->getHighlightStructure() failed lexiconLoadStatus=$lexiconLoadStatus dictId=$dictId!")
            null
        } else getHighlightStructure(dictId)
    }

    override fun getChapterHighlightItems(chapter_id: Int, startPos: Int, endPos: Int): String? {
        return if (!lexiconLoadStatus) {
            WelderexLogApi.eLog("${logTag()}->getChapterHighlightItems() failed lexiconLoadStatus=$lexiconLoadStatus dictId=$dictId chapter_id=$chapter_id startPos=$startPos endPos=$endPos!")
            null
        } else getChapterHighlightItems(chapter_id, startPos, endPos, dictId)
    }

    /**
     * The forwarded call spells the name getChapterAudioHighlightitems with a lowercase i.
     */
    override fun getChapterAudioHighlightItems(chapter_id: Int, startPos: Int, endPos: Int): String? {
        return if (!lexiconLoadStatus) {
            WelderexLogApi.eLog("${logTag()}->getChapterAudioHighlightitems() failed lexiconLoadStatus=$lexiconLoadStatus dictId=$dictId chapter_id=$chapter_id startPos=$startPos endPos=$endPos!")
            null
        } else getChapterAudioHighlightitems(chapter_id, startPos, endPos, dictId)
    }


    override fun convertDict(): Boolean {
        val start = System.currentTimeMillis()
        val status: Boolean
        if (WelderexAppFileApi.isFileExist(srcPath)) {
            // Passed to convertADict as 1 or 0.
            val isShangdi = if (WelderexAppEnvApi.isShangdi()) 1 else 0
            val code = convertADict(isShangdi, srcPath!!, destPath!!, token)
            // Any non-negative code counts as success.
            status = code >= 0
            // srcPath is deleted after every conversion attempt, successful or not, so a second
            // conversion needs a new source file.
            WelderexAppFileApi.deleteFileOrDir(srcPath)

            //如果不成功，应该删除目标文件
            if (!status) {
                // Leaves no partial destPath behind for loadLexicon or initDict to load.
                WelderexAppFileApi.deleteFileOrDir(destPath)
            }
            val end = System.currentTimeMillis()
            WelderexLogApi.nLog("${logTag()}->convertDict() $destPath status=$status consume=${end - start}")
        } else {
            status = false
            // With no source file, destPath is not touched and false is returned.
            WelderexLogApi.nLog("${logTag()}->convertDict() failed $srcPath not exist")
        }
        return status
    }

    override fun initDict(): Boolean {
        val start = System.currentTimeMillis()
        val status: Boolean
        if (WelderexAppFileApi.isFileExist(destPath)) {
            // The flag is 1 when isShangdi() is true; otherwise it is 1 only when
            // getAppLexiconType() returns 1, and 0 for any other type.
            val isShangdi = if (!WelderexAppEnvApi.isShangdi()) {
                if (WelderexAppEnvApi.getAppLexiconType() == 1) 1 else 0
            } else 1
            val code = loadADict(isShangdi, dictId, destPath!!, token)
            // Only -1 counts as failure here, so codes such as 0 or -2 are treated as loaded,
            // unlike the >= 0 test in convertDict.
            status = code != -1
            val end = System.currentTimeMillis()
            WelderexLogApi.nLog("${logTag()}->initDict() $destPath status=$status consume=${end - start}")
        } else {
            status = false
            WelderexLogApi.eLog("${logTag()}->initDict() failed $destPath not Exist!")
        }
        // initDict sets the flag itself, so calling it directly also enables or disables the
        // queries.
        lexiconLoadStatus = status
        return status
    }

    /**
     * logTag is private to the companion but reachable from instance methods, which use it as the
     * prefix of every log line.
     */
    companion object LexiconHelper {

        /**
         * The simple class name is computed on the first logTag call and reused afterwards.
         */
        private val classNameLazy = lazy { LexiconDict::class.java.simpleName }
        private val lockName = "lexcion_search_lock"
        /**
         * Null or empty input returns null without calling getNormalizeKey.
         */
        fun normalizeKey(query: String?): String? {
            return if (query == null || query.isEmpty()) {
                null
            } else BaseDaoLocalDict.getNormalizeKey(query)
        }

        fun releaseHddict(): Int {
            return BaseDaoLocalDict.freeHddict()
        }

        /**
         * Returns -1 when either argument is null or empty; otherwise it returns whatever
         * getMaskKey computes.
         */
        fun computeMaskKey(pubkey: String?, sn: String?): Int {
            return if (pubkey == null || pubkey.isEmpty() || sn == null || sn.isEmpty()) -1 else BaseDaoLocalDict.getMaskKey(pubkey, sn)
        }

        private fun logTag(): String {
            return classNameLazy.value
        }

        /**
         * Loads by path without a dictId, and only after checking that the file exists.
         */
        fun loadHdDict(destPath: String?): Boolean {
            val start = System.currentTimeMillis()
            val status: Boolean
            if (WelderexAppFileApi.isFileExist(destPath)) {
                val code = BaseDaoLocalDict.loadHddict(destPath!!)
                // Success is a non-negative code, the same rule as convertDict.
                status = code >= 0
                val end = System.currentTimeMillis()
                WelderexLogApi.nLog("${logTag()}->loadHdDict() $destPath status=$status consume=${end - start}")
            } else {
                status = false
                WelderexLogApi.nLog("${logTag()}->loadHdDict() failed $destPath not exist")
            }

            return status
        }

        fun searchHtml(query: String?): ByteArray? {
            // Every searchHtml call locks on the same lockName string object, so concurrent
            // callers reach hddictSearchHtml one at a time; empty queries return null inside the
            // lock.
            synchronized(lockName) { return if (query == null || query.isEmpty()) null else BaseDaoLocalDict.hddictSearchHtml(query) }
        }
    }
}
