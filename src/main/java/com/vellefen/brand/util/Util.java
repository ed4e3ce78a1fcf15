package com.vellefen.brand.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.bean.ChannelInfo;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.bean.PlusTag;
import com.vellefen.brand.bean.Sticker;
import com.vellefen.brand.bean.Topic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用工具: units, text measures and dates, share texts and urls, picture urls, bitmaps and their
 * files, resources by name, channels, the network, and the stack of open activities.
 */
public class Util {
    /**
     * Page of a shared note or sticker on the app's web site; share targets append "?action=...".
     */
    private static final String SHARE_HOST = "http://app.example/";
    /**
     * AES key of crypter; the server decrypts the uploaded Weibo friend ids with it.
     */
    private static final String CRYPT_KEY = "vellefen.brand.k";
    /**
     * Width in px asked of the picture server for each size type of adapterNoteUrl: 0 small
     * avatar, 1 thumbnail, 2 full picture, 3 big avatar, 4 cover or logo.
     */
    private static final int[] PICTURE_WIDTHS = { 100, 320, 640, 200, 480 };

    /**
     * The activities that are open, oldest first. BaseFragmentActivity adds itself in onCreate and
     * removes itself in onDestroy.
     */
    public static List<Activity> mActivities = new ArrayList<Activity>();

    private Util() {
    }

    /* ---------------------------------------- 单位 ---------------------------------------- */

    public static int dpToPix(int dp) {
        return dpToPix(VellefenPlusApplication.mContext, dp);
    }

    /**
     * dp to px at the screen's density, rounded to the nearest pixel.
     */
    public static int dpToPix(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + (dp < 0 ? -0.5f : 0.5f));
    }

    /* ---------------------------------------- 文字 ---------------------------------------- */

    /**
     * Length as Weibo counts it: a full-width character is 1, any other character 1/2, rounded
     * up. "ab中" measures 2.
     */
    public static int getStrLength(String str) {
        if (str == null)
            return 0;
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            length += (c >= '\u0391' && c <= '\uffe5') ? 2 : 1;
        }
        return (length + 1) / 2;
    }

    /**
     * Short form of a count: 999 stays "999", 1500 gives "1.5k", 12000 gives "1.2w" (万).
     */
    public static String numberDeal(int number) {
        if (number < 1000)
            return String.valueOf(number);
        if (number < 10000)
            return oneDecimal(number / 1000f) + "k";
        return oneDecimal(number / 10000f) + "w";
    }

    private static String oneDecimal(float value) {
        String s = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    /**
     * The current time as yyyyMMddHHmmss, used to name new photo files.
     */
    public static String nowTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /**
     * The time of a note, comment or message as it is shown: under a minute ago, minutes ago,
     * today or yesterday with the clock time, the day of this year, or the full date. isSecond
     * tells that time is in seconds, as the server sends it, rather than in milliseconds.
     */
    public static String parseDate(long time, boolean isSecond) {
        long millis = isSecond ? time * 1000 : time;
        long now = System.currentTimeMillis();
        Resources res = VellefenPlusApplication.mContext.getResources();
        long diff = now - millis;
        if (diff >= 0 && diff < 60 * 1000) {
            return res.getString(R.string.moment);
        }
        if (diff >= 0 && diff < 60 * 60 * 1000) {
            return String.format(res.getString(R.string.inittime_minute_before), (int) (diff / 60000));
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        String clock = new SimpleDateFormat("HH:mm", Locale.US).format(new Date(millis));
        if (sameDay(then, today)) {
            return String.format(res.getString(R.string.inittime_today), clock);
        }
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(then, yesterday)) {
            return String.format(res.getString(R.string.inittime_yesterday), clock);
        }
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(new Date(millis));
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Time left until limitedTime (seconds): days and hours, or hours and minutes under a day, or
     * minutes under an hour. 0 minutes once it has passed.
     */
    public static String computeRemainedTime(long limitedTime) {
        long remain = Math.max(0, limitedTime - System.currentTimeMillis() / 1000);
        Resources res = VellefenPlusApplication.mContext.getResources();
        String day = res.getString(R.string.day);
        String hour = res.getString(R.string.hour);
        String minute = res.getString(R.string.minute);
        long days = remain / 86400;
        long hours = remain % 86400 / 3600;
        long minutes = remain % 3600 / 60;
        String text;
        if (days > 0) {
            text = days + day + hours + hour;
        } else if (hours > 0) {
            text = hours + hour + minutes + minute;
        } else {
            text = minutes + minute;
        }
        return res.getString(R.string.remain) + text;
    }

    /**
     * Turns the "name: content" lines under a note into HTML: each name becomes a link whose href
     * is the name, and lines are joined by line breaks.
     */
    public static String rendexShowComment(String comments) {
        if (TextUtils.isEmpty(comments))
            return "";
        StringBuilder sb = new StringBuilder();
        String[] lines = comments.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (i > 0)
                sb.append("<br/>");
            int colon = line.indexOf(": ");
            if (colon > 0) {
                String name = TextUtils.htmlEncode(line.substring(0, colon));
                sb.append("<a href='").append(name).append("'>").append(name).append("</a>: ");
                sb.append(TextUtils.htmlEncode(line.substring(colon + 2)));
            } else {
                sb.append(TextUtils.htmlEncode(line));
            }
        }
        return sb.toString();
    }

    /**
     * AES-encrypts text (UTF-8) with the app's key and returns it as Base64, for uploading the
     * Weibo friend ids.
     */
    public static String crypter(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CRYPT_KEY.getBytes("UTF-8"), "AES"));
            byte[] encrypted = cipher.doFinal((text == null ? "" : text).getBytes("UTF-8"));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True when an absolute expiry time in seconds has passed; 0 (no token) counts as expired.
     */
    public static boolean isExpires(long expiresTime) {
        return expiresTime < System.currentTimeMillis() / 1000;
    }

    /* ---------------------------------------- 分享 ---------------------------------------- */

    public static String parserShareUrl(String userId, String noteId) {
        return SHARE_HOST + userId + "/photo-" + noteId;
    }

    public static String parserShareUrlForSticker(String stickerId) {
        return SHARE_HOST + "sticker-" + stickerId;
    }

    /**
     * The text offered when a note is shared: its description, then "#tag# " for each of its tags
     * and for its sticker.
     */
    public static String getShowShareInfo(Note note) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(note.getDescription()))
            sb.append(note.getDescription().trim()).append(" ");
        if (note.getDragModels() != null) {
            for (PlusTag tag : note.getDragModels()) {
                if (!TextUtils.isEmpty(tag.getTag()))
                    sb.append("#").append(tag.getTag()).append("# ");
            }
        }
        if (note.getSticker() != null && !TextUtils.isEmpty(note.getSticker().getTitle()))
            sb.append("#").append(note.getSticker().getTitle()).append("# ");
        return sb.toString();
    }

    public static String getShowShareInfoForSticker(Sticker sticker) {
        return getShowShareInfoForSticker(sticker, 1);
    }

    /**
     * The text offered when a sticker is shared: its title and its description. Type 1 (Weibo)
     * writes the title as a "#title#" topic; type 0 writes it plain.
     */
    public static String getShowShareInfoForSticker(Sticker sticker, int type) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(sticker.getTitle())) {
            if (type == 1)
                sb.append("#").append(sticker.getTitle()).append("# ");
            else
                sb.append(sticker.getTitle()).append(" ");
        }
        if (!TextUtils.isEmpty(sticker.getAdDesc()))
            sb.append(sticker.getAdDesc()).append(" ");
        return sb.toString();
    }

    /* ---------------------------------------- 图片地址 ---------------------------------------- */

    /**
     * The url of a picture at the width that a size type needs (see PICTURE_WIDTHS), asked of the
     * picture server with a "w" parameter. Empty, local and unknown-type urls come back unchanged.
     */
    public static String adapterNoteUrl(String url, int type) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || type < 0 || type >= PICTURE_WIDTHS.length)
            return url;
        return url + (url.indexOf('?') == -1 ? "?" : "&") + "w=" + PICTURE_WIDTHS[type];
    }

    private static final Pattern SIZE_PATTERN = Pattern.compile("(?:^|[_-])(\\d+)x(\\d+)(?:[._-]|$)");

    /**
     * Height of a timeline picture shown width wide. A picture url whose file name carries its
     * size as "_WIDTHxHEIGHT" (e.g. "abc_640x853.jpg") keeps that ratio; any other picture is
     * square.
     */
    public static int getTimeLineImageHeight(String url, int width) {
        if (!TextUtils.isEmpty(url)) {
            String name = url;
            int query = name.indexOf('?');
            if (query != -1)
                name = name.substring(0, query);
            name = name.substring(name.lastIndexOf('/') + 1);
            Matcher m = SIZE_PATTERN.matcher(name);
            if (m.find()) {
                try {
                    int w = Integer.parseInt(m.group(1));
                    int h = Integer.parseInt(m.group(2));
                    if (w > 0 && h > 0)
                        return (int) ((long) width * h / w);
                } catch (NumberFormatException e) {
                    // too long to be a size
                }
            }
        }
        return width;
    }

    /* ---------------------------------------- 位图 ---------------------------------------- */

    /**
     * Draws a view into a new bitmap of its size. A view not laid out yet is measured and laid out
     * at its wanted size first.
     */
    public static Bitmap viewToBitMap(View view, Bitmap.Config config) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), config);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Draws a view into a bitmap and saves it as CONSTANT.PICTURE_PATH/share.jpeg; returns the path.
     */
    public static String viewToBitMapandSaveFile(View view, Bitmap.Config config) {
        return saveBitmap(viewToBitMap(view, config), CONSTANT.PICTURE_PATH, "share.jpeg");
    }

    /**
     * Saves a copy of bitmap in config as CONSTANT.PICTURE_PATH/share.jpeg; returns the path.
     */
    public static String bitMapForSaveFile(Bitmap bitmap, Bitmap.Config config) {
        Bitmap copy = bitmap.getConfig() == config ? bitmap : bitmap.copy(config, false);
        return saveBitmap(copy != null ? copy : bitmap, CONSTANT.PICTURE_PATH, "share.jpeg");
    }

    /**
     * Writes bitmap as a JPEG file dir/name, replacing any file of that name, and returns its path.
     * The path is returned even when the write failed, and the file is then removed.
     */
    public static String saveBitmap(Bitmap bitmap, String dir, String name) {
        return writeBitmap(bitmap, dir, name, Bitmap.CompressFormat.JPEG);
    }

    /**
     * As saveBitmap, as PNG, so transparency is kept.
     */
    public static String savePNGBitmap(Bitmap bitmap, String dir, String name) {
        return writeBitmap(bitmap, dir, name, Bitmap.CompressFormat.PNG);
    }

    /**
     * As saveBitmap; with isneed the app's mark is drawn in the bottom right corner first, a fifth
     * of the picture wide.
     */
    public static String saveBitmapWithMark(Bitmap bitmap, String dir, String name, boolean isneed) {
        if (isneed && bitmap != null) {
            Bitmap marked = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Drawable mark = VellefenPlusApplication.mContext.getResources().getDrawable(R.drawable.pinco_mark);
            int markWidth = marked.getWidth() / 5;
            int markHeight = mark.getIntrinsicWidth() > 0
                    ? markWidth * mark.getIntrinsicHeight() / mark.getIntrinsicWidth() : markWidth;
            int margin = marked.getWidth() / 40;
            mark.setBounds(marked.getWidth() - margin - markWidth, marked.getHeight() - margin - markHeight,
                    marked.getWidth() - margin, marked.getHeight() - margin);
            mark.draw(new Canvas(marked));
            bitmap = marked;
        }
        return saveBitmap(bitmap, dir, name);
    }

    private static String writeBitmap(Bitmap bitmap, String dir, String name, Bitmap.CompressFormat format) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(dir, name);
        if (bitmap != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(format, format == Bitmap.CompressFormat.JPEG ? 100 : 0, out);
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Draws the picture of the file at overlayPath (the sticker layer) over bitmap, stretched to
     * its size. Without a readable overlay, bitmap comes back as it is.
     */
    public static Bitmap bitmapOverlay(Bitmap bitmap, String overlayPath) {
        Bitmap overlay = BitmapFactory.decodeFile(overlayPath);
        if (overlay == null)
            return bitmap;
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(overlay, new Rect(0, 0, overlay.getWidth(), overlay.getHeight()),
                new Rect(0, 0, result.getWidth(), result.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        overlay.recycle();
        return result;
    }

    /**
     * The picture to share, read from its file; null when there is none.
     */
    public static Bitmap getShareBitmap(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists())
            return null;
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The largest centred circle of a bitmap, on a transparent square.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    public static Bitmap bitmapResize(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A blurred copy of bitmap: three box blurs of the given radius, each along rows then
     * columns, which come close to a Gaussian blur.
     */
    public static Bitmap fastblur(Context context, Bitmap source, int radius) {
        if (source == null)
            return null;
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1)
            return bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, w, h, radius, true);
            boxBlur(temp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One box blur along rows (horizontal) or columns, from in to out, with the edges clamped.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int add = in[start + clamp(i + radius + 1, length) * step];
                int remove = in[start + clamp(i - radius, length) * step];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    /**
     * One side of a picture scaled to fit maxPrimary x maxSecondary with its ratio kept, as Volley's
     * ImageRequest computes it. A 0 limit means no limit on that side.
     */
    public static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary) {
        if (maxPrimary == 0 && maxSecondary == 0) {
            return actualPrimary;
        }
        if (maxPrimary == 0) {
            double ratio = (double) maxSecondary / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }
        if (maxSecondary == 0) {
            return maxPrimary;
        }
        double ratio = (double) actualSecondary / (double) actualPrimary;
        int resized = maxPrimary;
        if (resized * ratio > maxSecondary) {
            resized = (int) (maxSecondary / ratio);
        }
        return resized;
    }

    /**
     * The largest power of 2 sample size that still decodes at least the desired size.
     */
    public static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        double wr = (double) actualWidth / desiredWidth;
        double hr = (double) actualHeight / desiredHeight;
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        while ((n * 2) <= ratio) {
            n *= 2;
        }
        return (int) n;
    }

    /**
     * Notes are square: a photo that is not square goes through cropping first. A file that
     * cannot be decoded needs no cut.
     */
    public static boolean needCut(String path) {
        if (TextUtils.isEmpty(path))
            return false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0 && options.outWidth != options.outHeight;
    }

    /**
     * Adds a saved picture to the device's media library.
     */
    public static void inserMideaLibrary(Context context, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists())
            return;
        MediaScannerConnection.scanFile(context, new String[] { path }, new String[] { "image/jpeg" }, null);
    }

    /* ---------------------------------------- 资源 ---------------------------------------- */

    public static int getColorById(int colorId, Context context) {
        return context.getResources().getColor(colorId);
    }

    /**
     * The id of the color resource of that name, or 0.
     */
    public static int getColorIdFromName(String name, Context context) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    /**
     * The id of the drawable resource of that name, or 0.
     */
    public static int getDrawableIdFromName(String name, Context context) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static String jsonStringFromRawFile(Context context, int rawId) {
        return FileUtil.stringFromRawFile(context, rawId);
    }

    /* ---------------------------------------- 频道 ---------------------------------------- */

    /**
     * The first channel with that id, or null.
     */
    public static ChannelInfo getChannelInfoById(ArrayList<ChannelInfo> channelInfos, int channelId) {
        if (channelInfos != null) {
            for (ChannelInfo info : channelInfos) {
                if (info != null && info.channelId == channelId)
                    return info;
            }
        }
        return null;
    }

    /**
     * The pages of the home pager: the fixed channels, with the selected custom channels in their
     * order before the last fixed one (the newest notes, which the pager always shows last). A
     * channel already in the list is not added again.
     */
    public static ArrayList<ChannelInfo> mergeChannelInfos(ArrayList<ChannelInfo> fixed, ArrayList<ChannelInfo> custom) {
        ArrayList<ChannelInfo> result = new ArrayList<ChannelInfo>();
        if (fixed != null)
            result.addAll(fixed);
        int at = Math.max(0, result.size() - 1);
        if (custom != null) {
            for (ChannelInfo info : custom) {
                if (info.type == ChannelInfo.CHANNEL_SELECTED && getChannelInfoById(result, info.channelId) == null)
                    result.add(at++, info);
            }
        }
        return result;
    }

    /**
     * Orders the custom channels by the stored id order ("1,2,3" or "3, 1, 7"): the channels named
     * there become selected and come first, in that order; the others become unselected and
     * follow in their given order.
     */
    public static ArrayList<ChannelInfo> orderAndSortChannelIDs(ArrayList<ChannelInfo> channelInfos, String idOrder) {
        ArrayList<ChannelInfo> selected = new ArrayList<ChannelInfo>();
        ArrayList<ChannelInfo> rest = new ArrayList<ChannelInfo>(channelInfos);
        for (String id : idOrder.split(",")) {
            try {
                ChannelInfo info = getChannelInfoById(rest, Integer.parseInt(id.trim()));
                if (info != null) {
                    info.type = ChannelInfo.CHANNEL_SELECTED;
                    selected.add(info);
                    rest.remove(info);
                }
            } catch (NumberFormatException e) {
                // not an id
            }
        }
        for (ChannelInfo info : rest) {
            info.type = ChannelInfo.CHANNEL_UNSELECTED;
            selected.add(info);
        }
        return selected;
    }

    /* ---------------------------------------- 话题 ---------------------------------------- */

    /**
     * Fills topics with the groups of people offered to a new user: the hot users (topic "0")
     * first, then the topics cached from the discover page.
     */
    public static void parseRecommendUser(List<Topic> topics) {
        try {
            JSONObject hot = new JSONObject();
            hot.put("topic_id", "0");
            hot.put("topic_name", VellefenPlusApplication.mContext.getString(R.string.recommend_hot_user));
            topics.add(new Topic(hot));
            String cached = CacheFileManager.getInstance().loadCacheDataFromFile("discover_topic");
            JSONArray array = new JSONObject(cached).optJSONArray("response");
            for (int i = 0; array != null && i < array.length(); i++) {
                Topic topic = new Topic(array.optJSONObject(i));
                if (!"0".equals(topic.getTopicId()))
                    topics.add(topic);
            }
        } catch (IOException e) {
            // nothing cached yet
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* ---------------------------------------- 系统 ---------------------------------------- */

    /**
     * Whether the app of that package is installed.
     */
    public static boolean isAppInstalled(String packageName) {
        try {
            VellefenPlusApplication.mContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkConnected() {
        return getNetworkType() != 0;
    }

    /**
     * 0 without a connection, 2 on a mobile network, 1 on WiFi or any other connection.
     */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) VellefenPlusApplication.mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected())
            return 0;
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 1;
    }

    /**
     * The User-Agent of the app's requests: app version, Android release and device model.
     */
    public static String getUserAgent(Context context) {
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "VellefenBrand/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * True while the app's process is in the foreground and one of its activities is open.
     */
    public static boolean isProcessFrontground(Context context) {
        if (mActivities.isEmpty())
            return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Starts the download of the newest APK, published at app/android.apk on the API server, with
     * the system's download manager, which shows its progress as a notification; the file goes to
     * the app's download folder.
     */
    public static void DownloadNewApk(Activity activity) {
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null)
            return;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(CONSTANT.getApiUrl() + "/app/android.apk"));
        request.setTitle(activity.getString(R.string.app_name));
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "brand.apk");
        dm.enqueue(request);
    }

    /* ---------------------------------------- Activity栈 ---------------------------------------- */

    public static void addActivityStack(Activity activity) {
        mActivities.add(activity);
    }

    public static void removeActivityStack(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every open activity, newest first, and empties the stack.
     */
    public static void clearActivityStack() {
        List<Activity> activities = new ArrayList<Activity>(mActivities);
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing())
                activity.finish();
        }
        mActivities.clear();
    }
}
