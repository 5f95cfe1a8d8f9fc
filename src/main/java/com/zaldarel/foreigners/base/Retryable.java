/*
 * Interface for components that can be asked to try an operation again.
 */
package com.zaldarel.foreigners.base;

public interface Retryable {
    void retry();
}
