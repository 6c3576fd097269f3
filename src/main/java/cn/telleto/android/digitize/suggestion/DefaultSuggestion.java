/*
 * Suggestion tagged DEFAULT in its constructor, whose getDisplayText returns its own displayText
 * field, separate from the inherited text.
 */
package cn.telleto.android.digitize.suggestion;

public class DefaultSuggestion extends BaseSuggestion {
    protected String displayText = null;

    public DefaultSuggestion() {
        this.setType(SuggestionType.DEFAULT);
    }

    @Override
    public String getDisplayText() {
        return this.displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }
}
