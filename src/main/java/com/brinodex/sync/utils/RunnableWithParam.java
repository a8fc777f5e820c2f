/*
 * Callback that takes one argument of type T and returns nothing.
 */
package com.brinodex.sync.utils;

public interface RunnableWithParam<T> {
    void run(T param);
}
