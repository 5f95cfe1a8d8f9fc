/*
 * Interface for components that can show or hide a loading indicator on request.
 */
package com.zaldarel.foreigners.base;

public interface LoadingView {
    void showLoading(boolean active);
}
