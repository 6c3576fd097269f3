/*
 * Holds a suggestion's type tag, raw text and hint through plain getters and setters. The three
 * display getters return null until a subclass overrides them with what should be shown.
 */
package cn.telleto.android.digitize.suggestion;

public abstract class BaseSuggestion {
    public enum SuggestionType {
        GROUP,
        ASSIST,
        DEFAULT
    }

    protected SuggestionType type = null;
    protected String text = null;
    protected String hint = null;

    /**
     * Default null. A subclass that shows alternative text must override this.
     */
    public String getAltText(){return null;};

    public String getDisplayText(){return null;};

    public String getHintText(){return null;};

    public SuggestionType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getHint() {
        return hint;
    }

    public void setType(SuggestionType type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }


}
