/*
 * Lets the user rotate a chosen photo, apply one GL shader filter and place a sticker on it before
 * handing the result to the tagging screen. Every preview is rebuilt from the source path:
 * ProcessBitmapTask decodes and downsizes the image toward 640 by 640 pixels, rotates it by its
 * EXIF angle plus the user's turns, and renders it through the current shader off screen. Filter
 * taps, the rotate button and results from the crop and tag screens change mProcessPath, toDegrees
 * or mShader, then rerun that task. On finish the sticker view is saved as a PNG, and
 * SaveBitmapTask redoes the pipeline, overlays the sticker and writes a JPEG. Sticker and filter
 * choices are also recorded on the shared SendNote singleton.
 */
package com.vellefen.brand.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.R;
import com.vellefen.brand.SendNote;
import com.vellefen.brand.StickerStore;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.bean.StickShader;
import com.vellefen.brand.bean.Sticker;
import com.vellefen.brand.db.DBManager;
import com.vellefen.brand.gesture.widget.GestureImageView;
import com.vellefen.brand.util.CONSTANT;
import com.vellefen.brand.util.FileUtil;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.FilterPreviews;
import com.vellefen.brand.view.YesOrNoDialog;
import com.vellefen.cameralib.gl.PhotoShaderRenderer;
import com.vellefen.cameralib.gl.PixelBuffer;
import com.vellefen.cameralib.gl.ShaderManager;
import com.vellefen.cameralib.gl.ShaderString;
import com.vellefen.volley.VolleyManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布的时候选择滤镜 旋转
 */
public class FilterActivity extends BaseActivity implements OnClickListener,
        FilterPreviews.ClickCallBack {
    /**
     * Request code for TagDragActivity, which SaveBitmapTask starts; its result is handled in
     * onActivityResult.
     */
    private static final int ADD_TAG_REQUEST_CODE = 1;
    /**
     * Request code whose successful result carries a cropped image path in the "cut_result_path"
     * extra; onActivityResult reads it.
     */
    private static final int CUT_REQUEST_CODE = 2;

    /**
     * 头部的界面
     */
    private RelativeLayout mTopOptionContainer;

    /**
     * 编辑的容器 主要是需要设置他的大小 onCreate中适配
     */
    private RelativeLayout mEditContent;

    /**
     * Strip of filter and sticker previews. Its taps arrive in callBack, and it is locked with
     * setCanClick(false) while a newly chosen filter is being rendered.
     */
    private FilterPreviews mFilterPreviews;

    /**
     * 旋转按钮
     */
    private RelativeLayout mWhirlBtn;

    // 底部的控制按钮
    private RelativeLayout mCancelBtn;
    /**
     * Both the rotate and finish buttons are disabled while either background task runs, so a
     * second rotation or save cannot start on top of the first.
     */
    private RelativeLayout mFinishBtn;

    /**
     * 包含了 滤镜效果的图像
     */
    private ImageView mImageView;

    /**
     * Holds the current sticker above the filtered photo. Its visibility also serves as the flag
     * for whether a sticker is applied, which callBack and the finish handler both check.
     */
    private GestureImageView mGestureView;

    /**
     * 图片的根地址//因为在原图的基础上做旋转 滤镜选择 这里图片不能丢
     */
    private String mPhotoPath = "";

    /**
     * 当前被处理图片的路径
     */
    private String mProcessPath = "";

    /**
     * Path of the last successful crop. When it is non-empty, coming back from the tag screen
     * reprocesses from it instead of from the original photo.
     */
    private String mCutPath = "";
    /**
     * 不断变化的 旋转角度 每次在原图的基础上做旋转 工具方法支持 90的倍数
     */
    private int toDegrees = 0;

    // 当前的shader效果
    private ShaderString mShader;

    /**
     * 保存进入应用 保存修订的内容
     */
    private SendNote mSendNote;

    // 是否是直接发送的
    private boolean isImmediateSend = false;

    // 因为要更换贴纸 所以我需要保存上一个 当前的贴纸
    private ShaderString mStickerShader;

    // 已经添加了的贴纸
    private ArrayList<String> mAddedStikers;

    // 这个界面的progressBar
    private ProgressBar mProgressBar;

    /**
     * PNG snapshot of the sticker view, written on finish. An empty value makes SaveBitmapTask
     * skip the overlay, which is why deleting the sticker clears it.
     */
    private String mStickerBitmapPath = "";
    /**
     * Title of the applied sticker. A non-empty value on finish triggers the sticker analytics
     * event.
     */
    private String mStickerTagTitle = "";


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResultTest",requestCode+":"+resultCode+":");
        switch (requestCode) {
            case ADD_TAG_REQUEST_CODE:
                // RESULT_OK from the tag screen means the publish flow is complete, so the result
                // is passed up. Any other result rebuilds the preview from the cropped path if one
                // exists, else from the original photo.
                if (resultCode == Activity.RESULT_OK) {
                    // 取消图片编辑 回退
                    setResult(Activity.RESULT_OK);
                    finish();
                    return;
                }
                if (mCutPath != null && mCutPath.length() > 0) {
                    mProcessPath = mCutPath;
                } else {
                    mProcessPath = mPhotoPath;
                }
                new ProcessBitmapTask().execute();

                break;
            case CUT_REQUEST_CODE:
                // 剪切成功之后跳转
                if (resultCode == Activity.RESULT_OK) {
                    // A successful crop with no data Intent changes nothing and starts no task. An
                    // empty returned path falls back to the original photo and leaves mCutPath
                    // untouched. A real path is kept in mCutPath and on SendNote.
                    if (data != null) {
                        mProcessPath = data.getStringExtra("cut_result_path");
                        if (TextUtils.isEmpty(mProcessPath)) {
                            mProcessPath = mPhotoPath;
                        } else {
                            //赋值
                            mCutPath = new String(mProcessPath);
                            mSendNote.setCutPath(mCutPath);
                        }
                        new ProcessBitmapTask().execute();
                    }
                } else {
                    // A cancelled crop uses the original photo as the source, while mCutPath keeps
                    // its earlier value for later returns from the tag screen.
                    mProcessPath = mPhotoPath;
                    new ProcessBitmapTask().execute();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_activity_layout);
//类的单例
        mSendNote = SendNote.getInstance();
        // Sticker URLs confirmed in the recommendation window. callBack checks this list to decide
        // between applying a sticker directly and showing the window again.
        mAddedStikers = new ArrayList<String>();
        initView();
        // "photo_path" is required; "is_immediate_send" is only stored and forwarded unchanged to
        // the tag screen.
        Bundle bundle = getIntent().getExtras();
        // 图片的根地址
        if (bundle != null) {
            mPhotoPath = bundle.getString("photo_path", "");
            mProcessPath = mPhotoPath;
            isImmediateSend = bundle.getBoolean("is_immediate_send", false);
        }
        // Without a path the screen closes at once. The rest of onCreate still runs, which is why
        // the delayed runnable checks isFinishing before opening any window.
        if (TextUtils.isEmpty(mPhotoPath)) {
            Toast.makeText(this, R.string.publish_photo_path_is_empty, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            new ProcessBitmapTask().execute();
        }
        // Tapping the sticker itself asks whether to remove it.
        mGestureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeletePlusTagDialog();
                }
        });

        // Screens whose height-to-width ratio is at most 1.5015625 are switched to full screen.
        // For example, 960 by 640 gives 1.5 and qualifies, while 1920 by 1080 gives about 1.78 and
        // does not.
        if (((float) VellefenPlusApplication.requestScreenHeight() / (float) VellefenPlusApplication.requestScreenWidth()) <= 1.5015625f) {
            Window window = getWindow();
// 全屏
            window.setFlags(1024, 1024);
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        // After 666 ms, if SendNote holds a default sticker and the screen is not finishing, its
        // fields are copied into a StickShader and the recommendation window opens for it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onError(FilterActivity.this, "E_FILTER_PAGE");
                MobclickAgent.onEvent(FilterActivity.this, "EFProcess");
                handler.removeCallbacks(this);
                if (!isFinishing() && SendNote.getInstance().getDefaultSticker() != null) {
                    Sticker userInFo = SendNote.getInstance().getDefaultSticker();
                    StickShader item = new StickShader();
                    item.tagAdDesc = userInFo.getAdDesc();
                    item.tagAdImageUrl = userInFo.getAdImageUrl();
                    item.tagId = userInFo.getId();
                    item.tagTitle = userInFo.getTitle();
                    item.tagImageUrl = userInFo.getImageUrl();
                    item.tagLimitedTime = userInFo.getLimitedTime();
                    startStickerWindow(item);
                }
                handler.removeCallbacks(this);
            }
        }, 666);


        // This second delayed post reads the immediate-send flag from the SendNote singleton, not
        // from the Intent extra stored in isImmediateSend.
        if (mSendNote.isImmediateSend()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEvent(FilterActivity.this, "EShaderPage");
                    handler.removeCallbacks(this);
                }
            }, 1000);

        }
    }

    /**
     * Dialog created by the latest startStickerWindow call. callBack also dismisses it after
     * applying an already-added sticker.
     */
    private Dialog stickerRecommandDialog;


    /**
     * Static helper that wraps a view in a focusable, content-sized popup. The popup uses the
     * sticker animation style and closes on outside touches; a background drawable is set
     * alongside that outside-touch setting.
     */
    public static PopupWindow getPopupWindow(View view) {
        PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // 不遮挡键盘
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.sticker_dialog_pop_window_anim_style);
        return popupWindow;
    }


    /**
     * @param shader yes 就是切换贴纸
     */
    private void showChangePlusTagDialog(final StickShader shader) {
        // Confirms replacing the visible sticker with shader. On yes, a sticker already in
        // mAddedStikers is fetched through Volley and swapped in place, while a sticker not yet
        // confirmed opens the recommendation window first.
        Resources localResources = VellefenPlusApplication.mContext.getResources();
        YesOrNoDialog localYesOrNoDialog = new YesOrNoDialog(this, "", localResources.getString(R.string.change_stickers), localResources.getString(R.string.yes), localResources.getString(R.string.no), 1);


        localYesOrNoDialog.setYesOrNoListener(new YesOrNoDialog.YesOrNoListener() {
            @Override
            public void onYesListener() {
// 先把当前的shader保存下来
                mStickerShader = shader;
                // mStickerShader is replaced before any image loads, so later identity checks in
                // callBack treat the new sticker as current even while it is still loading.
                if (mAddedStikers.contains(shader.tagImageUrl)) {
                    VolleyManager.loadImage(shader.tagImageUrl, new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On load failure the sticker is hidden, and SendNote holds no sticker.
                            mProgressBar.setVisibility(View.INVISIBLE);
                            mGestureView.setVisibility(View.GONE);
                            //删除原来的
                            mGestureView.setImageBitmap(null);
                            mGestureView.initialiseImage();
                            mSendNote.setPasterId("");
                            mSendNote.setPasterName("");
                            mStickerTagTitle = "";
                        }

                        // Volley's ImageLoader can call onResponse immediately with no bitmap
                        // while the request is still in flight, then again with the image. The
                        // null check keeps SendNote unchanged until a real bitmap arrives.
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            //删除原来的
                            mGestureView.initialiseImage();
                            mGestureView.setImageBitmap(response.getBitmap());
                            mGestureView.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.INVISIBLE);
                            // The loaded sticker becomes the note's sticker.
                            if (response.getBitmap() != null) {
                                mSendNote.setPasterId(shader.tagId);
                                mSendNote.setPasterName(shader.tagTitle);
                                mStickerTagTitle = shader.tagTitle;
                            }
                        }
                    });
                } else {
                    startStickerWindow(shader);
                }

            }

            @Override
            public void onNoListener() {

            }
        });
        localYesOrNoDialog.show();
    }


    /**
     * On yes the sticker view is hidden, and the note's sticker id and name, the title and the
     * snapshot path are cleared, so the next save adds no overlay and sends no sticker analytics.
     */
    private void showDeletePlusTagDialog() {
        //提示对话框
        Resources localResources = VellefenPlusApplication.mContext.getResources();
        YesOrNoDialog localYesOrNoDialog = new YesOrNoDialog(this, "", localResources.getString(R.string.delete_stickers), localResources.getString(R.string.yes), localResources.getString(R.string.no), 1);

        localYesOrNoDialog.setYesOrNoListener(new YesOrNoDialog.YesOrNoListener() {
            @Override
            public void onYesListener() {
                mGestureView.setVisibility(View.GONE);
                mSendNote.setPasterId("");
                mStickerTagTitle = "";
                mStickerBitmapPath = "";
                mSendNote.setPasterName("");
            }

            @Override
            public void onNoListener() {
            }
        });
        localYesOrNoDialog.show();
    }

    /**
     * Resolves a content Uri to a file path by reading the MediaStore DATA column of the first
     * returned row. The query must return at least one row.
     */
    public String getRealPathFromURI(Activity act, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        ContentResolver resolver = act.getContentResolver();
        Cursor cursor = resolver.query(contentUri, proj, // Which columns to return
                null,       // WHERE clause; which rows to return (all rows)
                null,       // WHERE clause selection arguments (none)
                null); // Order-by clause (ascending by name)
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * 初始化
     */
    private void initView() {
        // The image, rotate, cancel and finish views all send their clicks to onClick; preview
        // taps come in through callBack instead.
        mImageView = (ImageView) findViewById(R.id.filter_image);
        mImageView.setOnClickListener(this);

        mGestureView = (GestureImageView) findViewById(R.id.gesture_view);

        mWhirlBtn = (RelativeLayout) findViewById(R.id.filter_top_whirl);// 旋转按钮
        mWhirlBtn.setOnClickListener(this);

        mCancelBtn = (RelativeLayout) findViewById(R.id.filter_bottom_cancle);
        mCancelBtn.setOnClickListener(this);
        mFinishBtn = (RelativeLayout) findViewById(R.id.filter_bottom_finish);
        mFinishBtn.setOnClickListener(this);

        mProgressBar = (ProgressBar) findViewById(R.id.filter_filter_progress);

        mEditContent = (RelativeLayout) findViewById(R.id.edit_content);

        mFilterPreviews = (FilterPreviews) findViewById(R.id.filter_mode);
        mFilterPreviews.setOnClickCallBack(this);
        // Every shader from ShaderManager goes into the preview strip. callBack tells sticker
        // entries apart from filters by checking for StickShader.
        List<ShaderString> shaders = new ArrayList<ShaderString>();
        // 所有的滤镜
        shaders.addAll(ShaderManager.getShaderManager(this).getAllShaders());
        mFilterPreviews.stuffContainer(shaders, 0, 0, 0);

        // 图片显示区域的尺寸 宽高都为屏幕宽度
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(VellefenPlusApplication.requestScreenWidth(), VellefenPlusApplication.requestScreenWidth());
        mEditContent.setLayoutParams(localLayoutParams);
    }


    /**
     * 执行带缩放功能的bitMap方法
     */
    private Bitmap processBitmap(String filePath) {

        // Decodes filePath downsized toward 640 by 640 and rotated by the EXIF angle plus
        // toDegrees. It returns null if the file cannot be decoded. A missing or unreadable EXIF
        // block counts as no rotation.
        ExifInterface exifInterface = null;

        try {
            exifInterface = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        BitmapFactory.Options options;

        int actualWidth;
        int actualHeight;
        int degree = getDegree(exifInterface);

        // toDegrees is negative after rotate taps, so it can cancel the EXIF angle. A photo tagged
        // 90 gives 90 + (-90) = 0 after one tap and is left unrotated; after two taps it gives -90
        // and turns the other way.
        degree += toDegrees;
        options = new BitmapFactory.Options();


        // 先只读出尺寸信息
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
        // outHeight, so the full image is never loaded just to measure it.
        BitmapFactory.decodeFile(filePath, options);

        actualWidth = options.outWidth;
        actualHeight = options.outHeight;

        // 获取适合的尺寸 默认640
        final int maxWidth = 640;
        final int maxHeight = 640;

        final int desiredWidth = Util.getResizedDimension(maxWidth, maxHeight, actualWidth, actualHeight);
        final int desiredHeight = Util.getResizedDimension(maxHeight, maxWidth, actualHeight, actualWidth);


        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // 信息得到后可以进行真正bitmap解码操作 取样率
        options.inSampleSize = Util.findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);

        Bitmap tempBitmap = BitmapFactory.decodeFile(filePath, options);
        // 如果得到的是不是想要得到的尺寸 则我们进行缩放的操作
        Bitmap scaledBitmap;
        // Sampling only reduces size in whole steps, so the decoded bitmap can still exceed the
        // target. It is then scaled down exactly and the larger copy recycled. A null decode skips
        // both this and the rotation.
        if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight)) {
            // 把之前的bitmap变成合适的尺寸
            scaledBitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
            // 骚瑞 多了的尺寸不要
            tempBitmap.recycle();
        } else {
            scaledBitmap = tempBitmap;
        }

        // 如果旋转角度不为0 调用bitmap的旋转方法（这个方法是旋转一定的尺寸，角度 返回的是一个新的bitmap）
        if (degree != 0 && scaledBitmap != null) {
            // createBitmap with the rotation matrix returns a new bitmap. For 90 or 270 degrees
            // its width and height are swapped, so the preview turns from landscape to portrait or
            // back.
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            tempBitmap = scaledBitmap;
            scaledBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);
        }

        return scaledBitmap;
    }

    /**
     * 调用这个方法根据exif寻找一开始的旋转角度
     */
    private int getDegree(ExifInterface exifInterface) {
        // Maps the EXIF orientation tag to clockwise degrees. Only the three plain rotations
        // count; every other value, including mirrored orientations and a missing tag, gives 0.
        if (exifInterface == null) {
            return 0;
        }

        int degree = 0;

        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            default:
                degree = 0;
                break;
        }

        return degree;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page and session for this screen when it leaves the foreground.
        MobclickAgent.onPageEnd("处理图片页");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        //用户异常关闭 发布页为了防止崩溃 所以调用的是WeicoPlusApplication 方法
        if (VellefenPlusApplication.mContext == null || VellefenPlusApplication.mContext.getPackageName() == null) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.filter_bottom_cancle:
                // 认为直接退后一步
                finish();
                overridePendingTransition(R.anim.activity_finish_enter_ani, R.anim.activity_finish_exit_ani);
                break;
            case R.id.filter_top_whirl:
                // 每次再转90度 重新处理图片
                toDegrees -= 90;
                // toDegrees grows without bound, and each multiple of 360 leaves the picture
                // unchanged. The whole decode and filter pipeline reruns from mProcessPath with
                // the current shader.
                new ProcessBitmapTask().execute();
                break;
            case R.id.filter_bottom_finish:
                //下一步 进入TagDragActivity   先把值取出来
                DBManager dbManager = new DBManager(VellefenPlusApplication.mContext);
                Account account = dbManager.queryCurrent();
                dbManager.close();
                if (account == null) {//未登录 去添加账号
                    Toast.makeText(this, R.string.need_login, Toast.LENGTH_SHORT).show();
                    intent = new Intent(this, AddAccountActivity.class);
                    startActivity(intent);
                    break;
                }
                // 当前的贴纸状态给保存起来准备生成bitmap执行到后面去得到2个bitmap再进行 2者的overlay
                if (mGestureView != null && mGestureView.getVisibility() == View.VISIBLE) {
                    // When a sticker is shown, its view is turned into a bitmap by
                    // Util.viewToBitMap and written as a PNG. SaveBitmapTask later overlays the
                    // file at that path onto the filtered photo.
                    mGestureView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    mGestureView.setDrawingCacheEnabled(false);
                    mGestureView.buildDrawingCache(false);
                    Bitmap bitmap = Util.viewToBitMap(mGestureView, Bitmap.Config.ARGB_8888);
                    String tempPNGName = "sticker.WEICOPNG";
                    mStickerBitmapPath = Util.savePNGBitmap(bitmap, CONSTANT.PICTURE_PATH, tempPNGName);
                    // The sticker analytics event carries the filter name, or "Normal" when no
                    // filter is selected.
                    if (!TextUtils.isEmpty(mStickerTagTitle)) {
                        if (mShader != null && mShader.getName() != null) {
                            MobclickAgent.onEvent(VellefenPlusApplication.mContext, "WBEComLomo", mShader.getName());
                        } else {
                            MobclickAgent.onEvent(VellefenPlusApplication.mContext, "WBEComLomo", "Normal");
                        }
                    }
                }
                // Saving runs off the main thread; its onPostExecute opens the tag screen.
                new SaveBitmapTask().execute();
                break;

        }
    }

    @Override
    public void callBack(final ShaderString shader) {
        // 1 不存在 未添加的贴纸 添加贴纸窗口 2 存在的 如果不是当前贴纸 弹出更换窗口
        if (shader instanceof StickShader) {
            // The visibility of the sticker view decides the branch. Hidden means this is a fresh
            // sticker pick; shown means the tap concerns the sticker already on screen.
            if (mGestureView.getVisibility() == View.GONE) {
                mStickerTagTitle = ((StickShader) shader).tagTitle;
                // Only URLs confirmed earlier in the recommendation window are applied without
                // asking again. The URL is added once more here, so the list can hold repeats,
                // which contains ignores.
                if (mAddedStikers.contains(((StickShader) shader).tagImageUrl)) {
                    mAddedStikers.add(((StickShader) shader).tagImageUrl);
                    mStickerShader = shader;
                    Picasso.with(this).load(((StickShader) shader).tagImageUrl).into(mGestureView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            mGestureView.initialiseImage();
                            mGestureView.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.INVISIBLE);

                            mSendNote.setPasterId(((StickShader) shader).tagId);
                            mSendNote.setPasterName(((StickShader) shader).tagTitle);
                            mStickerTagTitle = ((StickShader) shader).tagTitle;

                        }

                        @Override
                        public void onError() {
                            mGestureView.initialiseImage();
                            mProgressBar.setVisibility(View.INVISIBLE);
                            mGestureView.setVisibility(View.GONE);
                        }
                    });
                    // This dismisses the dialog from the last startStickerWindow call, so this
                    // branch relies on that window having been opened before.
                    stickerRecommandDialog.dismiss();
                } else {
                    startStickerWindow((StickShader) shader);
                }
            } else {
                // 当前的点击的shader和显示的shader是否一样 同一个
                if (mStickerShader == shader) {
                    // 弹出删除贴纸对话框
                    showDeletePlusTagDialog();
                } else {
                    // 想要替换贴纸
                    showChangePlusTagDialog((StickShader) shader);
                }
            }
        } else {
            // 点击的现在的shade加载新的效果
            if (mShader != shader) {
                // Identity comparison means tapping the current filter does nothing. For a new
                // filter, the previews stay locked until ProcessBitmapTask's onPostExecute unlocks
                // them, so taps cannot queue extra renders.
                mFilterPreviews.setCanClick(false);
                mShader = shader;
                // The filter name goes onto the note's EXIF content now and is written again when
                // the photo is saved.
                mSendNote.getExifContent().setFilterType(mShader.getName());
                MobclickAgent.onEvent(VellefenPlusApplication.mContext, "EComLomo");
                new ProcessBitmapTask().execute();
            }
        }

    }

    /**
     * 获取贴纸的信息
     */
    private void getStickers() {
        // Requests sticker data with the current Unix time in seconds, as a string, and the number
        // 5. On success the reply's "response" array is written to StickerStore's config file;
        // timeouts and errors are only logged.
        Date date = new Date();
        RequestImplements.getInstance().getStickers(date.getTime() / 1000 + "", null, null, 5, new Request(this, new RequestResponse() {
            @Override
            public void onSocketTimeout() {
                Log.d("tag_id", "连接超时");
            }

            @Override
            public void onError() {
                Log.d("tag_id", "异常");
            }

            @Override
            public void onSuccess(String result) {
                Log.d("getStickers", result);
                JSONArray response = null;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    response = jsonObject.optJSONArray("response");
                    FileUtil.saveStringToPath(FilterActivity.this, StickerStore.getInstance().getConfigFilePath(), response.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));
    }


    /**
     * Opens a new recommendation dialog for shader on each call, showing the ad image, title,
     * description and the time left until tagLimitedTime. Choosing to use the sticker adds its URL
     * to mAddedStikers and loads it into the sticker view. The dialog closes at once while the
     * image is still loading.
     */
    public void startStickerWindow(final StickShader shader) {
        View view = getLayoutInflater().inflate(R.layout.pop_stick_recommand, null);
        stickerRecommandDialog = null;
        //add the dialog
        if (stickerRecommandDialog == null) {
            stickerRecommandDialog = new Dialog(this, R.style.stickerRecommondTheme);
            stickerRecommandDialog.setContentView(view);
            Window minedialogWindow = stickerRecommandDialog.getWindow();
            minedialogWindow.setBackgroundDrawable(new BitmapDrawable());
            minedialogWindow.setGravity(Gravity.CENTER);
        }
        View popCloseBtn = view.findViewById(R.id.pop_close);
        popCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerRecommandDialog.dismiss();
            }
        });
        // The dialog is the screen width minus 40 dp wide. Its height is that width times
        // 1.4285714285714286, truncated; a width of 700 pixels gives a height of 1000.
        final int popWidth = (VellefenPlusApplication.requestScreenWidth() - Util.dpToPix(40));
        final int popHeight = (int) (popWidth * 1.4285714285714286);
//        内部的逻辑
        TextView downBtn = (TextView) view.findViewById(R.id.btn_use);
        downBtn.setPadding(Util.dpToPix(5), 0, Util.dpToPix(5), 0);
        downBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressBar.setVisibility(View.VISIBLE);
                mAddedStikers.add(shader.tagImageUrl);
                // On success the sticker view is reset for the new image, and SendNote gets the
                // sticker's id and name. On failure the view is hidden and SendNote is left as it
                // was.
                Picasso.with(FilterActivity.this).load(shader.tagImageUrl).into(mGestureView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        mGestureView.initialiseImage();
                        mGestureView.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);

                        mSendNote.setPasterId(shader.tagId);
                        mSendNote.setPasterName(shader.tagTitle);
                        mStickerTagTitle = shader.tagTitle;


                    }

                    @Override
                    public void onError() {
                        mGestureView.initialiseImage();
                        mProgressBar.setVisibility(View.INVISIBLE);
                        mGestureView.setVisibility(View.GONE);
                    }
                });
                stickerRecommandDialog.dismiss();
            }
        });
        TextView textLeftTime = (TextView) view.findViewById(R.id.left_time);
        TextView textTitle = (TextView) view.findViewById(R.id.title);
        TextView textEndTime = (TextView) view.findViewById(R.id.end_time);
        TextView textDesc = (TextView) view.findViewById(R.id.desc);

        // tagLimitedTime is compared in seconds, matching this division. An expired sticker hides
        // the left-time label and counts as 0 seconds remaining.
        long currentTimesMillis = System.currentTimeMillis() / 1000;
        if (shader.tagLimitedTime <= currentTimesMillis) {
            textLeftTime.setVisibility(View.GONE);
        }
        long remainedTime = 0;
        if (shader.tagLimitedTime > currentTimesMillis) {
            remainedTime = shader.tagLimitedTime - currentTimesMillis;
        } else {
            remainedTime = 0;
        }
        // With under 86400 seconds (one day) left, the end time is shown in red, otherwise white.
        // For example, 3600 seconds left gives red, and an expired sticker with 0 also gives red.
        if (remainedTime < 86400) {
            textEndTime.setTextColor(0xffff0000);
        } else {
            textEndTime.setTextColor(0xffffffff);
        }
        textEndTime.setText(Util.computeRemainedTime(shader.tagLimitedTime));
        textDesc.setText(shader.tagAdDesc);
        textTitle.setText(shader.tagTitle);
        ImageView pop_theme_img = (ImageView) view.findViewById(R.id.image);
        pop_theme_img.setLayoutParams(new FrameLayout.LayoutParams(popWidth, popHeight));
        view.setLayoutParams(new FrameLayout.LayoutParams(popWidth, popHeight));
        // Picasso resizes the ad image to the dialog size before showing it.
        Picasso.with(FilterActivity.this).load(shader.tagAdImageUrl).resize(popWidth, popHeight).into(pop_theme_img);
        stickerRecommandDialog.show();
    }

    /**
     * 内部类 转换图片
     */
    private class ProcessBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Shows progress and locks the rotate and finish buttons, so only one task at a time reads
         * the source and replaces the preview.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
            mWhirlBtn.setEnabled(false);
            mFinishBtn.setEnabled(false);
        }

        @Override
        protected Bitmap doInBackground(Void... paramArrayOfParams) {

            Bitmap resultBitmap = null;

            // mProcessPath, toDegrees and mShader are read on the background thread with the
            // values they hold when it runs.
            Bitmap processBitmap = processBitmap(mProcessPath);

            // A null decode gives a null result, which onPostExecute treats as a damaged photo,
            // closing the screen.
            if (processBitmap != null) {
                // 当前滤镜效果
                if (mShader != null) {
                    // 由shade和bitMap实例化一个render出来
                    PhotoShaderRenderer render = new PhotoShaderRenderer(FilterActivity.this, mShader, processBitmap);
                    // 截图操作
                    PixelBuffer buffer = new PixelBuffer(render.getHeight(), render.getWight());
                    // The renderer draws the photo through the shader off screen into the pixel
                    // buffer, and getBitmap reads the result back. The source bitmap is then
                    // recycled; without a shader, the source itself becomes the result.
                    buffer.setRenderer(render);
                    resultBitmap = buffer.getBitmap();
                    processBitmap.recycle();
                } else {// 没效果
                    resultBitmap = processBitmap;
                }
            }

            return resultBitmap;

        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            //非空且未被回收的时候才设置
            if (result != null && !result.isRecycled()) {
                mImageView.setImageBitmap(result);
            } else {
                Toast.makeText(FilterActivity.this, "该照片已损毁无法处理", Toast.LENGTH_SHORT).show();
                finish();
            }
            // Unlocks everything callBack and onPreExecute locked, and does so even after a failed
            // decode.
            mFilterPreviews.setCanClick(true);
            mProgressBar.setVisibility(View.GONE);
            mWhirlBtn.setEnabled(true);
            mFinishBtn.setEnabled(true);
        }
    }

    /**
     * 保存当前的滤镜效果
     */
    private class SaveBitmapTask extends AsyncTask<Void, Void, String> {
        /**
         * Same locking as ProcessBitmapTask. Here the buttons are re-enabled only in
         * onPostExecute, after the tag screen has been started.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
            mWhirlBtn.setEnabled(false);
            mFinishBtn.setEnabled(false);
        }

        @Override
        protected String doInBackground(Void... paramArrayOfParams) {

            Bitmap resultBitmap = null;

            // The saved image is rebuilt from mProcessPath with the same rotation and shader the
            // preview used, not taken from the ImageView.
            Bitmap processBitmap = processBitmap(mProcessPath);


            if (mShader != null) {
                // 由shade和bitMap实例化一个render出来
                PhotoShaderRenderer render = new PhotoShaderRenderer(FilterActivity.this, mShader, processBitmap);
                // 截图操作
                PixelBuffer buffer = new PixelBuffer(render.getHeight(), render.getWight());
                buffer.setRenderer(render);
                resultBitmap = buffer.getBitmap();
                Log.d("shaderRender", "height:" + resultBitmap.getHeight() + "width:" + resultBitmap.getWidth());
                processBitmap.recycle();
            } else {// 没效果
                resultBitmap = processBitmap;
            }


            // The sticker PNG is overlaid only when a snapshot path exists, that is, when a
            // sticker was visible at the last finish tap and has not been deleted since.
            if (!TextUtils.isEmpty(mStickerBitmapPath)) {
                resultBitmap = Util.bitmapOverlay(resultBitmap, mStickerBitmapPath);
            }
            // The file is named by whole seconds since the epoch plus ".jpeg", so two saves within
            // the same second produce the same name.
            String fileName = String.valueOf(System.currentTimeMillis() / 1000) + ".jpeg";
            return Util.saveBitmap(resultBitmap, CONSTANT.PICTURE_PATH, fileName);

        }

        @Override
        protected void onPostExecute(String resultPath) {
            super.onPostExecute(resultPath);
            // 把exif和滤镜数据塞进去
            if (mShader != null) {
                // Without a filter, the type is recorded as "Original".
                mSendNote.getExifContent().setFilterType(mShader.getName());
            } else {
                mSendNote.getExifContent().setFilterType("Original");
            }
            mProgressBar.setVisibility(View.INVISIBLE);
            // The saved path goes into the "photo_path" extra and onto SendNote. The tag screen is
            // started for a result that onActivityResult handles under ADD_TAG_REQUEST_CODE.
            Intent intent = new Intent(FilterActivity.this, TagDragActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("photo_path", resultPath);
            bundle.putBoolean("is_immediate_send", isImmediateSend);
            intent.putExtras(bundle);
            SendNote.getInstance().setFilePath(resultPath);
            startActivityForResult(intent, ADD_TAG_REQUEST_CODE);
            overridePendingTransition(R.anim.activity_start_enter_ani, R.anim.activity_start_exit_ani);
            mWhirlBtn.setEnabled(true);
            mFinishBtn.setEnabled(true);
        }
    }

}
