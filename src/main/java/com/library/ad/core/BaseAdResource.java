/*
 * Holds the ads one request loaded and that request's source code; the bind limit starts as the
 * list size.
 */
package com.library.ad.core;

import java.util.List;

public class BaseAdResource<T> implements AdResource<T> {
    private final String source;
    private final List<T> adList;
    private int maxCount;

    public BaseAdResource(String source, List<T> adList) {
        this.source = source;
        this.adList = adList;
        // A null list gives a limit of 0 instead of throwing; a single ad gives 1.
        this.maxCount = adList == null ? 0 : adList.size();
    }

    /** The ad source code of the request that loaded these ads. */
    public String getSource() {
        return source;
    }

    @Override
    public List<T> getAdList() {
        return adList;
    }

    @Override
    public int getMaxCount() {
        return maxCount;
    }
}
