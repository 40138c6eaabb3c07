package analytics.util;

/** Supplies the current value; the report side's name for {@link Provider}. */
public interface ValueProvider<T> {
    T get();
}
