/*
 * Robolectric tests cover the dictionary data layer. They check the upgrade clean-up in
 * DigitizeTool, entry HTML and search-key helpers, LocalDictParser on tab-separated lines and JSON
 * entries, WordParser on server replies, the file-backed LexiconDict, and the suggestion
 * subclasses. Preferences are read through AppSettings.prefs() on each access so the test sees
 * what the parsers stored. reset() turns DictConfig.pronounceAsArray off after each test because
 * one test switches it on.
 */
package welderex.hub

import android.util.Log
import cn.telleto.android.digitize.dictionary.Word
import cn.telleto.android.digitize.memo.MemoItem
import cn.telleto.android.digitize.suggestion.BaseSuggestion.SuggestionType
import cn.telleto.android.digitize.suggestion.DefaultSuggestion
import cn.telleto.android.digitize.suggestion.GroupSuggestion
import cn.telleto.android.digitize.tools.DigitizeTool
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DictionaryDataTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each access asks AppSettings again instead of keeping the first instance.
     */
    private val prefs get() = AppSettings.prefs()

    @After
    fun reset() {
        DictConfig.pronounceAsArray = false
    }

    @Test
    fun upgradeCleanUpRunsOnceBelow282() {
        // Mutable package info lets the test change the installed versionCode between runs.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        val sound = FileUtils.getSoundDir()
        val number = FileUtils.getNumberDir()
        var last = 0
        // Each pass recreates both directories, sets the installed version and runs the clean-up.
        // lastVersion then reads the previous pass's version (0 at first), and the directories go
        // only when that was below 282. So passes 281 and 282 delete them and pass 300 keeps them.
        for (installed in listOf(281, 282, 300)) {
            File(sound, "a/b.mp3").apply { parentFile!!.mkdirs(); writeText("x") }
            number.mkdirs()
            info.versionCode = installed
            DigitizeTool.deleteInvalidFile()
            assertEquals(last, AppSettings.getInstance().lastVersion)
            assertEquals(last < 282, !sound.exists() && !number.exists())
            last = installed
        }
        // both columns were added once: the second run (last 281) found them and altered nothing
        MemoDatabase.getDatabase().execSQL("INSERT INTO memo_detail (key, wid, data, type) VALUES ('k', '1', 'd', 't')")
        assertTrue(ShadowLog.getLogsForTag("DigitizeTool").none { it.type == Log.ERROR })
    }

    @Test
    fun entryHtml() {
        val data = LocalDictParser.parseInsideData("""{"key":"字","structure":"左右","huanum":"6","wubi":"PBF","bushou":"宀"}""")
        val f = "<font color='#70EF08'>"
        // The key is trimmed, the labelled fields come in green font tags, and the definition's
        // line breaks, CRLF included, become <br/>.
        assertEquals("<br/>字<br/>${f}【结构】</font>左右${f}【笔画】</font>6<br/>${f}【五笔】</font>PBF${f}【部首】</font>宀\n<br/>一<br/>二",
            DigitizeTool.getEntryHtml(InsideEntry(" 字\n", "一\r\n二", data), true, false))
        // With the other flags and a blank definition, the HTML ends in a newline and two breaks.
        assertEquals("\n<br/><br/>", DigitizeTool.getEntryHtml(InsideEntry(null, " ", data), false, true).takeLast(11))
        assertEquals("", DigitizeTool.handlerTag(null))
        assertEquals("a<br/>b", DigitizeTool.getSuggDefineHtml("q", "a\nb"))
        // Dashes and spaces are dropped; a key of only dashes gives "", while an empty key gives
        // null.
        assertEquals("ab1字", DigitizeTool.updateSearchKey("a-b 1字"))
        assertEquals("", DigitizeTool.updateSearchKey("--"))
        assertNull(DigitizeTool.updateSearchKey(""))
        assertEquals("k", DigitizeTool.getSoundKey("k"))
    }

    @Test
    fun parsesEntriesLinesAndStrokes() {
        // "pron" is an array with the flag set, an object of entries without; a pronunciation needs
        // a sound code ("scode", else "sc") or a url
        val prons = """[{"scode":"s1","pinyin":"zi"},{"sc":"s2"},{"url":"u"},{"pinyin":"no sound"},1]"""
        DictConfig.pronounceAsArray = true
        // Of the five items, the three with scode, sc or url count; the pinyin-only one and the
        // bare number are skipped.
        assertEquals(3, LocalDictParser.parseInsideData("""{"key":"k","pron":$prons}""")!!.pronounceList.size)
        // With the flag on, an object given as pron yields a null list.
        assertNull(LocalDictParser.parseInsideData("""{"key":"k","pron":{"a":{"sc":"s"}}}""")!!.pronounceList)
        DictConfig.pronounceAsArray = false
        // With the flag off, entries a and b count and the empty c is skipped; the line's third
        // tab field is the JSON.
        assertEquals(2, LocalDictParser.parseInsideDataLine("x\t1\t{\"key\":\"k\",\"pron\":{\"a\":{\"sc\":\"s\"},\"b\":{\"url\":\"u\"},\"c\":{}}}")!!.pronounceList.size)
        // One entry that is not an object makes the whole list null.
        assertNull(LocalDictParser.parseInsideData("""{"key":"k","pron":{"a":{"sc":"s"},"b":"x"}}""")!!.pronounceList)
        for (bad in listOf("""{"word":"no key"}""", "[]", "{", null)) assertNull(LocalDictParser.parseInsideData(bad))
        // A line with only two fields gives null.
        assertNull(LocalDictParser.parseInsideDataLine("k\t{\"key\":\"k\"}"))

        val word = Word().apply { uwid = "7" }
        // The same Word is filled and returned; the empty uwid field keeps its existing 7.
        assertSame(word, LocalDictParser.fillWordFromLine(word, "k\t\t{}"))
        assertEquals("k" to "7", word.key to word.uwid)
        // Without tabs the key stays null; a null line returns null.
        assertNull(LocalDictParser.fillWordFromLine(Word(), "no tabs").key)
        assertNull(LocalDictParser.fillWordFromLine(word, null))
        assertEquals("k" to "5", LocalDictParser.parseWord("k\t5\t{}")!!.let { it.key to it.uwid })
        assertNull(LocalDictParser.parseWord("k\t5"))

        // Each line maps its second field to its first. Lines without a tab are skipped, and a
        // last line without a trailing newline is dropped.
        assertEquals(mapOf("b" to "a"), LocalDictParser.parseTabMap("a\tb\nc\nd\te\n"))
        assertEquals(mapOf("b" to "a", "d" to "c"), LocalDictParser.parseTabMap("a\tb\nc\td\nlast\tdropped"))

        val memo = MemoItem()
        // A three-field line returns a new MemoItem, while a one-field line returns the passed
        // one.
        assertNotSame(memo, LocalDictParser.fillMemoItemFromLine(memo, "k\tw\td"))
        assertSame(memo, LocalDictParser.fillMemoItemFromLine(memo, "k"))
        assertNull(LocalDictParser.parseMemoItem("k\tw"))
        val record = DictRecord()
        assertSame(record, LocalDictParser.fillDataFromLine(record, "k\tw\td"))
        // A null record gives null even for a valid line.
        assertNull(LocalDictParser.fillDataFromLine(null, "k\tw\td"))

        // A stroke needs a non-empty word, an sorder field and an object as JSON.
        val stroke = LocalDictParser.parseWordStroke("字", """{"sorder":"1,2","pinyins":"zi","cvec":"c"}""")!!
        assertEquals(listOf("字", "1,2", "zi", "c"), listOf(stroke.word, stroke.sorder, stroke.pinyins, stroke.cvec))
        assertNull(LocalDictParser.parseWordStroke("字", """{"pinyins":"zi"}"""))
        assertNull(LocalDictParser.parseWordStroke("", """{"sorder":"1"}"""))
        assertNull(LocalDictParser.parseWordStroke("字", "[1]"))
    }

    @Test
    fun serverResultsNeedFreshSnAndKeepTimes() {
        // Seconds are stored as milliseconds, 1500 → 1500000, and the endtime string parses the
        // same way.
        assertEquals(1, WordParser.parseSyncResult("""{"status":"0","sn":5,"starttime":1500,"endtime":"2000"}"""))
        assertEquals(1500000L to 2000000L, prefs.getLong("start_time", 0) to prefs.getLong("end_time", 0))
        // a replayed, missing or unreadable sn fails, and nothing is saved then
        for (bad in listOf("""{"status":"0","sn":5,"starttime":9}""", """{"status":"3","starttime":9}""", """{"status":"4","sn":"x"}"""))
            // The replayed sn 5, status 3 with no sn and status 4 with "x" each return 2.
            assertEquals(2, WordParser.parseSyncResult(bad))
        assertEquals(1500000L, prefs.getLong("start_time", 0))
        // Status 2 gives 3; an unknown status, an array and empty input give 2.
        assertEquals(listOf(3, 2, 2, 2), listOf("""{"status":"2"}""", """{"status":"9"}""", "[1]", "").map { WordParser.parseSyncResult(it) })
        // the check keeps its own sn sequence
        assertEquals(listOf(0, 1, 2, 1, 1), listOf("""{"status":"0","sn":1}""", """{"status":"0","sn":1}""", """{"status":"2"}""", "x", null)
            .map { WordParser.parseCheckResult(it) })

        // A fresh sn 6 stores the numeric exp_in_day_count and cert and skips the non-number
        // count. The word takes uwid 5 from the detail string but its key from the outer "k".
        val word = WordParser.parseWord("""{"status":"0","sn":6,"key":"k","exp_in_day_count":3,"exp_out_day_count":"x","cert":"C","detail":"{\"uwid\":\"5\",\"key\":\"d\"}"}""", true, "s")!!
        assertEquals(listOf("k", "5", "word"), listOf(word.key, word.uwid, word.type))
        assertEquals(3, prefs.getInt("exp_in_day_count", 0))
        assertFalse(prefs.contains("exp_out_day_count"))
        assertEquals("C", prefs.getString("cert", null))
        // Repeating sn 6 with null as the third argument returns null.
        assertNull(WordParser.parseWord("""{"status":"0","sn":6,"key":"k"}""", true, null))
        // State 1 keeps the key; state 2 returns a word with a null key.
        assertEquals("s", WordParser.parseWord("""{"state":"1","key":"s"}""", true, null)!!.key)
        assertNull(WordParser.parseWord("""{"state":"2","key":"s"}""", true, null)!!.key)
        // With false, status 5 still returns the key, with type "word".
        assertEquals("n" to "word", WordParser.parseWord("""{"status":"5","key":"n"}""", false, null)!!.let { it.key to it.type })
        assertTrue(LocaleTag.formatTime(0, null).matches(Regex("""\d{4}-\d\d-\d\d \d\d:\d\d:\d\d""")))
    }

    @Test
    fun lexiconConvertsLoadsAndSearches() {
        val src = File(app.filesDir, "src.txt")
        val dest = File(app.filesDir, "dict.dat")
        // Three source lines, two of which share the key "ab".
        src.writeText("ab\t12\t{\"key\":\"ab\"}\nab\t13\t{}\nac\t14\t{\"key\":\"ac\"}\n")
        val dict = LexiconDict(src.path, dest.path, 0, 1)
        // Before loading, searches return null.
        assertNull(dict.searchByKey("ab"))
        // Loading writes dest from src and removes src.
        assertTrue(dict.loadLexicon())
        assertTrue(dest.exists() && !src.exists())
        assertEquals("{\"key\":\"ab\"}", dict.searchByKey("ab"))
        assertEquals("12", dict.searchByKeyForUwid("ab"))
        assertEquals("ac", dict.searchByUwidForKey("14"))
        assertEquals("{\"key\":\"ac\"}", dict.searchByUwid("14"))
        // The index is the 0-based line position, so "ac" on the third line is "2".
        assertEquals("2", dict.searchByKeyForIndex("ac"))
        // Every line for the key is returned, joined by newlines; searchForKeys lists each
        // distinct key once.
        assertEquals("ab\t12\t{\"key\":\"ab\"}\nab\t13\t{}", dict.searchSameKeys("ab"))
        assertEquals("ab\nac", dict.searchForKeys())
        assertNull(dict.searchByKeyForPrefix("b"))
        dict.close()
        // After close(), searches return null.
        assertNull(dict.searchForKeys())
        // an existing destination is loaded as it is; a source that does not load leaves no destination
        val again = LexiconDict(null, dest.path, 0, 1)
        assertTrue(again.loadLexicon())
        assertEquals("ab\t12\t{\"key\":\"ab\"}\nab\t13\t{}\nac\t14\t{\"key\":\"ac\"}", again.searchByKeyForPrefix("a"))
        again.close()
        src.writeText("no tabs\n")
        val bad = File(app.filesDir, "bad.dat")
        // A source with no tab-separated line fails and leaves no destination, and a second try
        // fails too.
        assertFalse(LexiconDict(src.path, bad.path, 0, 2).loadLexicon())
        assertFalse(bad.exists())
        assertFalse(LexiconDict(src.path, bad.path, 0, 2).loadLexicon())

        // Keys are trimmed and lowercased; an empty key gives null.
        assertEquals("ab" to null, LexiconDict.normalizeKey(" AB ") to LexiconDict.normalizeKey(""))
        assertEquals(-1, LexiconDict.computeMaskKey(null, "1"))
        assertFalse(LexiconDict.loadHdDict(bad.path))
        assertNull(LexiconDict.searchHtml(""))
    }

    @Test
    fun suggestionTypeAndTextBelongToSubclass() {
        val d = DefaultSuggestion().apply { setDisplayText("d"); hint = "h" }
        val g = GroupSuggestion().apply { setGroupHint("g"); hint = "h" }
        // Each subclass answers only its own text: display text for the default one and the group
        // hint for the group one, while the hint property shows up in neither.
        assertEquals(listOf(SuggestionType.DEFAULT, "d", null, null), listOf(d.type, d.displayText, d.hintText, d.altText))
        assertEquals(listOf(SuggestionType.GROUP, null, "g", null), listOf(g.type, g.displayText, g.hintText, g.altText))
    }
}
