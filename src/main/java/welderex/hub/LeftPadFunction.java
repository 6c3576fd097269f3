/*
 * Registers as lpad and prepends args[0], repeated args[1] times (once by default or when args[1]
 * is not a number), so "0" and "3" turn "7" into "0007". An empty value stays unchanged, and null
 * args add one space.
 */
package welderex.hub;

public class LeftPadFunction extends AbstractFormatFunction implements FormatFunction {

	@Override
	protected String transform(String value, String[] args) {
		if (value.length() == 0) {
			return value;
		}
		if (args == null) {
			return " " + value;
		}
		String prefix = args[0];
		int count = 1;
		if (args.length > 1) {
			try {
				count = Integer.parseInt(args[1]);
			} catch (NumberFormatException e) {
				// keep the default count of 1
			}
		}
		if (count == 1) {
			return prefix + value;
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < count; ++i) {
			b.append(prefix);
		}
		b.append(value);
		return b.toString();
	}

	@Override
	public String getName() {
		return "lpad";
	}

	@Override
	public String[] getParameterNames() {
		return new String[] { "prefix" };
	}
}
