/*
 * Callback that takes two arguments, of types T and D, and returns nothing.
 */
package com.brinodex.sync.utils;

public interface RunnableWithTwoParams<T, D> {
    void run(T param, D params2);
}
