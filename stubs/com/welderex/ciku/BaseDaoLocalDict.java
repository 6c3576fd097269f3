// Stand-in for com.welderex.ciku.BaseDaoLocalDict, the native dictionary engine (a JNI library with
// no JVM build). It serves a plain text dictionary whose lines are key<TAB>uwid<TAB>json:
// convertADict copies the source into the destination, loadADict reads it under its dictId,
// releaseADict drops it, and the key, prefix, uwid, index, same-key and all-keys look-ups answer
// from it. What that form has no place for (description, split, click match, chapters, segments,
// highlights, the hd dictionary, mask keys) answers "nothing found". The token and the isShangdi
// flag are passed along and decoded by nothing.
package com.welderex.ciku;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BaseDaoLocalDict {
    private static final int KEY = 0;
    private static final int UWID = 1;
    private static final int JSON = 2;

    /** Loaded dictionaries by dictId; each entry is {key, uwid, json}, in file order. */
    private static final Map<Integer, List<String[]>> DICTS = new ConcurrentHashMap<>();

    /** 0 when src was copied to dest, -1 otherwise. */
    public int convertADict(int isShangdi, String src, String dest, int token) {
        try {
            Files.copy(new File(src).toPath(), new File(dest).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** 0 when dest was read under dictId; -1 when it cannot be read or a line lacks its two tabs. */
    public int loadADict(int isShangdi, int dictId, String dest, int token) {
        List<String[]> entries = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(new File(dest).toPath(), StandardCharsets.UTF_8)) {
                if (line.isEmpty()) {
                    continue;
                }
                String[] fields = line.split("\t", 3);
                if (fields.length < 3) {
                    return -1;
                }
                entries.add(fields);
            }
        } catch (IOException e) {
            return -1;
        }
        DICTS.put(dictId, entries);
        return 0;
    }

    public void releaseADict(int dictId) {
        DICTS.remove(dictId);
    }

    public byte[] getDescription(int dictId) {
        return null;
    }

    /** The json of the first entry with this key. */
    public byte[] searchByKey(int dictId, String key) {
        return bytes(find(dictId, KEY, key, JSON));
    }

    /** The lines of the entries whose key starts with key, one a line. */
    public byte[] searchByKeyForPrefix(int dictId, String key) {
        StringBuilder lines = new StringBuilder();
        for (String[] entry : entries(dictId)) {
            if (entry[KEY].startsWith(key)) {
                appendLine(lines, String.join("\t", entry));
            }
        }
        return lines.length() == 0 ? null : bytes(lines.toString());
    }

    /** The uwid of the first entry with this key; 0 when none (or not a number). */
    public int searchByKeyForUwid(int dictId, String key) {
        try {
            String uwid = find(dictId, KEY, key, UWID);
            return uwid == null ? 0 : Integer.parseInt(uwid);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String querySplit(int dictId, String query) {
        return null;
    }

    /** The lines of all entries with this key, one a line. */
    public String searchForSameKeys(int dictId, String key) {
        StringBuilder lines = new StringBuilder();
        for (String[] entry : entries(dictId)) {
            if (entry[KEY].equals(key)) {
                appendLine(lines, String.join("\t", entry));
            }
        }
        return lines.length() == 0 ? null : lines.toString();
    }

    /** The position (from 0) of the first entry with this key. */
    public String searchByKeyForIndex(int dictId, String key) {
        List<String[]> entries = entries(dictId);
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i)[KEY].equals(key)) {
                return String.valueOf(i);
            }
        }
        return null;
    }

    public byte[] getChapter(int chapterId, int dictId) {
        return null;
    }

    public byte[] searchBySegid(int segid, int dictId) {
        return null;
    }

    public String getChapterDuan(int chapterId, int start, int end, int dictId) {
        return null;
    }

    public String getChapterJu(int chapterId, int start, int end, int dictId) {
        return null;
    }

    public String getChapterShiwen(int chapterId, int start, int end, int dictId) {
        return null;
    }

    public byte[] getChapterSlice(int chapterId, int start, int end, int dictId) {
        return null;
    }

    public String getChapterSegitems(int chapterId, int start, int end, int dictId) {
        return null;
    }

    /** Every key once, in file order, one a line. */
    public byte[] searchForKeys(int dictId) {
        Set<String> keys = new LinkedHashSet<>();
        for (String[] entry : entries(dictId)) {
            keys.add(entry[KEY]);
        }
        return keys.isEmpty() ? null : bytes(String.join("\n", keys));
    }

    /** The json of the entry with this uwid. */
    public byte[] searchByUwid(int dictId, int uwid) {
        return bytes(find(dictId, UWID, String.valueOf(uwid), JSON));
    }

    /** The key of the entry with this uwid. */
    public byte[] searchByUwidForKey(int dictId, int uwid) {
        return bytes(find(dictId, UWID, String.valueOf(uwid), KEY));
    }

    public byte[] clickCnMatch(int dictId, String left, String right) {
        return null;
    }

    public byte[] getHighlightStructure(int dictId) {
        return null;
    }

    public String getChapterHighlightItems(int chapterId, int start, int end, int dictId) {
        return null;
    }

    public String getChapterAudioHighlightitems(int chapterId, int start, int end, int dictId) {
        return null;
    }

    /** The key trimmed and in lower case. */
    public static String getNormalizeKey(String key) {
        return key.trim().toLowerCase(Locale.ROOT);
    }

    public static int freeHddict() {
        return 0;
    }

    public static int getMaskKey(String pubkey, String sn) {
        return -1;
    }

    public static int loadHddict(String path) {
        return -1;
    }

    public static byte[] hddictSearchHtml(String query) {
        return null;
    }

    private static List<String[]> entries(int dictId) {
        List<String[]> entries = DICTS.get(dictId);
        return entries == null ? Collections.<String[]>emptyList() : entries;
    }

    /** Field answer of the first entry whose field by equals value, or null. */
    private static String find(int dictId, int by, String value, int answer) {
        for (String[] entry : entries(dictId)) {
            if (entry[by].equals(value)) {
                return entry[answer];
            }
        }
        return null;
    }

    private static void appendLine(StringBuilder lines, String line) {
        if (lines.length() > 0) {
            lines.append('\n');
        }
        lines.append(line);
    }

    private static byte[] bytes(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }
}
