package cn.telleto.android.digitize.memo;

/**
 * One memo line: key, word id and its data.
 */
public class MemoItem {
    private String key;
    private String wid;
    private String data;

    public void setKey(String key) {
        this.key = key;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public void setData(String data) {
        this.data = data;
    }
}
