package analytics.util;

/** Supplies the current value (the SDK passes its active config this way). */
public interface Provider<T> {
    T get();
}
