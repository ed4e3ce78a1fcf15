package com.vellefen.brand.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text files of the app: raw resources, and files under the app's files dir named by a path
 * relative to it. Failures are logged and give "" (reads) or leave the file as it was (writes).
 */
public class FileUtil {

    private FileUtil() {
    }

    public static boolean fileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The whole raw resource as UTF-8 text, or "" when it cannot be read.
     */
    public static String stringFromRawFile(Context context, int rawId) {
        try {
            return readStream(context.getResources().openRawResource(rawId));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Writes content, as UTF-8, to path under the files dir, creating its parent dirs. The file
     * is replaced whole: written beside it first, then renamed over it.
     */
    public static void saveStringToPath(Context context, String path, String content) {
        File file = new File(context.getFilesDir(), path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File temp = new File(file.getPath() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            out.write((content == null ? "" : content).getBytes("UTF-8"));
            out.close();
            out = null;
            if (!temp.renameTo(file)) {
                temp.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            temp.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The text of path under the files dir, or "" when it is missing or unreadable.
     */
    public static String getStringFromPath(Context context, String path) {
        try {
            return readStream(new FileInputStream(new File(context.getFilesDir(), path)));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
