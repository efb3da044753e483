package com.gu.option;

/**
 * Small replacement for the Guardian's option library (not served by any registry), which the
 * dirchooser library calls: a function run for its effect on one value.
 */
public interface UnitFunction<T> {
    void apply(T value);
}
