/*
 * Holds one entry's fields, filled through setters. Structure, huanum, bushou, wubi and the
 * pronunciation list can be read back; type, parentId, wid, key, word, def, prev, next, bihua and
 * data can only be set. check is the only logic, and it decides whether the entry is usable from
 * its key alone.
 */
package cn.telleto.android.digitize.inside;

import java.util.List;

import welderex.hub.StringUtils;

/**
 * One dictionary entry as LocalDictParser reads it from the entry JSON.
 */
public class InsideData {
    private String type;
    private String parentId;
    private String wid;
    private String key;
    private String word;
    private String def;
    private String prev;
    private String next;
    private String structure;
    private String huanum;
    private String bushou;
    private String wubi;
    private String bihua;
    /**
     * This is the list passed to setPronounceList, kept as that same object, and it stays null
     * until set. Its items are not checked here.
     */
    private List<InsidePronounce> pronounceList;
    private String data;

    /**
     * An entry is found by its key, so one without a key is not usable.
     */
    public boolean check() {
        // Only key is tested. An entry with every other field null still passes.
        return !StringUtils.isEmpty(key);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setDef(String def) {
        this.def = def;
    }

    public void setPrev(String prev) {
        this.prev = prev;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getStructure() {
        return structure;
    }

    public void setStructure(String structure) {
        this.structure = structure;
    }

    public String getHuanum() {
        return huanum;
    }

    public void setHuanum(String huanum) {
        this.huanum = huanum;
    }

    public String getBushou() {
        return bushou;
    }

    public void setBushou(String bushou) {
        this.bushou = bushou;
    }

    public String getWubi() {
        return wubi;
    }

    public void setWubi(String wubi) {
        this.wubi = wubi;
    }

    public void setBihua(String bihua) {
        this.bihua = bihua;
    }

    public List<InsidePronounce> getPronounceList() {
        return pronounceList;
    }

    /**
     * The list is kept by reference, not copied, so getPronounceList returns the caller's own
     * list.
     */
    public void setPronounceList(List<InsidePronounce> pronounceList) {
        this.pronounceList = pronounceList;
    }

    public void setData(String data) {
        this.data = data;
    }
}
