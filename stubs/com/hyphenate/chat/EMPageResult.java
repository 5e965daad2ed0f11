// Stand-in for the Hyphenate IM SDK's EMPageResult: in-process, no network.
package com.hyphenate.chat;

import java.util.List;

public class EMPageResult<T> {
    private final List<T> data;
    private final int pageCount;

    EMPageResult(List<T> data, int pageCount) {
        this.data = data;
        this.pageCount = pageCount;
    }

    public List<T> getData() {
        return data;
    }

    public int getPageCount() {
        return pageCount;
    }
}
