/*
 * Keeps app-wide feature switches in a private settings file and turns them into a Controller. On
 * construction it copies a bundled default into the file if none exists. It then fires an
 * asynchronous GET whose 200 response body overwrites the file, so fetched values only take effect
 * on later reads. getGlobalController parses the file on every call. When the file is missing or
 * not valid JSON, it falls back to a Controller with forceTakePhoto false.
 */
package com.vellefen.brand;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.vellefen.brand.bean.Controller;
import com.vellefen.brand.util.FileUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalController {
    /**
     * Used both as a bare file name for FileUtil and to build the full path under getFilesDir for
     * the existence checks.
     */
    public static String FILE_PATH_GLOBAL_SETTING = "FILE_PATH_GLOBAL_SETTING";
    /**
     * Created eagerly, so the constructor's file access and request run when the class loads;
     * VellefenPlusApplication.mContext must already be set by then.
     */
    private static GlobalController ourInstance = new GlobalController();

    /**
     * Returns the instance built at class load; a new one is only made if the field is null.
     */
    public static GlobalController getInstance() {
        if (ourInstance == null) {
            ourInstance = new GlobalController();
        }
        return ourInstance;
    }

    private GlobalController() {
        // Seed the settings file from the bundled default, then refresh it from the server
        if (!FileUtil.fileExist(VellefenPlusApplication.mContext.getFilesDir() + "/" + FILE_PATH_GLOBAL_SETTING)) {
            String defaultSetting = FileUtil.stringFromRawFile(VellefenPlusApplication.mContext, R.raw.control);
            FileUtil.saveStringToPath(VellefenPlusApplication.mContext, FILE_PATH_GLOBAL_SETTING, defaultSetting);
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // The current epoch milliseconds as a query value make each request URL different, so an
        // HTTP cache cannot serve an older copy.
        String url = "http://config.example/brand.android.control.json?timestamp=" + new Date().getTime();
        // No failure handler is overridden, so on a network error the file keeps its previous or
        // bundled content.
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // The body is stored as it arrives; if it is not valid JSON, later reads take the
                // default path below.
                if (statusCode == 200) {
                    FileUtil.saveStringToPath(VellefenPlusApplication.mContext, GlobalController.FILE_PATH_GLOBAL_SETTING, content);
                }
            }
        });
    }

    public Controller getGlobalController() {
        Controller controller = null;
        if (FileUtil.fileExist(VellefenPlusApplication.mContext.getFilesDir() + "/" + FILE_PATH_GLOBAL_SETTING)) {
            String fileString = FileUtil.getStringFromPath(VellefenPlusApplication.mContext, FILE_PATH_GLOBAL_SETTING);
            try {
                JSONObject jsonObject = new JSONObject(fileString);
                if (jsonObject != null) {
                    // The Controller exists before getBoolean runs, so a missing or non-boolean
                    // GCForceTakePhoto key throws here and leaves this object as the result. That
                    // object keeps Controller's field defaults and has enableV3 unset, instead of
                    // being replaced by the fallback below.
                    controller = new Controller();
                    controller.forceTakePhoto = jsonObject.getBoolean("GCForceTakePhoto");
                    controller.enableV3 = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (controller != null) {
            return controller;
        }
        // Reached when the file is absent or its text fails to parse; enableV3 is left at
        // Controller's default.
        Controller controller2 = new Controller();
        controller2.forceTakePhoto = false;
        return controller2;
    }
}
