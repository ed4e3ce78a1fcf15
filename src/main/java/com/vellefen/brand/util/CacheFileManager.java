package com.vellefen.brand.util;

import com.vellefen.brand.VellefenPlusApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The file cache of server replies and local settings (JSON text): one file per name, such as
 * "setting_conf", "home_new_timeline" or "send_note_draft", in the cache folder of the app's files
 * dir. The cache belongs to the signed-in account, so it is emptied when the account changes or
 * signs out.
 */
public class CacheFileManager {
    private static final String CACHE_DIR = "cache";
    private static CacheFileManager instance = new CacheFileManager();

    private CacheFileManager() {
    }

    public static CacheFileManager getInstance() {
        return instance;
    }

    private File getCacheDir() {
        return new File(VellefenPlusApplication.mContext.getFilesDir(), CACHE_DIR);
    }

    /**
     * Replaces the named entry with data; a null data is stored as "".
     */
    public synchronized void cacheDataToFile(String name, String data) {
        FileUtil.saveStringToPath(VellefenPlusApplication.mContext, CACHE_DIR + "/" + name, data);
    }

    /**
     * The text of the named entry. Throws FileNotFoundException when nothing was cached under the
     * name.
     */
    public synchronized String loadCacheDataFromFile(String name) throws IOException {
        return FileUtil.readStream(new FileInputStream(new File(getCacheDir(), name)));
    }

    /**
     * Empties the cache, so the next account starts without the previous one's data.
     */
    public synchronized void changeCurrentAccount() {
        File[] files = getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
