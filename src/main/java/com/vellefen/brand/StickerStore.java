/*
 * Supplies the sticker list parsed from a JSON config kept in the app's files directory. The
 * single instance is built when the class first loads. Its constructor copies the bundled raw
 * resource to that file only if the file is missing, so VellefenPlusApplication.mContext must be
 * set before first use. getStickers re-reads and re-parses the file on every call.
 */
package com.vellefen.brand;

import com.vellefen.brand.bean.StickShader;
import com.vellefen.brand.util.FileUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerStore {
    private static final String PATH_STICKER_CONFIG = "stickers.json";

    private static StickerStore ourInstance = new StickerStore();

    public static StickerStore getInstance() {
        return ourInstance;
    }

    private StickerStore() {
        generateStickers();
    }

    public  String getConfigFilePath() {
        return PATH_STICKER_CONFIG;
    }

    // Copies the bundled sticker config into the files dir on first use
    private  void generateStickers() {
        // An existing file is never overwritten, so changes to the bundled resource do not reach
        // installs that already copied it.
        if (FileUtil.fileExist(VellefenPlusApplication.mContext.getFilesDir() + "/" + getConfigFilePath())) return;
        String stickerContent = FileUtil.stringFromRawFile(VellefenPlusApplication.mContext, R.raw.stickers);
        FileUtil.saveStringToPath(VellefenPlusApplication.mContext, getConfigFilePath(), stickerContent);
    }

    public ArrayList<StickShader> getStickers() {
        String configString = FileUtil.getStringFromPath(VellefenPlusApplication.mContext, getConfigFilePath());
        ArrayList<StickShader> stickShaders = new ArrayList<StickShader>();
        try {
            // A missing key or wrong type in any entry throws JSONException and ends the loop;
            // stickers parsed before it are still returned, and an unparsable file yields an empty
            // list.
            JSONArray jsonArray = new JSONArray(configString);
            for (int i = 0, count = jsonArray.length(); i < count; ++i) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                StickShader shader = new StickShader();
                shader.tagId = jsonObject.getString("paster_id");
                shader.tagAdImageUrl = jsonObject.getString("ad_image_url");
                shader.tagFilterIconUrl = jsonObject.getString("filter_icon_url");
                shader.tagImageUrl = jsonObject.getString("image_url");
                shader.tagTitle = jsonObject.getString("title");
                shader.tagAdDesc = jsonObject.getString("ad_desc");
                shader.tagLimitedTime = jsonObject.getLong("limited_time");
                stickShaders.add(shader);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stickShaders;
    }
}
