package welderex.hub;

public class HtmlUtils {

    /**
     * Makes dictionary entry text fit for the entry HTML: surrounding white space goes, and each
     * line break becomes a <br/> tag. Null or blank text gives "".
     */
    public static String formatTags(String text) {
        if (text == null) {
            return "";
        }
        return text.trim().replaceAll("\r\n|\r|\n", "<br/>");
    }
}
