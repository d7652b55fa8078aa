/*
 * Uploads local files to an OSS bucket, one at a time or as a sequential batch, and turns each
 * stored object into a URL. One client is cached in static state and rebuilt only when the
 * endpoint changes. Each started task is recorded so cancleRequest can stop those still running.
 * SDK callbacks are reposted through MAIN, and batches chain through uploadNext, starting each
 * file only after the previous one has succeeded.
 */
package com.selnolin.weilide.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.selnolin.weilide.bean.OSSImgUrlD;
import com.selnolin.weilide.common.Consts;
import com.selnolin.weilide.common.HttpIP;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 阿里云 OSS 上传。
 * 地址取系统属性 weilide.oss，默认为 HttpIP.IP（本机服务）。OSS SDK 只取地址的协议、主机与端口；
 * 主机为 IP 时对象以 PUT 地址根下的 /对象名 上传。对象名为 Consts.OSS_DIR + 日期/ + 随机名 + 原扩展名，
 * 上传后的访问地址为 协议://主机:端口/对象名。回调都在主线程。
 */
public class OSSConfigUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The cached client and the endpoint it was built for. Both are read and written only inside
     * the synchronized client method.
     */
    private static OSS oss;
    private static String ossEndpoint;
    /**
     * Guarded by locking on the list itself. Completed tasks are removed whenever a new upload is
     * added.
     */
    private static final List<OSSAsyncTask> tasks = new ArrayList<>();

    private static String endpoint() {
        // The property is read on every call, so changing it at run time takes effect with the
        // next upload.
        return System.getProperty("weilide.oss", HttpIP.IP);
    }

    private static synchronized OSS client(Context context) {
        String endpoint = endpoint();
        if (oss == null || !endpoint.equals(ossEndpoint)) {
            OSSCredentialProvider provider = new OSSPlainTextAKSKCredentialProvider(
                    Consts.OSS_ACCESS_KEY_ID, Consts.OSS_ACCESS_KEY_SECRET);
            ClientConfiguration conf = new ClientConfiguration();
            // Timeouts of 15 s for connecting and for the socket, at most 5 parallel requests, and
            // 2 retries per failed request.
            conf.setConnectionTimeout(15 * 1000);
            conf.setSocketTimeout(15 * 1000);
            conf.setMaxConcurrentRequest(5);
            conf.setMaxErrorRetry(2);
            // 地址为 IP 时 SDK 用它作请求头 Host
            URI uri = URI.create(endpoint);
            conf.setIpWithHeader(uri.getHost() + (uri.getPort() == -1 ? "" : ":" + uri.getPort()));
            // The application context keeps this static client from holding on to an Activity.
            oss = new OSSClient(context.getApplicationContext(), endpoint, provider, conf);
            ossEndpoint = endpoint;
        }
        return oss;
    }

    /** 对象的访问地址 */
    private static String objectUrl(String endpoint, String key) {
        URI uri = URI.create(endpoint);
        String base = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() == -1 ? "" : ":" + uri.getPort());
        return base + "/" + key;
    }

    private static String newObjectKey(String localPath) {
        String ext = "";
        int dot = localPath.lastIndexOf('.');
        // A dot only starts an extension when it comes after the last slash. So "/a.b/photo" gets
        // no extension and "/a/photo.jpg" gets ".jpg".
        if (dot >= 0 && dot > localPath.lastIndexOf('/')) {
            ext = localPath.substring(dot);
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        // The day folder uses the device clock and default locale. The UUID without dashes is 32
        // hex characters, which keeps names within one day practically collision-free.
        return Consts.OSS_DIR + day + "/" + UUID.randomUUID().toString().replace("-", "") + ext;
    }

    /**
     * 上传一个文件
     */
    public static void asyncUpLoad(Context context, String localPath, final OnImgPutResultCallback callback) {
        // The endpoint is captured before the request starts, so the success URL is built from
        // this value.
        final String endpoint = endpoint();
        // A null path is replaced only for building the name, so the key simply has no extension.
        final String key = newObjectKey(localPath == null ? "" : localPath);
        PutObjectRequest put = new PutObjectRequest(Consts.OSS_BUCKET, key, localPath);
        OSSAsyncTask task = client(context).asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, final PutObjectResult result) {
                final OSSImgUrlD imgUrlD = new OSSImgUrlD();
                imgUrlD.setStrUrl(objectUrl(endpoint, key));
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.OnImgPutSuccess(request, result, imgUrlD);
                    }
                });
            }

            @Override
            public void onFailure(final PutObjectRequest request, final ClientException clientException, final ServiceException serviceException) {
                // The message is built, and the error logged, on the SDK's callback thread before
                // the repost.
                final String msg = failMessage(clientException, serviceException);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.OnImgPutFailed(request, clientException, serviceException, msg);
                    }
                });
            }
        });
        // Tasks that have already finished are removed before the new one is added, so the list
        // does not keep growing across many uploads.
        synchronized (tasks) {
            for (int i = tasks.size() - 1; i >= 0; i--) {
                if (tasks.get(i).isCompleted()) {
                    tasks.remove(i);
                }
            }
            tasks.add(task);
        }
    }

    /**
     * 依次上传多个文件；全部成功后回调一次成功，任一失败即回调失败并停止
     */
    public static void AddImgs(Context context, List<String> localPaths, OnImgListPutResultCallback callback) {
        // The path list is copied, so changes the caller makes later do not affect this batch. An
        // empty list reports success with three empty lists.
        uploadNext(context.getApplicationContext(), new ArrayList<>(localPaths), 0,
                new ArrayList<PutObjectRequest>(), new ArrayList<PutObjectResult>(), new ArrayList<OSSImgUrlD>(), callback);
    }

    private static void uploadNext(final Context context, final List<String> paths, final int index,
                                   final List<PutObjectRequest> requests, final List<PutObjectResult> results,
                                   final List<OSSImgUrlD> urls, final OnImgListPutResultCallback callback) {
        // All paths are done. The lists are in path order because each upload starts only after
        // the previous one has succeeded.
        if (index >= paths.size()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.OnImgPutSuccess(requests, results, urls);
                }
            });
            return;
        }
        asyncUpLoad(context, paths.get(index), new OnImgPutResultCallback() {
            @Override
            public void OnImgPutSuccess(PutObjectRequest request, PutObjectResult result, OSSImgUrlD ossImgD) {
                requests.add(request);
                results.add(result);
                urls.add(ossImgD);
                // This runs on the main thread, through asyncUpLoad's repost. Each step returns
                // before the next upload finishes, so the call stack does not grow with the number
                // of files.
                uploadNext(context, paths, index + 1, requests, results, urls, callback);
            }

            @Override
            public void OnImgPutFailed(PutObjectRequest request, ClientException clientException, ServiceException serviceException, String msg) {
                // The failing request is added, so the last entry in requests is the file that
                // failed. Later paths are never tried.
                requests.add(request);
                // Called directly, because this already runs on the main thread.
                callback.OnImgPutFailed(requests, clientException, serviceException, msg);
            }
        });
    }

    /**
     * 取消进行中的上传
     */
    public static void cancleRequest() {
        // Running tasks are cancelled under the lock, and then every recorded task is forgotten,
        // including finished ones.
        synchronized (tasks) {
            for (OSSAsyncTask task : tasks) {
                if (task != null && !task.isCompleted()) {
                    task.cancel();
                }
            }
            tasks.clear();
        }
    }

    private static String failMessage(ClientException clientException, ServiceException serviceException) {
        // A client-side error takes precedence over a service error. A service error puts its OSS
        // error code into the message shown to the user.
        if (clientException != null) {
            LogUtils.e("OSS ClientException: " + clientException.getMessage());
            return "网络异常，上传失败";
        }
        if (serviceException != null) {
            LogUtils.e("OSS ServiceException: " + serviceException.getErrorCode() + " " + serviceException.getRawMessage());
            return "上传失败：" + serviceException.getErrorCode();
        }
        return "上传失败";
    }
}
