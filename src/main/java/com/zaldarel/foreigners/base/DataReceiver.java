/*
 * Callback interface that hands a value of type T to its implementer.
 */
package com.zaldarel.foreigners.base;

public interface DataReceiver<T> {
    void receive(T data);
}
