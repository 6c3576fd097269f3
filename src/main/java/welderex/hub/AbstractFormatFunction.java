package welderex.hub;

/**
 * Base of the format functions: a null value stays null, any other is handed to transform.
 */
public abstract class AbstractFormatFunction implements FormatFunction {

    @Override
    public String apply(String value, String[] args) {
        return value == null ? null : transform(value, args);
    }

    protected abstract String transform(String value, String[] args);
}
