/*
 * Lets the user crop a photo taken from a file path in the extras or from a shared content URI,
 * and writes the crop to a JPEG file. onCreate picks the path and decodes a downscaled,
 * EXIF-rotated preview with processBitmap, recording the full-size rotated dimensions. It also
 * copies shooting data into SendNote. onStart hands the preview to the crop view, and
 * startFaceDetection adds a centered square highlight through mRunFaceDetection. Tapping finish
 * runs ProcessTask, which maps the highlight from preview to full-size coordinates, crops a
 * full-resolution decode and saves it with saveCutImage. The saved path then goes to
 * FilterActivity, or back to the caller as the result in avatar mode.
 */
package com.vellefen.brand.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.R;
import com.vellefen.brand.SendNote;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.cut.CropImageView;
import com.vellefen.brand.cut.HighlightView;
import com.vellefen.brand.cut.MonitoredActivity;
import com.vellefen.brand.util.CONSTANT;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.util.VellefenInterpolator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.concurrent.CountDownLatch;

/***
 * 照片裁切页面
 */
public class CutImageActivity extends MonitoredActivity implements View.OnClickListener {

    /**
     * Preference key in "com.vellefen.brand.setting" recording that the square-crop tip was shown;
     * it is set on the first showing and never cleared here.
     */
    private static final String KEY_TIPS_SHOWED = "KEY_TIPS_SHOWED";
    /**
     * onActivityResult does not compare this code; any RESULT_OK result finishes this screen with
     * RESULT_OK.
     */
    private static final int FILTER_TAG_REQUEST_CODE = 1001;
    /**
     * Static, so it is shared by every instance; it is bound to the main looper and used for the
     * delayed tip runnable posted in onCreate.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Full-size photo dimensions after EXIF rotation, set by processBitmap; ProcessTask uses the
     * width to scale the crop rect and both values to clamp it.
     */
    private int mBitmapOriginalWidth;
    private int mBitmapOriginalHeight;


    private RelativeLayout mCancelBtn;

    private RelativeLayout mFinishBtn;
    /**
     * Hidden in initView in avatar mode or when the preview is already square.
     */
    private RelativeLayout mCenterCropBtn;
    private ImageView mCenterImageView;//正方形裁切预览
    private ImageView mBtnSquare;
    /**
     * Shown while ProcessTask runs and hidden again in onPostExecute.
     */
    private ProgressBar mProgressBar;

    private CropImageView mCropImageView;

    /**
     * Highlight that ProcessTask reads the crop rect from; it is assigned in mRunFaceDetection
     * only when the crop view holds exactly one highlight, and is null before that.
     */
    private HighlightView mCropFinishView;
    /**
     * Downscaled, rotated preview from processBitmap; onDestroy recycles it and sets it to null,
     * and posted runnables check for null before using it.
     */
    Bitmap mBitmap = null;
    private ImageView mTipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cut_image_activity_layout);

        // Shared images arrive with ACTION_SEND and a stream URI; every other launch reads
        // "photo_path" and "is_change_avatar" from the extras.
        final Bundle extras = getIntent().getExtras();
        String action = getIntent().getAction();
        //如果从外部跳转进来
        if (Intent.ACTION_SEND.equals(action)) {
            if (extras != null) {
                // A shared image starts a new note, so SendNote state is reset before the EXIF
                // data below is stored on it.
                SendNote.getInstance().reset();
                isImmediateSend = true;
                Uri uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
                // May be null when the URI cannot be resolved; TextUtils.isEmpty below treats null
                // as empty, so the activity closes.
                mPhotoPath = this.getRealPathFromURI(this, uri);
            }
        } else {
            if (extras != null) {
                mPhotoPath = extras.getString("photo_path", "");
                isChangeAvatar = extras.getBoolean("is_change_avatar", false);

            }
        }
        // An empty path, or a photo that cannot be decoded, finishes the activity with the
        // closing animation; otherwise the decoded photo is used for editing.
        if (!TextUtils.isEmpty(mPhotoPath)) {
            mBitmap = processBitmap(mPhotoPath);
        }
        if (mBitmap == null) {
            // Returning here skips initView; since finish() is called inside onCreate, the
            // lifecycle goes straight to onDestroy, so onStart and onResume never touch the
            // uninitialised views.
            finish();
            overridePendingTransition(R.anim.activity_finish_enter_ani, R.anim.activity_finish_exit_ani);
            return;
        }
        try {
            // The EXIF block is read a second time, here only to copy shooting data; an unreadable
            // header is logged and editing goes on.
            ExifInterface exifInterface = new ExifInterface(mPhotoPath);
            if (exifInterface != null) {
                insertExif(exifInterface);
            }
            Log.d("photoPath", "exifInterface");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        initView();

        // After 666 ms, sends analytics events and offers the tip; the null check covers a screen
        // destroyed during the delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(CutImageActivity.this, "EFCut");
                MobclickAgent.onError(CutImageActivity.this, "E_CUT_PAGE");
                handler.removeCallbacks(this);
                if (mBitmap != null) {
                    showSquareCutTips();
                }
            }
        },666);
    }

    public void hiddenTips() {
        // Called from toggleCenterImageView, so the tip disappears once the user uses either
        // square control.
        mTipsView.clearAnimation();
        mTipsView.setVisibility(View.GONE);
    }

    public void showSquareCutTips() {
        // Only non-square photos outside avatar mode get the tip, since only then is the square
        // button visible.
        if (!isChangeAvatar && mBitmap.getWidth() != mBitmap.getHeight()) {
            SharedPreferences preferences = getSharedPreferences("com.vellefen.brand.setting", 0);
            boolean isShowed = preferences.getBoolean(KEY_TIPS_SHOWED, false);
            if (!isShowed) {
                mTipsView.setVisibility(View.VISIBLE);
                // The flag is committed before the animation starts, so the tip appears at most
                // once per install, even if the screen closes mid-animation.
                preferences.edit().putBoolean(KEY_TIPS_SHOWED, true).commit();
                ObjectAnimator labelAlphaAnimator = ObjectAnimator.ofFloat(mTipsView, "alpha", 0f, 1f);
                labelAlphaAnimator.setDuration(888);

                // Bobs between -10 and 10 px; repeat count 100 means 101 runs of 888 ms, about
                // 89.7 s in all, alongside an 888 ms fade-in.
                ObjectAnimator labelAnimator = ObjectAnimator.ofFloat(mTipsView, "translationY", -10, 10, -10);
                labelAnimator.setRepeatCount(100);
                labelAnimator.setRepeatMode(ObjectAnimator.RESTART);
                labelAnimator.setDuration(888);
                labelAnimator.setInterpolator(new VellefenInterpolator("EaseInEaseOut"));

                AnimatorSet set = new AnimatorSet();
                set.play(labelAnimator).with(labelAlphaAnimator);
                set.start();
            }
        }
    }

    public String getRealPathFromURI(Activity act,Uri contentUri) {
        // Resolves a content URI to a file path by querying the media DATA column; a null cursor
        // from the resolver yields null.
        String[] proj = { MediaStore.Images.Media.DATA };
        ContentResolver cr = act.getContentResolver();
        Cursor cursor = cr.query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        // A cursor without a DATA column or without rows gives null.
        try {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index < 0 || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(column_index);
        } finally {
            // The cursor is closed in finally, so it is released on both null returns and on
            // success.
            cursor.close();
        }
    }


    /***
     * 插入Exif
     */
    private void insertExif(ExifInterface exifInterface) {
        // Missing numeric tags fall back to 0 and missing string tags give null; the values
        // overwrite whatever the SendNote singleton held before.
        if (exifInterface != null) {
            int iso = exifInterface.getAttributeInt(ExifInterface.TAG_ISO_SPEED_RATINGS, 0);
            String exposureTime = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            double fNumber = exifInterface.getAttributeDouble(ExifInterface.TAG_F_NUMBER, 0);
            String make = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
            String model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
            double lat = exifInterface.getAttributeDouble(ExifInterface.TAG_GPS_LATITUDE, 0);
            double lon = exifInterface.getAttributeDouble(ExifInterface.TAG_GPS_LONGITUDE, 0);

            SendNote.getInstance().getExifContent().setExposureTime(exposureTime);
            SendNote.getInstance().getExifContent().setIso(iso);
            SendNote.getInstance().getExifContent().setfNumber(fNumber);
            SendNote.getInstance().getExifContent().setMake(make);
            SendNote.getInstance().getExifContent().setModel(model);
            SendNote.getInstance().getExifContent().setLat(lat);
            SendNote.getInstance().getExifContent().setLon(lon);

        }
    }

    private void initView() {
        mCropImageView = (CropImageView) findViewById(R.id.cut_image_activity_imageview);
        mCancelBtn = (RelativeLayout)findViewById(R.id.cut_image_activity_cancel);
        mCancelBtn.setOnClickListener(this);
        mFinishBtn = (RelativeLayout)findViewById(R.id.cut_image_activity_finish);
        mFinishBtn.setOnClickListener(this);
        mCenterCropBtn = (RelativeLayout) findViewById(R.id.square_center_crop);
        mCenterCropBtn.setOnClickListener(this);
        mCenterImageView = (ImageView)findViewById(R.id.center_image_view);
        mBtnSquare = (ImageView)findViewById(R.id.btn_square_crop);

        // An already square preview or avatar mode leaves nothing to toggle, so the square-preview
        // button is hidden.
        if (isChangeAvatar || mBitmap.getWidth() == mBitmap.getHeight()) {
            mCenterCropBtn.setVisibility(View.GONE);
        }
        mTipsView = (ImageView) findViewById(R.id.tips);
        mTipsView.setOnClickListener(this);
        // Square layout, one screen width on each side, centered; toggleCenterImageView shows the
        // whole preview inside it with CENTER_INSIDE.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                VellefenPlusApplication.requestScreenWidth(), VellefenPlusApplication.requestScreenWidth());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCenterImageView.setLayoutParams(params);
        mProgressBar = (ProgressBar)findViewById(R.id.cut_image_activity_progress);
        changeSelectedStatus();
    }
    /***
     * 改变选中状态
     */
    private void changeSelectedStatus(){
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from FilterActivity, and hands the preview to
        // the crop view before startFaceDetection places the highlight.
        if (mBitmap != null) {
            mCropImageView.setImageBitmapResetBase(mBitmap, true);
            startFaceDetection();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling and nulling the preview lets the posted tip and makeDefault runnables see null
        // and return.
        if (mBitmap != null) {
            if (!mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
            mBitmap = null;
        }
        System.gc();
    }

    @SuppressWarnings("deprecation")
    private void startFaceDetection() {
        // A screen already closing gets no highlight or dialog.
        if (isFinishing()) return;
        mCropImageView.setImageBitmapResetBase(mBitmap, true);
        // mRunFaceDetection runs once here on the main thread and once more from the background
        // job below; each run posts makeDefault to mHandler.
        mRunFaceDetection.run();
        startBackgroundJob(this, null,
                "",
                new Runnable() {
                    public void run() {
                        // The latch makes the background thread wait until the main-thread step
                        // below has finished, so the second detection run sees the final bitmap
                        // and centering.
                        final CountDownLatch latch = new CountDownLatch(1);
                        final Bitmap b = mBitmap;
                        mHandler.post(new Runnable() {
                            public void run() {
                                // b is captured from mBitmap just before posting, so the swap
                                // happens only if mBitmap was replaced between the capture and
                                // this main-thread run.
                                if (b != mBitmap && b != null) {
                                    mCropImageView.setImageBitmapResetBase(b, true);
                                    mBitmap.recycle();
                                    mBitmap = b;
                                }
                                // A scale of exactly 1 means the image has not been zoomed, so it
                                // is centered on both axes.
                                if (mCropImageView.getScale() == 1F) {
                                    mCropImageView.center(true, true);
                                }
                                latch.countDown();
                            }
                        });
                        try {
                            latch.await();
                        } catch (InterruptedException e) {
                            // Interruption becomes an unchecked exception; BackgroundJob's finally
                            // still posts the cleanup that dismisses the dialog.
                            throw new RuntimeException(e);
                        }
                        mRunFaceDetection.run();
                    }
                }, mHandler);
    }

    private void startBackgroundJob(MonitoredActivity activity, String title, String message, Runnable job, Handler handler) {
        // Make the progress dialog uncancelable
        ProgressDialog dialog = ProgressDialog.show(activity, title, message,true, false);
        new Thread(new BackgroundJob(activity, job, dialog, handler)).start();
    }

    /**
     * Built with no looper during field initialisation, so it posts to the thread that creates the
     * activity, the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Reads the crop view's current image matrix, then posts makeDefault to the main thread to add
     * the default square highlight.
     */
    private Runnable mRunFaceDetection = new Runnable() {
        float mScale = 1F;
        Matrix mImageMatrix;


        private void makeDefault() {
            // Takes the shorter side as the square's edge; for a 960x720 preview, cropWidth is
            // 720, x = 120 and y = 0, giving the rect (120, 0, 840, 720).
            HighlightView hv = new HighlightView(mCropImageView);
            final int width = mBitmap.getWidth();
            final int height = mBitmap.getHeight();
            Rect imageRect = new Rect(0, 0, width, height);
            // Centered square crop with the shorter side
            int cropWidth;
            if (height >= width) {
                cropWidth = width;
            } else {
                cropWidth = height;
            }

            final int cropHeight = cropWidth;

            // Integer division; an odd difference rounds down, leaving the extra pixel on the
            // right or bottom.
            int x = (width - cropWidth) / 2;
            int y = (height - cropHeight) / 2;
            RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
            hv.setup(mImageMatrix, imageRect, cropRect, width, height);

            mCropImageView.add(hv);
        }

        public void run() {
            // Captured when run is called and used later in makeDefault, so the highlight uses the
            // matrix as it was before the post.
            mImageMatrix = mCropImageView.getImageMatrix();

            mScale = 1.0F / mScale;

            mHandler.post(new Runnable() {
                public void run() {

                    // The screen may be destroyed before the face-detection job posts this.
                    if (mBitmap == null) {
                        return;
                    }
                    makeDefault(); // 添加HighlightView;
                    mCropImageView.invalidate();
                    // Only a single highlight becomes the finish view and gets focus; with any
                    // other count mCropFinishView keeps its previous value.
                    if (mCropImageView.mHighlightViews.size() == 1) {
                        mCropFinishView = mCropImageView.mHighlightViews.get(0);
                        mCropFinishView.setFocus(true);
                    }

                }
            });
        }
    };

    /**
     * Runs a job off the main thread and ties the progress dialog to the activity lifecycle. The
     * dialog hides on stop and shows on start, and cleanup removes the listener and dismisses it,
     * either posted after the job or run at once on destroy.
     */
    private static class BackgroundJob extends MonitoredActivity.LifeCycleAdapter implements Runnable {


        private final MonitoredActivity mActivity;
        private final ProgressDialog mDialog;
        private final Runnable mJob;
        private final Handler mHandler;

        public BackgroundJob(MonitoredActivity activity, Runnable job,
                             ProgressDialog dialog, Handler handler) {
            mActivity = activity;
            mDialog = dialog;
            mJob = job;
            // The listener is registered at construction, before the thread starts, so lifecycle
            // events during the job are seen.
            mActivity.addLifeCycleListener(this);
            mHandler = handler;
        }

        public void run() {
            try {
                mJob.run();
            } finally {
                // In finally, so the dialog is dismissed even if the job throws.
                mHandler.post(mCleanupRunner);
            }
        }

        private final Runnable mCleanupRunner = new Runnable() {
            public void run() {
                mActivity.removeLifeCycleListener(BackgroundJob.this);
                // Dismiss only while the dialog still has a window, so cleanup run a second time
                // does nothing to a dismissed dialog.
                if (mDialog.getWindow() != null)
                    mDialog.dismiss();
            }
        };

        @Override
        public void onActivityDestroyed(MonitoredActivity activity) {
            // We get here only when the onDestroyed being called before
            // the mCleanupRunner. So, run it now and remove it from the queue
            mCleanupRunner.run();
            // The posted copy is removed, so cleanup does not run again after destroy.
            mHandler.removeCallbacks(mCleanupRunner);
        }

        @Override
        public void onActivityStopped(MonitoredActivity activity) {
            mDialog.hide();
        }

        @Override
        public void onActivityStarted(MonitoredActivity activity) {
            mDialog.show();
        }

    }

    /**
     * Source photo path; it stays empty if no extras arrive, which closes the screen in onCreate.
     */
    private String mPhotoPath = "";
    /**
     * Output of the last save; empty means nothing was written, and onPostExecute uses that to
     * re-enable the finish button. ProcessTask resets it before each attempt.
     */
    private String mCutFinishPath = "";

    /**
     * Always writes to the same file name, so each save replaces the previous one. The bitmap
     * passed in is recycled in finally, even on failure, so callers must not use it afterwards.
     * The path is returned if the write succeeded, otherwise an empty string.
     */
    private String saveCutImage(Bitmap bitmap) {
        // The mkdirs result is not checked; if the directory is still missing, createNewFile
        // throws IOException and the method returns "".
        File savedir = new File(CONSTANT.PICTURE_PATH);
        if (!savedir.exists()) {
            savedir.mkdirs();
        }
        // The name has a custom extension, but the bytes written are JPEG at quality 100.
        String photoName = "cut_image.weicojpeg";
        File photoFile = new File(CONSTANT.PICTURE_PATH, photoName);
        FileOutputStream fOut = null;
        try {
            photoFile.createNewFile();
            fOut = new FileOutputStream(photoFile);
            // A false result from compress is turned into an IOException, so the catch path
            // returns an empty string like other write failures.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
                throw new IOException("JPEG compression failed");
            }
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Recycled after both success and failure, per the contract above.
            if (bitmap != null) {
                bitmap.recycle();
                System.gc();
            }
        }
        return photoFile.toString();
    }

    /**
     * Avatar mode hides the square option and returns the crop path to the caller instead of
     * opening FilterActivity.
     */
    private boolean isChangeAvatar = false;
    /**
     * Set only for shared images and forwarded to FilterActivity as "is_immediate_send".
     */
    private boolean isImmediateSend = false;
    private boolean isWhite = true;


    private Bitmap processBitmap(String path) {
        // Two-pass decode: bounds first, then a sampled decode, an exact scale-down if still too
        // large, and rotation last. The result is null for an empty path or an undecodable file.
        Bitmap newBitmap = null;
        if (!TextUtils.isEmpty(path)) {
            ExifInterface exifInterface = null;
            try {
                // A failed EXIF read leaves exifInterface null, which getDegree maps to 0, so no
                // rotation is applied.
                exifInterface = new ExifInterface(path);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            int degree = getDegree(exifInterface);
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int width = options.outWidth;
            int height = options.outHeight;
            // File dimensions are before rotation; for a 4000x3000 file tagged 90°, the recorded
            // size is 3000 wide and 4000 high, matching the rotated preview.
            if (degree == 90 || degree == 270) {
                mBitmapOriginalWidth = height;
                mBitmapOriginalHeight = width;
            } else {
                mBitmapOriginalWidth = width;
                mBitmapOriginalHeight = height;
            }
            int widthLimit = 960;
            int heightLimit = 960;

            // The width and height arguments are swapped between the two calls, so each dimension
            // is resized against the other within the 960 limits.
            int desiredWidth = Util.getResizedDimension(widthLimit, heightLimit, width, height);
            int desiredHeight = Util.getResizedDimension(widthLimit, heightLimit, height, width);

            options.inJustDecodeBounds = false;

            // Pick a sample size that fits the desired dimensions
            options.inSampleSize = Util.findBestSampleSize(
                    width, height, desiredWidth, desiredHeight);

            // Finally load the bitmap
            Bitmap bitmap = BitmapFactory.decodeFile(path,options);
            if (bitmap != null && (bitmap.getWidth() > desiredWidth || bitmap.getHeight() > desiredHeight)) {
                // Scale down the sampled bitmap if it's too large.
                newBitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
                bitmap.recycle();
            } else {
                newBitmap = bitmap;
            }
            // Rotating after downscaling keeps the rotation working on the small bitmap.
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                newBitmap = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(),
                        newBitmap.getHeight(), matrix, true);
            }
        }
        return newBitmap;
    }

    /**
     * 获取图片方向
     */
    private int getDegree(ExifInterface exifInterface) {
        // Maps the EXIF orientation to clockwise degrees; undefined, normal and mirrored
        // orientations, or a null interface, give 0.
        int result = 0;
        if (exifInterface == null)
            return result;
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                result = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                result = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                result = 270;
                break;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, typically from FilterActivity, is passed back and ends this screen; a
        // cancel leaves it open for another crop.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Reports a cancel before the default back handling finishes the activity, then plays the
        // closing animation.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_finish_enter_ani, R.anim.activity_finish_exit_ani);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("裁剪照片页");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ProcessTask disables the finish button; it is re-enabled here so the user can save again
        // after returning from FilterActivity.
        mFinishBtn.setEnabled(true);
        MobclickAgent.onPageStart("裁剪照片页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cut_image_activity_cancel:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.activity_finish_enter_ani, R.anim.activity_finish_exit_ani);
                break;
            case R.id.square_center_crop:
                toggleCenterImageView();
                break;
            // Tapping the tip acts like the square button, which also hides the tip.
            case R.id.tips:
                toggleCenterImageView();
                break;
            case R.id.cut_image_activity_finish:
                new ProcessTask().execute();
                break;
        }
    }

    private void toggleCenterImageView() {
        // Switches between the free crop view and the whole preview shown in the square view;
        // ProcessTask picks its save path from which of the two is visible.
        MobclickAgent.onEvent(CutImageActivity.this, "EFCutSquareTap");
        hiddenTips();
        if (mCenterImageView.getVisibility() == View.VISIBLE) {
            // Clearing the bitmap drops the square view's reference to mBitmap while it is hidden.
            mCenterImageView.setImageBitmap(null);
            mCenterImageView.setVisibility(View.INVISIBLE);
            mCropImageView.setVisibility(View.VISIBLE);
            mBtnSquare.setSelected(false);
        } else {
            mCenterImageView.setImageBitmap(mBitmap);
            mCenterImageView.setVisibility(View.VISIBLE);
            mCenterImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mCropImageView.setVisibility(View.INVISIBLE);
            mBtnSquare.setSelected(true);
        }
    }
    /**
     * Saves the current crop off the main thread, then on the main thread either opens
     * FilterActivity or returns the path. The button stays disabled from start until failure or
     * the next onResume, preventing a second save at the same time.
     */
    private class ProcessTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
            mFinishBtn.setEnabled(false);
            // Cleared first so a failure later leaves it empty, which onPostExecute treats as an
            // error.
            mCutFinishPath = "";
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (mCenterImageView.getVisibility() == View.VISIBLE) {
                // Square mode saves a render of the whole square view, margins included, in
                // RGB_565.
                Bitmap finalBitmap = Util.viewToBitMap(mCenterImageView, Bitmap.Config.RGB_565);
                mCutFinishPath = saveCutImage(finalBitmap);
            } else {
                // Crop and image rects come from the highlight; imageRect.right serves as the
                // preview width in the scale below.
                Rect cropedRect = mCropFinishView.getCropRect();
                Rect imageRect = mCropFinishView.getImageRect();
                int width = cropedRect.right - cropedRect.left;
                int height = cropedRect.bottom - cropedRect.top;
                // Full-size-to-preview ratio; for 4000 px full width and a 960 px preview this is
                // 4.1666, truncated to 4.16 below.
                float rectScale = Float.valueOf(mBitmapOriginalWidth) / imageRect.right;
                BigDecimal b = new BigDecimal(rectScale);
                // Rounding down only lowers the ratio, so the mapped rect shrinks slightly instead
                // of overshooting; with 4.16, a left edge of 120 maps to x = 499 and a 720 px
                // width to 2995.
                rectScale = b.setScale(2, BigDecimal.ROUND_DOWN).floatValue();
                try {
                    int x = (int) (cropedRect.left * rectScale);
                    int y = (int) (cropedRect.top * rectScale);
                    int tmpWidth = (int) (width * rectScale);
                    int tmpHeight = (int) (height * rectScale);
                    Bitmap bitmap = null;
                    int degree = 0;
                    ExifInterface exifInterface = new ExifInterface(mPhotoPath);
                    if (exifInterface != null) {
                        // Same orientation mapping as getDegree, so the full-size decode is
                        // rotated like the preview.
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
                        }
                    }
                    // A full-resolution decode with no sampling; an OutOfMemoryError here or below
                    // is caught at the end and leaves the path empty.
                    bitmap = BitmapFactory.decodeFile(mPhotoPath);

                    if (degree != 0) {
                        // 旋转图片
                        Matrix m = new Matrix();
                        m.postRotate(degree);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                    }
                    // Rects reaching the right or bottom edge are cut to the remaining extent
                    // minus one; otherwise one is taken off each side. For x = 499 and width 2995,
                    // 3494 < 4000, so the width is 2994.
                    if (tmpWidth + x >= mBitmapOriginalWidth && tmpHeight + y >= mBitmapOriginalHeight) {
                        bitmap = Bitmap.createBitmap(bitmap, x, y, mBitmapOriginalWidth - x - 1, mBitmapOriginalHeight - y - 1);
                    } else if (tmpWidth + x >= mBitmapOriginalWidth) {
                        bitmap = Bitmap.createBitmap(bitmap, x, y, mBitmapOriginalWidth - x - 1, tmpHeight - 1);
                    } else if (tmpHeight + y >= mBitmapOriginalHeight) {
                        bitmap = Bitmap.createBitmap(bitmap, x, y, tmpWidth - 1, mBitmapOriginalHeight - y - 1);
                    } else {
                        bitmap = Bitmap.createBitmap(bitmap, x, y, tmpWidth - 1, tmpHeight - 1);
                    }

                    // saveCutImage recycles the cropped bitmap, so it is not used after this call.
                    mCutFinishPath = saveCutImage(bitmap);
                    boolean isResultFullSuccess = true;
                    if (!isResultFullSuccess) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 2;
                            bitmap = BitmapFactory.decodeFile(mPhotoPath, options);
                            if (degree != 0) {
                                // 旋转图片
                                Matrix m = new Matrix();
                                m.postRotate(degree);
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                            }
                            bitmap = Bitmap.createBitmap(bitmap, x / 2, y / 2, tmpWidth / 2 - 1, tmpHeight / 2 - 1);
                            mCutFinishPath = saveCutImage(bitmap);
                            isResultFullSuccess = true;
                        } catch (OutOfMemoryError e) {
                            isResultFullSuccess = false;
                        }
                    }
                    if (!isResultFullSuccess) {
                        bitmap = Bitmap.createBitmap(mBitmap, cropedRect.left, cropedRect.top,
                                cropedRect.right - cropedRect.left, cropedRect.bottom - cropedRect.top);
                        mCutFinishPath = saveCutImage(bitmap);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // An empty path means the save failed, so the user stays on this screen and can try
            // again.
            if (TextUtils.isEmpty(mCutFinishPath)) {
                mProgressBar.setVisibility(View.GONE);
                mFinishBtn.setEnabled(true);
                return;
            }
            if (!isChangeAvatar) {
                mProgressBar.setVisibility(View.GONE);
                Intent intent = new Intent(CutImageActivity.this, FilterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("photo_path", mCutFinishPath);
                bundle.putBoolean("is_immediate_send", isImmediateSend);
                intent.putExtras(bundle);
                // The path and isImmediateSend go to FilterActivity; a RESULT_OK reply reaches
                // onActivityResult and closes this screen too.
                startActivityForResult(intent, FILTER_TAG_REQUEST_CODE);
                overridePendingTransition(R.anim.activity_start_enter_ani, R.anim.activity_start_exit_ani);
            } else {
                Intent intent = new Intent();
                // Avatar mode ends here, returning the saved path under "cut_result_path" with
                // RESULT_OK.
                intent.putExtra("cut_result_path", mCutFinishPath);
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }

}
