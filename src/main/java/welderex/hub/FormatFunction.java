package welderex.hub;

/**
 * A named function of the text formatter, applied to a value with its arguments.
 */
public interface FormatFunction {
    String getName();

    String[] getParameterNames();

    String apply(String value, String[] args);
}
