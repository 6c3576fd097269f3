package cn.telleto.android.digitize.view;

/**
 * A tab of ColumnItemView: its title.
 */
public class PronTrainItem {
    private final String title;

    public PronTrainItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
