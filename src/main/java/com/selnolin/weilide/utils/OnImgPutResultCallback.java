/*
 * Receives the result of a single-file upload after it has been reposted to the main thread.
 */
package com.selnolin.weilide.utils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.selnolin.weilide.bean.OSSImgUrlD;

/**
 * 单个文件上传 OSS 的结果（主线程回调）
 */
public interface OnImgPutResultCallback {

    /**
     * ossImgD carries the URL built from the upload endpoint and the object key.
     */
    void OnImgPutSuccess(PutObjectRequest request, PutObjectResult result, OSSImgUrlD ossImgD);

    /**
     * msg is ready to show to the user. It is based on clientException when that is non-null, and
     * otherwise on serviceException.
     */
    void OnImgPutFailed(PutObjectRequest request, ClientException clientException, ServiceException serviceException, String msg);
}
