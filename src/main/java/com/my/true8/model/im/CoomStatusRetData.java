/*
 * Response with an untyped data payload that callers must cast.
 */
package com.my.true8.model.im;

import com.my.true8.model.BaseRetData;

public class CoomStatusRetData extends BaseRetData {
    private Object data;

    public Object getData() {
        return data;
    }
}
