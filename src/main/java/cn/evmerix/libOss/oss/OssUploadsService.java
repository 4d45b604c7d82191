/*
 * Clients bind, take the service from OssUploadServiceBind.getService() and call startUpload with
 * file paths. Each startUpload spawns its own thread that sends the files in order, one blocking
 * multipart POST each, over a single shared OkHttpClient. For each file the listener gets
 * onProgress(i, 1) and then onSuccess, or onFail with a message; a failure does not stop the rest.
 * onFinal comes after the loop with the successes in order.
 */
package cn.evmerix.libOss.oss;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.evmerix.data.data.account.Session;
import cn.evmerix.data.data.bean.upload.UploadBean;
import cn.evmerix.libOss.OssConfig;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Bound service that uploads files one after another to OssConfig's URL on the app's backend, on a
 * worker thread; the listener is called on that thread.
 */
public class OssUploadsService extends Service {
    private final OssUploadServiceBind binder = new OssUploadServiceBind();
    /**
     * Shared by every upload thread this service starts.
     */
    private final OkHttpClient client = new OkHttpClient();

    public class OssUploadServiceBind extends Binder {
        public OssUploadsService getService() {
            return OssUploadsService.this;
        }
    }

    public interface UploadListener {
        void onSuccess(int position, OssUploadBean bean);

        void onFinal(List<OssUploadBean> images);

        void onProgress(int position, float progress);

        void onFail(int position, String msg);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void startUpload(final String[] paths, final OssUploadType type, final UploadListener listener) {
        new Thread(() -> {
            List<OssUploadBean> uploaded = new ArrayList<>();
            for (int i = 0; i < paths.length; i++) {
                try {
                    OssUploadBean bean = upload(new File(paths[i]), type);
                    uploaded.add(bean);
                    // Progress is reported once per file, as 1 after the file is done, never
                    // partway.
                    listener.onProgress(i, 1f);
                    listener.onSuccess(i, bean);
                } catch (IOException e) {
                    listener.onFail(i, "上传失败：" + e.getMessage());
                }
            }
            // Holds successes only. For example, three paths with the second failing give
            // onFail(1, ...) and then onFinal with two beans.
            listener.onFinal(uploaded);
        }).start();
    }

    private OssUploadBean upload(File file, OssUploadType type) throws IOException {
        String mime = type == OssUploadType.VIDEO ? "video/*" : "image/*";
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(mime), file))
                .build();
        Request.Builder request = new Request.Builder()
                .url(type == OssUploadType.VIDEO ? OssConfig.fileUploadUrl : OssConfig.imageUploadUrl)
                .post(body);
        // A logged-out upload is sent without the Authorization header.
        if (Session.isLoggedIn()) {
            request.header("Authorization", "bearer " + Session.getToken());
        }
        try (Response response = client.newCall(request.build()).execute()) {
            // The body is read first; on a status outside 200 to 299 it is dropped, and only the
            // HTTP code goes into the exception.
            String json = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            UploadBean bean = new Gson().fromJson(json, UploadBean.class);
            // An empty body makes Gson return null; that case and a reply without data both fail
            // as "no data".
            if (bean == null || bean.data == null) {
                throw new IOException("no data");
            }
            return new OssUploadBean(bean.data.getUrl(), bean.data.getVisit_url());
        }
    }
}
