package cn.telleto.android.digitize.dictionary;

import welderex.hub.StringUtils;

/**
 * The stroke data of one character.
 */
public class WordStroke {
    public String word;
    public String sorder;
    public String pinyins;
    public String cvec;

    /**
     * A stroke record needs its character and its stroke order.
     */
    public boolean check() {
        return !StringUtils.isEmpty(word) && !StringUtils.isEmpty(sorder);
    }
}
