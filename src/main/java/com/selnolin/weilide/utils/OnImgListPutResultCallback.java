/*
 * Receives the result of a sequential multi-file upload: one success call covering every file, or
 * one failure call at the first error.
 */
package com.selnolin.weilide.utils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.selnolin.weilide.bean.OSSImgUrlD;

import java.util.List;

/**
 * 多个文件上传 OSS 的结果（主线程回调；成功时各列表与传入的路径同序）
 */
public interface OnImgListPutResultCallback {

    void OnImgPutSuccess(List<PutObjectRequest> requests, List<PutObjectResult> results, List<OSSImgUrlD> ossImgList);

    /**
     * requests holds every file tried, up to and including the one that failed. Results and URLs
     * from the earlier successful uploads are not passed.
     */
    void OnImgPutFailed(List<PutObjectRequest> requests, ClientException clientException, ServiceException serviceException, String msg);
}
