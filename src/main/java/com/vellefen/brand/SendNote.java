/*
 * Holds one in-progress note as a process-wide singleton that several screens fill through
 * setters. Its fields cover text, image file paths, a crop file, position tags, category ids,
 * share targets, sticker id and name, and photo EXIF data. uploadPhoto first writes the whole
 * draft to the "send_note_draft" cache, then uploads the newest image with its EXIF JSON;
 * loadCacheSendNote reads that cache back, and needShowDraft tells whether one exists. sendNote
 * builds the tag and category JSON off the main thread and publishes with whatever mNoteId holds,
 * so setNoteId must be called first. Afterwards publishNoteFinish or publishNoteCancel removes the
 * temporary image files, and reset empties the fields and the cached draft.
 */
package com.vellefen.brand;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.api.RequestUploadResponse;
import com.vellefen.brand.bean.BindInfo;
import com.vellefen.brand.bean.Category;
import com.vellefen.brand.bean.PlusTag;
import com.vellefen.brand.bean.Sticker;
import com.vellefen.brand.util.CacheFileManager;
import com.vellefen.brand.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendNote {
    /**
     * Created at class load; getInstance only builds a new one if this public field has been set
     * to null.
     */
    public static SendNote instance = new SendNote();
    private boolean isImmediateSend;
    private List<Integer> mCategoryIds;
    private String mCutPath;
    /**
     * Ordered image files, oldest first. The last entry is the current image used by getFilePath,
     * uploadPhoto and publishNoteFinish; the earlier ones are intermediates.
     */
    private List<String> mFilePaths;
    /**
     * Passed as the note id to publishNote; stays empty until setNoteId is called and is cleared
     * by reset.
     */
    private String mNoteId;
    private String mPhotoUrl;
    /**
     * Each BindInfo's toString must be JSON object text, because cacheSendNote parses it back into
     * a JSONObject.
     */
    private CopyOnWriteArrayList<BindInfo> mShareTypes;
    private String mShareFilePath;
    /**
     * Stays null until setPlusTags or loadCacheSendNote assigns a list; sendNote calls size on it,
     * so it must be set before publishing.
     */
    private List<PlusTag> plusTags = null;
    /**
     * Cached and restored with the draft but not sent by sendNote.
     */
    private ArrayList<PlusTag> tagsWithoutAddress = new ArrayList<>();
    /**
     * Replaced with a fresh ExifContent by reset and loadCacheSendNote, so a reference taken
     * earlier from getExifContent no longer reflects the draft.
     */
    private ExifContent mExif = new ExifContent();
    private String mContent = "";
    private String mPasterId = "";
    private String mPasterName = "";
    private Sticker mDefaultSticker = null;

    /**
     * Photo metadata stored under flat keys such as "{Exif}.FNumber". resolveExif writes the same
     * keys the JSON constructor reads, which lets the draft cache round-trip it. lat and lon are
     * handled in neither direction, so a cache round trip loses them.
     */
    public static class ExifContent {
        double fNumber;
        double focalLength;
        int iso;
        double lat;
        double lon;
        String exposureTime;
        String make;
        String model;
        String filterType;

        public ExifContent() {
        }

        /**
         * A null object leaves every field at its Java default; missing string keys become ""
         * through optString.
         */
        public ExifContent(JSONObject jsonObj) {
            if (jsonObj != null) {
                this.exposureTime = jsonObj.optString("{Exif}.ExposureTime");
                // A missing key reads as 0.0, which resolveExif treats as absent.
                this.fNumber = jsonObj.optDouble("{Exif}.FNumber", 0.0d);
                this.focalLength = jsonObj.optDouble("{Exif}.FocalLength", 0.0d);
                // The ISO value is stored as an array and only its first element is kept, e.g.
                // [200, 400] gives iso 200; a null, missing or empty array leaves iso at 0.
                if (!jsonObj.isNull("{Exif}.ISOSpeedRatings")) {
                    JSONArray array = jsonObj.optJSONArray("{Exif}.ISOSpeedRatings");
                    if (array != null && array.length() > 0) {
                        try {
                            this.iso = array.getInt(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                this.make = jsonObj.optString("{TIFF}.Make");
                this.model = jsonObj.optString("{TIFF}.Model");
                this.filterType = jsonObj.optString("FilterType");
            }
        }

        /**
         * Zero or empty measurements count as absent and are omitted, e.g. fNumber 2.8 with iso 0
         * yields "{Exif}.FNumber":2.8 and no ISO key. make, model and filterType are always put,
         * but org.json drops a key whose value is null. A NaN or infinite number makes put throw,
         * and the keys added before it are still returned.
         */
        public String resolveExif() {
            JSONObject jsonObject = new JSONObject();
            try {
                if (this.exposureTime != null && this.exposureTime.length() > 0) {
                    jsonObject.put("{Exif}.ExposureTime", this.exposureTime);
                }
                if (this.fNumber != 0.0d) {
                    jsonObject.put("{Exif}.FNumber", this.fNumber);
                }
                if (this.focalLength != 0.0d) {
                    jsonObject.put("{Exif}.FocalLength", this.focalLength);
                }
                if (this.iso != 0) {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(this.iso);
                    jsonObject.put("{Exif}.ISOSpeedRatings", jsonArray);
                }
                jsonObject.put("{TIFF}.Make", this.make);
                jsonObject.put("{TIFF}.Model", this.model);
                jsonObject.put("FilterType", this.filterType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        public String getExposureTime() {
            return this.exposureTime;
        }

        public void setExposureTime(String exposureTime) {
            this.exposureTime = exposureTime;
        }

        public double getfNumber() {
            return this.fNumber;
        }

        public void setfNumber(double fNumber) {
            this.fNumber = fNumber;
        }

        public int getIso() {
            return this.iso;
        }

        public void setIso(int iso) {
            this.iso = iso;
        }

        public String getMake() {
            return this.make;
        }

        public void setMake(String make) {
            this.make = make;
        }

        public String getModel() {
            return this.model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getFilterType() {
            return this.filterType;
        }

        public void setFilterType(String filterType) {
            this.filterType = filterType;
        }

        /**
         * True only for a non-empty filter name other than "Original": null, "" and "Original" all
         * give false.
         */
        public boolean isFilter() {
            return (TextUtils.isEmpty(this.filterType) || this.filterType.equals("Original")) ? false : true;
        }

        public double getFocalLength() {
            return this.focalLength;
        }

        public void setFocalLength(double focalLength) {
            this.focalLength = focalLength;
        }

        public double getLat() {
            return this.lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLon() {
            return this.lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }
    }

    public static SendNote getInstance() {
        if (instance == null) {
            instance = new SendNote();
        }
        return instance;
    }

    /**
     * Lists start empty rather than null so size and add calls work at once; plusTags,
     * mShareFilePath and mDefaultSticker stay null.
     */
    private SendNote() {
        this.mNoteId = "";
        this.mCutPath = "";
        this.mPhotoUrl = "";
        this.isImmediateSend = false;
        this.mCategoryIds = new ArrayList();
        this.mShareTypes = new CopyOnWriteArrayList<>();
        this.mFilePaths = new ArrayList();
    }

    /**
     * plusTags is cleared in place, so the list a caller passed to setPlusTags is emptied too.
     * mCutPath, mShareFilePath and mCategoryIds are left as they are, while clearDraft overwrites
     * the cached draft.
     */
    public void reset() {
        if (this.plusTags != null) {
            this.plusTags.clear();
        }
        clearDraft();
        this.mShareTypes.clear();
        this.tagsWithoutAddress.clear();
        this.mExif = new ExifContent();
        this.mFilePaths.clear();
        this.mContent = "";
        this.mNoteId = "";
        this.mPhotoUrl = "";
        this.mPasterId = "";
        this.mPasterName = "";
        this.mDefaultSticker = null;
        this.isImmediateSend = false;
    }

    /**
     * Writes every draft field under a key equal to its field name, the same keys
     * loadCacheSendNote reads. If any step throws JSONException, the remaining fields are skipped
     * but the partly built root is still written to the cache.
     */
    public void cacheSendNote() {
        JSONObject root = new JSONObject();
        try {
            root.put("mContent", this.mContent);
            int shareSize = 0;
            JSONArray shareArray = new JSONArray();
            // A null list counts as size zero and is stored as an empty array.
            if (this.mShareTypes != null) {
                shareSize = this.mShareTypes.size();
            }
            for (int i = 0; i < shareSize; i++) {
                JSONObject object = new JSONObject(this.mShareTypes.get(i).toString());
                shareArray.put(object);
            }
            root.put("mShareTypes", shareArray);
            // The EXIF string is parsed back into an object so it nests as JSON rather than being
            // stored as a quoted string.
            JSONObject exifObject = new JSONObject(this.mExif.resolveExif());
            root.put("mExif", exifObject);
            root.put("mCutPath", this.mCutPath);
            root.put("mPasterId", this.mPasterId);
            root.put("mPasterName", this.mPasterName);
            int pathSize = 0;
            JSONArray pathArray = new JSONArray();
            if (this.mFilePaths != null) {
                pathSize = this.mFilePaths.size();
            }
            for (int i = 0; i < pathSize; i++) {
                pathArray.put(this.mFilePaths.get(i));
            }
            root.put("mFilePaths", pathArray);
            // A null path makes put drop the key, and loading then gives "" through optString.
            root.put("mShareFilePath", this.mShareFilePath);
            int tagSize = 0;
            JSONArray tagArray = new JSONArray();
            if (this.plusTags != null) {
                tagSize = this.plusTags.size();
            }
            for (int i = 0; i < tagSize; i++) {
                JSONObject tagObject = new JSONObject(this.plusTags.get(i).toString());
                tagArray.put(tagObject);
            }
            root.put("plusTags", tagArray);
            int categorySize = 0;
            JSONArray categoryArray = new JSONArray();
            if (this.mCategoryIds != null) {
                categorySize = this.mCategoryIds.size();
            }
            for (int i = 0; i < categorySize; i++) {
                categoryArray.put(this.mCategoryIds.get(i));
            }
            root.put("mCategoryIds", categoryArray);
            int tagsWithoutAddressSize = 0;
            JSONArray tagsWithoutAddressArray = new JSONArray();
            if (this.tagsWithoutAddress != null) {
                tagsWithoutAddressSize = this.tagsWithoutAddress.size();
            }
            for (int i = 0; i < tagsWithoutAddressSize; i++) {
                JSONObject addressTagObject = new JSONObject(this.tagsWithoutAddress.get(i).toString());
                tagsWithoutAddressArray.put(addressTagObject);
            }
            root.put("tagsWithoutAddress", tagsWithoutAddressArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CacheFileManager.getInstance().cacheDataToFile("send_note_draft", root.toString());
    }

    /**
     * Replaces fields one by one in the order they were written. An empty draft, as left by
     * clearDraft, fails in the JSONObject constructor and changes nothing. A missing array makes
     * optJSONArray return null, and the length call throws a NullPointerException that is caught;
     * earlier fields stay restored and later ones unchanged.
     */
    public void loadCacheSendNote() {
        String json = null;
        try {
            json = CacheFileManager.getInstance().loadCacheDataFromFile("send_note_draft");
            JSONObject root = new JSONObject(json);
            this.mContent = root.optString("mContent");
            JSONArray shareTypes = root.optJSONArray("mShareTypes");
            // A new list is assigned instead of clearing the old one, so lists fetched earlier
            // through the getters keep their previous contents.
            this.mShareTypes = new CopyOnWriteArrayList<>();
            for (int i = 0; i < shareTypes.length(); i++) {
                this.mShareTypes.add(new BindInfo(shareTypes.optJSONObject(i)));
            }
            this.mExif = new ExifContent(root.optJSONObject("mExif"));
            this.mCutPath = root.optString("mCutPath");
            this.mPasterId = root.optString("mPasterId");
            this.mPasterName = root.optString("mPasterName");
            JSONArray filePaths = root.optJSONArray("mFilePaths");
            this.mFilePaths = new ArrayList();
            for (int i = 0; i < filePaths.length(); i++) {
                this.mFilePaths.add(filePaths.optString(i));
            }
            this.mShareFilePath = root.optString("mShareFilePath");
            JSONArray tagArray = root.optJSONArray("plusTags");
            this.plusTags = new ArrayList();
            for (int i = 0; i < tagArray.length(); i++) {
                PlusTag tag = new PlusTag();
                tag.setCacheData(tagArray.optJSONObject(i));
                this.plusTags.add(tag);
            }
            JSONArray mCategoryIdsArray = root.optJSONArray("mCategoryIds");
            this.mCategoryIds = new ArrayList();
            for (int i = 0; i < mCategoryIdsArray.length(); i++) {
                // optInt yields 0 for an entry that is not a number.
                this.mCategoryIds.add(Integer.valueOf(mCategoryIdsArray.optInt(i)));
            }
            JSONArray tagsWithoutAddressArray = root.optJSONArray("tagsWithoutAddress");
            this.tagsWithoutAddress = new ArrayList<>();
            for (int i = 0; i < tagsWithoutAddressArray.length(); i++) {
                PlusTag tag = new PlusTag();
                tag.setCacheData(tagsWithoutAddressArray.optJSONObject(i));
                this.tagsWithoutAddress.add(tag);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * True for any non-empty text other than "null", without checking that it parses; clearDraft's
     * empty string and any read error give false.
     */
    public boolean needShowDraft() {
        try {
            String json = CacheFileManager.getInstance().loadCacheDataFromFile("send_note_draft");
            if (!TextUtils.isEmpty(json) && !json.equals("null")) {
                if (json.length() > 0) {
                    return true;
                }
            }
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Overwrites the draft with an empty string instead of deleting the file, which needShowDraft
     * then reads as no draft.
     */
    public void clearDraft() {
        CacheFileManager.getInstance().cacheDataToFile("send_note_draft", "");
    }

    /**
     * Ids are compared by value, so adding the same category twice keeps one entry.
     */
    public void addCategory(Category category) {
        int index = this.mCategoryIds.indexOf(Integer.valueOf(category.getId()));
        if (index == -1) {
            this.mCategoryIds.add(Integer.valueOf(category.getId()));
        }
    }

    public void removeCategory(Category category) {
        // The position is looked up first and removed with remove(int); an absent id leaves the
        // list unchanged.
        int index = this.mCategoryIds.indexOf(category.getId());
        if (index != -1) {
            this.mCategoryIds.remove(index);
        }
    }

    /**
     * Returns the live list, so a caller's changes affect what sendNote publishes.
     */
    public List<Integer> getCategoryIds() {
        return this.mCategoryIds;
    }

    public String getContent() {
        return this.mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public ExifContent getExifContent() {
        return this.mExif;
    }

    /**
     * Returns the newest path, or "" when none has been added.
     */
    public String getFilePath() {
        return this.mFilePaths.size() > 0 ? this.mFilePaths.get(this.mFilePaths.size() - 1) : "";
    }

    /**
     * Appends rather than replaces: after setFilePath("a") and setFilePath("b") the list is [a, b]
     * and getFilePath returns "b".
     */
    public void setFilePath(String mFilePath) {
        this.mFilePaths.add(mFilePath);
    }

    public String getCutPath() {
        return this.mCutPath;
    }

    public void setCutPath(String cutPath) {
        this.mCutPath = cutPath;
    }

    public CopyOnWriteArrayList<BindInfo> getShareTypes() {
        return this.mShareTypes;
    }

    public void setShareTypes(CopyOnWriteArrayList<BindInfo> shareTypes) {
        this.mShareTypes = shareTypes;
    }

    public String getPhotoUrl() {
        return this.mPhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.mPhotoUrl = photoUrl;
    }

    /**
     * The draft is saved before the upload starts; with no image paths, the upload is given an
     * empty path.
     */
    public void uploadPhoto(Activity context, RequestUploadResponse uploadResponse) {
        cacheSendNote();
        String photoPath = "";
        if (this.mFilePaths.size() > 0) {
            photoPath = this.mFilePaths.get(this.mFilePaths.size() - 1);
        }
        // Only the newest image is uploaded, together with the EXIF JSON from resolveExif.
        RequestImplements.getInstance().uploadPhoto(photoPath, this.mExif.resolveExif(), new Request(context, uploadResponse));
    }

    /**
     * Builds the category and tag JSON strings in the background, then calls publishNote on the
     * main thread in onPostExecute. It passes a fixed 0.0 latitude and longitude and empty strings
     * for the next two arguments. The server response reaches requestResponse through Request.
     */
    public void sendNote(final Activity mActivity, final RequestResponse requestResponse) {
        new AsyncTask<Void, Void, Boolean>() {
            private String brandTag = "";
            private String categoryIds = "";

            @Override
            protected Boolean doInBackground(Void... params) {
                // Both strings reflect the lists as they are when the task runs; edits made before
                // onPostExecute are not picked up.
                this.brandTag = resolveBrandTag();
                this.categoryIds = resolveCategoryIds();
                return null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                RequestImplements.getInstance().publishNote(SendNote.this.mNoteId, SendNote.this.mContent, 0.0d, 0.0d, "", "", this.categoryIds, this.brandTag, SendNote.this.mPasterId, new Request(mActivity, requestResponse));
            }

            // Serializes the ids in list order, e.g. [3, 7] becomes "[3,7]".
            private String resolveCategoryIds() {
                int size = SendNote.this.mCategoryIds.size();
                JSONArray array = new JSONArray();
                for (int i = 0; i < size; i++) {
                    array.put(SendNote.this.mCategoryIds.get(i));
                }
                return array.toString();
            }

            // Each tag becomes an object with y, x, direction and tag_id, e.g. x 0.5 and y NaN
            // gives an object with x 0.5 and no y. NaN coordinates are left out because
            // JSONObject.put rejects NaN. The try sits inside the loop, so a tag that fails is
            // dropped while the rest are kept.
            private String resolveBrandTag() {
                int size = SendNote.this.plusTags.size();
                JSONArray array = new JSONArray();
                for (int i = 0; i < size; i++) {
                    try {
                        PlusTag tag = SendNote.this.plusTags.get(i);
                        JSONObject obj = new JSONObject();
                        if (!Float.isNaN(tag.getY()))
                            obj.put("y", tag.getY());
                        if (!Float.isNaN(tag.getX()))
                            obj.put("x", tag.getX());
                        obj.put("direction", tag.getDirection());
                        obj.put("tag_id", tag.getTag_id());
                        array.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return array.toString();
            }
        }.execute(new Void[0]);
    }

    public String getNoteId() {
        return this.mNoteId;
    }

    public void setNoteId(String noteId) {
        this.mNoteId = noteId;
    }

    public String getmShareFilePath() {
        return this.mShareFilePath;
    }

    public void setmShareFilePath(String mShareFilePath) {
        this.mShareFilePath = mShareFilePath;
    }

    /**
     * Runs after a publish. The newest image is deleted when getDealedImage is 0 and otherwise
     * added to the media library; then the crop file and every earlier path are deleted. With
     * paths [a, b, c], c is kept or deleted per the setting, and a and b are deleted.
     * StaticCache.mSettingBean must be non-null here.
     */
    public void publishNoteFinish() {
        String filePath = "";
        if (this.mFilePaths.size() > 0) {
            filePath = this.mFilePaths.get(this.mFilePaths.size() - 1);
        }
        if (StaticCache.mSettingBean.getDealedImage() == 0) {
            File finalFile = new File(filePath);
            if (finalFile.exists()) {
                finalFile.delete();
            }
        } else {
            Util.inserMideaLibrary(VellefenPlusApplication.mContext, filePath);
        }
        File cutFile = new File(this.mCutPath);
        if (cutFile.exists()) {
            cutFile.delete();
        }
        // Delete the intermediate files, all but the last one
        int length = this.mFilePaths.size();
        for (int i = 0; i < length - 1; i++) {
            File intermediateFile = new File(this.mFilePaths.get(i));
            if (intermediateFile.exists()) {
                intermediateFile.delete();
            }
        }
    }

    /**
     * Unlike publishNoteFinish, this deletes every path including the newest, and the guard skips
     * a null or empty crop path.
     */
    public void publishNoteCancel() {
        if (this.mCutPath != null && this.mCutPath.length() > 0) {
            new File(this.mCutPath).delete();
        }
        int length = this.mFilePaths.size();
        for (int i = 0; i < length; i++) {
            File file = new File(this.mFilePaths.get(i));
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * May return null before setPlusTags or loadCacheSendNote.
     */
    public List<PlusTag> getPlusTags() {
        return this.plusTags;
    }

    /**
     * Keeps the caller's list itself, not a copy, so reset will clear that same list.
     */
    public void setPlusTags(List<PlusTag> plusTags) {
        this.plusTags = plusTags;
    }

    public String getPasterId() {
        return this.mPasterId;
    }

    public void setPasterId(String pasterId) {
        this.mPasterId = pasterId;
    }

    public String getPasterName() {
        return this.mPasterName;
    }

    public void setPasterName(String name) {
        this.mPasterName = name;
    }

    public ArrayList<PlusTag> getPlusTagsWithoutAddress() {
        return this.tagsWithoutAddress;
    }

    /**
     * Stores the given list itself; reset later clears it in place and loadCacheSendNote replaces
     * it.
     */
    public void setPlusTagsWithoutAddress(ArrayList<PlusTag> infoTags) {
        this.tagsWithoutAddress = infoTags;
    }

    public Sticker getDefaultSticker() {
        return this.mDefaultSticker;
    }

    public void setDefaultSticker(Sticker mDefaultSticker) {
        this.mDefaultSticker = mDefaultSticker;
    }

    public boolean isImmediateSend() {
        return this.isImmediateSend;
    }

    public void setImmediateSend(boolean isImmediateSend) {
        this.isImmediateSend = isImmediateSend;
    }
}
