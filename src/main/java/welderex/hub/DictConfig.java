package welderex.hub;

public class DictConfig {
    /**
     * Set: an entry's "pron" is a JSON array. Clear: it is an object whose values are the entries.
     */
    public static boolean pronounceAsArray;
}
