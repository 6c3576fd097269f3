package welderex.hub;

/**
 * The data part of one dictionary line.
 */
public class DictRecord {
    private String data;

    public void setData(String data) {
        this.data = data;
    }
}
