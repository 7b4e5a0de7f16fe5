package net.zenvilia.mobile.loaders;

/**
 * Holds either a value or an error, as set by whichever constructor is used.
 */
public class LoadResult<T> {

    private final T value;
    private final Exception error;

    /**
     * Success even when value is null.
     */
    public LoadResult(T value) {
        this.value = value;
        this.error = null;
    }

    public LoadResult(Exception error) {
        this.value = null;
        this.error = error;
    }

    public T getValue() {
        return value;
    }

    public Exception getError() {
        return error;
    }

    /**
     * Returns true if the operation completed without any errors
     *
     * @return true when no error is set
     */
    public boolean isSuccess() {
        // Only the error decides success, so a null value still counts as success.
        return error == null;
    }
}
