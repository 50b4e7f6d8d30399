/*
 * Started service that downloads the file named by the server. It first GETs appDownloadUrl, reads
 * its "url" field and prefixes interfaceBaseUrl. It then streams that file into the app's external
 * Download folder under the last path segment as its name. Each start runs its own pair of
 * requests, and every failure or completion path calls stopSelf.
 */
package com.example.sdtz.smapull.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the new version: reads its url from appDownloadUrl, saves the file into the app's
 * external files folder (Download), then stops itself.
 */
public class UpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new HttpRequest().get(ApiUrls.appDownloadUrl, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                // The server returns a relative path, as MainActivity reads it.
                String url = ApiUrls.interfaceBaseUrl + new JSONObject(response).getString("url");
                // The name is the text after the last slash, e.g. ".../upload/new.apk" saves as
                // "new.apk"; a file of that name is overwritten.
                File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), url.substring(url.lastIndexOf('/') + 1));
                new HttpRequest().download(url, file, new HttpRequest.JsonCallback() {
                    @Override
                    public void onSuccess(String path) {
                        Log.d("==", "新版本已下载：" + path);
                        Toast.makeText(getBaseContext(), "新版本已下载", Toast.LENGTH_SHORT).show();
                        // Stopping on both outcomes keeps the service from idling once the file is
                        // written or the request has failed.
                        stopSelf();
                    }

                    @Override
                    public void onFailure(String msg) {
                        Log.d("==", "下载失败：" + msg);
                        Toast.makeText(getBaseContext(), "下载失败", Toast.LENGTH_SHORT).show();
                        stopSelf();
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                Log.d("==", "下载失败：" + msg);
                stopSelf();
            }
        });
        // START_NOT_STICKY: if the process is killed mid-download, the service is not restarted on
        // its own.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
