package cn.telleto.android.digitize.inside;

import welderex.hub.StringUtils;

/**
 * One pronunciation of a dictionary entry.
 */
public class InsidePronounce {
    private String lang;
    private String scode;
    private String symbol;
    private String version;
    private String url;

    /**
     * A pronunciation is playable only through its sound code or its url, so it needs one of them.
     */
    public boolean check() {
        return !StringUtils.isEmpty(scode) || !StringUtils.isEmpty(url);
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setScode(String scode) {
        this.scode = scode;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
