package com.my.true8.model;

/**
 * 接口返回的公共部分: error_code 为 0 表示成功, 否则 error_msg 说明原因
 */
public class BaseRetData {
    private int error_code;
    private String error_msg;

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }
}
