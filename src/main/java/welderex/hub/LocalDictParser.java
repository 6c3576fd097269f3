/*
 * Turns dictionary text into model objects. Lines of the form key, tab, id, tab, JSON payload
 * become Word, MemoItem or DictRecord entries. JSON payloads become InsideData with its
 * pronunciations, or a WordStroke, and value-tab-key text becomes a map. The line parsers share
 * the same two-tab split, and parseInsideDataLine hands its payload to parseInsideData. Failures
 * are logged under TAG and turned into a null result instead of being thrown.
 */
package welderex.hub;

import cn.telleto.android.digitize.dictionary.Word;
import cn.telleto.android.digitize.dictionary.WordStroke;
import cn.telleto.android.digitize.inside.InsideAssistData;
import cn.telleto.android.digitize.inside.InsideData;
import cn.telleto.android.digitize.inside.InsidePronounce;
import cn.telleto.android.digitize.memo.MemoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalDictParser {
    /**
     * Log tag passed to Logger.error in each catch block.
     */
    private static final String TAG = "LocalDictParser";

    /**
     * Returns null when the text is not a JSON object or when item.check() rejects the filled
     * item, and keeps the raw text on the item via setData. DictConfig.pronounceAsArray picks
     * whether "pron" is read as a JSON array or as an object whose values are pronunciation
     * objects.
     */
    public static InsideData parseInsideData(String data) {
        JSONObject json = JsonUtils.parseObject(data);
        if (json == null)
            return null;

        InsideData item = new InsideData();

        String type = JsonUtils.getString(json, "type");
        String parentID = JsonUtils.getString(json, "parentID");
        String uwid = JsonUtils.getString(json, "uwid");
        String key = JsonUtils.getString(json, "key");
        String word = JsonUtils.getString(json, "word");
        String def = JsonUtils.getString(json, "def");
        String prev = JsonUtils.getString(json, "prev");
        String next = JsonUtils.getString(json, "next");
        String structure = JsonUtils.getString(json, "structure");
        String huanum = JsonUtils.getString(json, "huanum");
        String bushou = JsonUtils.getString(json, "bushou");
        String wubi = JsonUtils.getString(json, "wubi");
        String bihua = JsonUtils.getString(json, "bihua");
        List<InsidePronounce> pronounceList;
        if (DictConfig.pronounceAsArray)
            pronounceList = parsePronounceArray(JsonUtils.getArray(json, "pron"));
        else
            pronounceList = parsePronounceObject(JsonUtils.getObject(json, "pron"));

        item.setType(type);
        item.setParentId(parentID);
        item.setWid(uwid);
        item.setKey(key);
        item.setWord(word);
        item.setDef(def);
        item.setPrev(prev);
        item.setNext(next);
        item.setStructure(structure);
        item.setHuanum(huanum);
        item.setBushou(bushou);
        item.setWubi(wubi);
        item.setBihua(bihua);
        item.setPronounceList(pronounceList);
        item.setData(data);
        if (item.check()) {
            return item;
        } else {
            return null;
        }
    }

    /**
     * Entries failing pron.check() are skipped and the list is created lazily, so an array with no
     * valid entry yields null, not an empty list. Any exception logs and returns null, dropping
     * entries already collected, because result is assigned only after the loop.
     */
    private static List<InsidePronounce> parsePronounceArray(JSONArray array) {
        if (array == null)
            return null;

        List<InsidePronounce> result = null;
        List<InsidePronounce> list = null;
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject pronounceObject = JsonUtils.getObjectAt(array, i);
                InsidePronounce pron = new InsidePronounce();
                pron.setLang(JsonUtils.getString(pronounceObject, "lang"));
                String scode = JsonUtils.getString(pronounceObject, "scode");
                // When "scode" gives an empty value, the short key "sc" is tried instead.
                if (StringUtils.isEmpty(scode))
                    scode = JsonUtils.getString(pronounceObject, "sc");
                pron.setScode(scode);
                pron.setSymbol(JsonUtils.getString(pronounceObject, "pinyin"));
                pron.setVersion(JsonUtils.getString(pronounceObject, "v"));
                pron.setUrl(JsonUtils.getString(pronounceObject, "url"));

                if (pron.check()) {
                    if (list == null)
                        list = new ArrayList<>();
                    list.add(pron);
                }
            }
            result = list;
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return result;
    }

    /**
     * Same rules as the array form, but walks the object's keys, and an object with no keys
     * returns null at once.
     */
    private static List<InsidePronounce> parsePronounceObject(JSONObject obj) {
        if (obj == null)
            return null;

        List<InsidePronounce> result = null;
        List<InsidePronounce> list = null;
        try {
            JSONArray keys = JsonUtils.getKeys(obj);
            if (keys == null || keys.length() <= 0)
                return null;

            for (int i = 0; i < keys.length(); i++) {
                String key = keys.getString(i);
                // getJSONObject throws if the value is not an object, sending the whole call to
                // the catch and a null result.
                JSONObject pronounceObject = obj.getJSONObject(key);
                InsidePronounce pron = new InsidePronounce();
                pron.setLang(JsonUtils.getString(pronounceObject, "lang"));
                String scode = JsonUtils.getString(pronounceObject, "scode");
                if (StringUtils.isEmpty(scode))
                    scode = JsonUtils.getString(pronounceObject, "sc");
                pron.setScode(scode);
                pron.setSymbol(JsonUtils.getString(pronounceObject, "pinyin"));
                pron.setVersion(JsonUtils.getString(pronounceObject, "v"));
                pron.setUrl(JsonUtils.getString(pronounceObject, "url"));

                if (pron.check()) {
                    if (list == null)
                        list = new ArrayList<>();
                    list.add(pron);
                }
            }
            result = list;
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return result;
    }

    /**
     * Fills an existing Word in place and returns it. A line without two tabs leaves the word
     * unchanged, and a null line throws inside the try and yields null.
     */
    public static Word fillWordFromLine(Word word, String line) {
        if (word == null)
            return null;

        try {
            int firstPos = line.indexOf('\t');
            // With no first tab, firstPos is -1 and this search starts at 0, so the check below
            // must test both positions.
            int secondPos = line.indexOf('\t', firstPos + 1);
            // For "k\tw1\t{}", firstPos is 1 and secondPos is 4, giving key "k", uwid "w1" and
            // payload "{}".
            if (secondPos != -1 && firstPos != -1) {
                String key = line.substring(0, firstPos);
                word.setKey(key);

                // Adjacent tabs (secondPos - firstPos == 1) mean an empty id, so setUwid is not
                // called and the Word keeps whatever uwid it had.
                if (secondPos - firstPos > 1) {
                    String uwid = line.substring(firstPos + 1, secondPos);
                    word.setUwid(uwid);
                }
                String inside = line.substring(secondPos + 1);
                word.setInsideJsonData(inside);
            }

            return word;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    /**
     * Same split as fillWordFromLine, but builds a new Word and returns null instead of a partial
     * object when the line lacks two tabs or is null.
     */
    public static Word parseWord(String line) {
        try {
            int firstPos = line.indexOf('\t');
            int secondPos = line.indexOf('\t', firstPos + 1);
            if (secondPos == -1 || firstPos == -1) {
                return null;
            } else {
                Word data = new Word();
                String key = line.substring(0, firstPos);
                data.setKey(key);

                if (secondPos - firstPos > 1) {
                    String uwid = line.substring(firstPos + 1, secondPos);
                    data.setUwid(uwid);
                }
                String inside = line.substring(secondPos + 1);
                data.setInsideJsonData(inside);

                return data;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return null;
    }

    /**
     * Key and id are skipped and only the text after the second tab is parsed; exceptions from
     * parseInsideData are caught here too.
     */
    public static InsideData parseInsideDataLine(String line) {
        try {
            int firstPos = line.indexOf('\t');
            int secondPos = line.indexOf('\t', firstPos + 1);
            if (secondPos == -1 || firstPos == -1) {
                return null;
            }

            String data = line.substring(secondPos + 1);
            return LocalDictParser.parseInsideData(data);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return null;
    }

    // Each line has the form value<TAB>key<LF>
    public static Map<String, String> parseTabMap(String fileData) {
        // Empty input gives an empty map, never null, and a later line with the same key
        // overwrites the earlier value.
        Map<String, String> map = new HashMap<>();
        if (StringUtils.isEmpty(fileData))
            return map;

        int from = 0;
        while (true) {
            int tab = fileData.indexOf("\t", from);
            int enter = fileData.indexOf("\n", from);
            // Parsing stops at the first line whose tab is missing or comes after its newline, and
            // at a last line with no trailing newline: for "a\tx\nb\ty" only x maps to a.
            if (tab == -1 || enter == -1 || tab >= enter) {
                break;
            }

            String value = fileData.substring(from, tab);
            String key = fileData.substring(tab + 1, enter);
            map.put(key, value);

            // Moving from past the newline consumes one line per pass, so the loop always ends.
            from = enter + 1;
        }
        return map;
    }

    public static InsideAssistData parseAssistData(String line) {
        return null;
    }

    /**
     * When the line has two tabs, a fresh MemoItem is built and returned in place of the argument.
     * The given item comes back as is only when the line lacks two tabs, and a null line gives
     * null.
     */
    public static MemoItem fillMemoItemFromLine(MemoItem item, String line) {
        try {
            int firstPos = line.indexOf('\t');
            int secondPos = line.indexOf('\t', firstPos + 1);
            if (secondPos != -1 && firstPos != -1) {
                item = new MemoItem();
                String key = line.substring(0, firstPos);
                item.setKey(key);

                if (secondPos - firstPos > 1) {
                    String uwid = line.substring(firstPos + 1, secondPos);
                    item.setWid(uwid);
                }
                String inside = line.substring(secondPos + 1);
                item.setData(inside);
            }

            return item;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    /**
     * data stays null on a short or null line, so the result is either a filled MemoItem or null.
     */
    public static MemoItem parseMemoItem(String line) {
        MemoItem data = null;
        try {
            int firstPos = line.indexOf('\t');
            int secondPos = line.indexOf('\t', firstPos + 1);
            if (secondPos == -1 || firstPos == -1) {
                return null;
            } else {
                MemoItem item = new MemoItem();
                String key = line.substring(0, firstPos);
                item.setKey(key);

                if (secondPos - firstPos > 1) {
                    String uwid = line.substring(firstPos + 1, secondPos);
                    item.setWid(uwid);
                }
                String inside = line.substring(secondPos + 1);
                item.setData(inside);
                data = item;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return data;
    }

    /**
     * Only the text after the second tab is stored. A null record with a valid line is caught and
     * yields null.
     */
    public static DictRecord fillDataFromLine(DictRecord record, String line) {
        try {
            int firstPos = line.indexOf('\t');
            int secondPos = line.indexOf('\t', firstPos + 1);
            if (secondPos != -1 && firstPos != -1) {
                String data = line.substring(secondPos + 1);
                record.setData(data);
            }

            return record;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    /**
     * The key becomes the stroke's word and is not read from the JSON. Null is returned for empty
     * data, non-object JSON, a failing stroke.check() or any exception.
     */
    public static WordStroke parseWordStroke(String key, String data) {
        if (StringUtils.isEmpty(data))
            return null;

        WordStroke result = null;
        try {
            JSONObject json = JsonUtils.parseObject(data);
            if (json != null) {
                WordStroke stroke = new WordStroke();
                stroke.word = key;
                stroke.sorder = JsonUtils.getString(json, "sorder");
                stroke.pinyins = JsonUtils.getString(json, "pinyins");
                stroke.cvec = JsonUtils.getString(json, "cvec");

                if (stroke.check())
                    result = stroke;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return result;
    }
}
