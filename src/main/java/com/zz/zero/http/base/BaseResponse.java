package com.zz.zero.http.base;

import com.common.constants.HttpConstants;

/**
 * Every answer of the server: {code, msg, data}. Code HttpConstants.CODE_SUCCESS means success.
 */
public class BaseResponse<T> {

    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == HttpConstants.CODE_SUCCESS;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
