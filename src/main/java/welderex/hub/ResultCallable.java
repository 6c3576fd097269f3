/*
 * Narrows Callable so that call() declares no checked exception.
 */
package welderex.hub;

import java.util.concurrent.Callable;

public interface ResultCallable<T> extends Callable<T> {
    @Override
    T call();
}
