/*
 * Generic adapter contract that adds or removes a loading row and appends a list of results.
 */
package com.jaltato.client.palship.listeners;

import java.util.List;

public interface PagingAdapter<T> {
    void addLoaderView();

    void removeLoaderView();

    void addAll(List<T> mResults);
}
