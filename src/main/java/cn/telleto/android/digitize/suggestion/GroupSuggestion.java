/*
 * Suggestion tagged GROUP in its constructor. getHintText returns groupHint, not the inherited
 * hint set by setHint.
 */
package cn.telleto.android.digitize.suggestion;

public class GroupSuggestion extends BaseSuggestion {
    protected String groupHint = null;

    public GroupSuggestion() {
        this.setType(SuggestionType.GROUP);
    }

    @Override
    public String getHintText() {
        return this.groupHint;
    }

    public void setGroupHint(String groupHint) {
        this.groupHint = groupHint;
    }
}
