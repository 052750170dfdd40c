package com.library.ad.core;

import java.util.List;

/** The loaded ads of one request. */
public interface AdResource<T> {
    List<T> getAdList();

    /** How many of the ads a view strategy binds at most. */
    int getMaxCount();
}
