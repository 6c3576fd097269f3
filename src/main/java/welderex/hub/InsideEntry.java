package welderex.hub;

import cn.telleto.android.digitize.inside.InsideData;

import java.util.Objects;

/**
 * A dictionary entry to show: its title, its content and its parsed data (never null).
 */
public class InsideEntry {
    private final String title;
    private final String content;
    private final InsideData insideData;

    public InsideEntry(String title, String content, InsideData insideData) {
        this.title = title;
        this.content = content;
        this.insideData = Objects.requireNonNull(insideData, "insideData");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public InsideData getInsideData() {
        return insideData;
    }
}
