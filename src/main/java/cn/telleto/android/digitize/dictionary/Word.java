/*
 * Holds a word's fields in plain private fields behind getters and setters, with no checks or
 * conversions. Key, uwid, type, preWid, nextWid and parentId can be read back. insideJsonData,
 * status, dataVer, dsec, wordData and data have setters only, so this class gives no way to read
 * them.
 */
package cn.telleto.android.digitize.dictionary;

/**
 * A dictionary word as read from a dictionary line or a server result.
 */
public class Word {
    private String key;
    private String uwid;
    private String insideJsonData;
    private String status;
    private String dataVer;
    private String type;
    private String preWid;
    private String nextWid;
    private String parentId;
    private String dsec;
    private String wordData;
    private byte[] data;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUwid() {
        return uwid;
    }

    public void setUwid(String uwid) {
        this.uwid = uwid;
    }

    public void setInsideJsonData(String insideJsonData) {
        this.insideJsonData = insideJsonData;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDataVer(String dataVer) {
        this.dataVer = dataVer;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPreWid() {
        return preWid;
    }

    public void setPreWid(String preWid) {
        this.preWid = preWid;
    }

    public String getNextWid() {
        return nextWid;
    }

    public void setNextWid(String nextWid) {
        this.nextWid = nextWid;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setDsec(String dsec) {
        this.dsec = dsec;
    }

    public void setWordData(String wordData) {
        this.wordData = wordData;
    }

    /**
     * The array is stored by reference, so later changes by the caller to the same array show
     * through here.
     */
    public void setData(byte[] data) {
        this.data = data;
    }
}
