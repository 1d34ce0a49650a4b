/*
 * Callback reporting a file upload's success or failure, each with a message.
 */
package com.zz.zero.http.helper.upload;

/**
 * 文件上传结果回调
 */
public interface OnUploadFileListener {

    void onUploadFileSuccess(String message);
    void onUploadFileFailed(String message);
}
