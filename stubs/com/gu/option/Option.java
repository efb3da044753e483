package com.gu.option;

import java.util.NoSuchElementException;

/**
 * Small replacement for the Guardian's option library (not served by any registry), with the
 * members the dirchooser library calls: a value that is either present (some) or absent (none).
 */
public class Option<T> {
    private static final Option<Object> NONE = new Option<Object>(null, false);

    private final T value;
    private final boolean defined;

    private Option(T value, boolean defined) {
        this.value = value;
        this.defined = defined;
    }

    @SuppressWarnings("unchecked")
    public static <T> Option<T> none() {
        return (Option<T>) NONE;
    }

    public static <T> Option<T> some(T value) {
        return new Option<T>(value, true);
    }

    /**
     * none for null, some otherwise.
     */
    public static <T> Option<T> option(T value) {
        return value == null ? Option.<T>none() : some(value);
    }

    public T get() {
        if (!defined) {
            throw new NoSuchElementException("get on none");
        }
        return value;
    }

    /**
     * Runs f on the value when there is one; does nothing for none.
     */
    public void foreach(UnitFunction<T> f) {
        if (defined) {
            f.apply(value);
        }
    }
}
