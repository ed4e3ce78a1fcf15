/*
 * Offers a share dialog for a bundled promotional image and sends that image to Sina Weibo, WeChat
 * or Qzone. The constructor builds the dialog once and showShareChooseDialog displays it; tapping
 * an icon decodes the image, dispatches on the dialog's tag and then hides the dialog. Sina
 * sharing writes the image to a file and uploads it with the current account's token, reporting
 * through toasts. The WeChat and Qzone paths go through MoreActionUtil with this object as the
 * ShareResultListener, whose onSuccess and onFailed turn type codes 1 to 4 into toast messages.
 */
package com.vellefen.brand.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.vellefen.brand.R;
import com.vellefen.brand.ShareResultListener;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.api.WeiboClient;
import com.vellefen.brand.bean.Sticker;
import com.vellefen.brand.util.CONSTANT;
import com.vellefen.brand.util.MoreActionUtil;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.BrandMoreDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SharePinco2OtherPlatformAdapter implements ShareResultListener{
    private final Activity mActivity;

    private BrandMoreDialog mShareChooseDialog;

    public SharePinco2OtherPlatformAdapter(Activity activity){
        mActivity = activity;
        initShareChooseDialog();
    }


    public void initShareChooseDialog(){
        mShareChooseDialog = new BrandMoreDialog(mActivity);
        mShareChooseDialog.hiddenMptionBtn();
        mShareChooseDialog.setOnIconClickListenerForSticker(new BrandMoreDialog.OnIconClickListenerForSticker() {
            @Override
            public void onClick(int tag, Sticker sticker) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 1 decodes the image at full resolution.
                options.inSampleSize = 1;
                Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.pincoweibopic, options);

                switch (tag){
                    case BrandMoreDialog.SINA:
                        String desc = "生活点滴，标签记录，我在玩@ExampleApp http://app.example/photo-0?action=weibo 和我一起来标记自己的生活吧！";
                        shareToSina(desc, bitmap);
                        break;
                    case BrandMoreDialog.WEICAT:
                        // WeChat sharing proceeds only when its package is installed; otherwise a
                        // toast asks the user to install it.
                        if(Util.isAppInstalled("com.tencent.mm")){
                            MoreActionUtil.shareToWeicatForAddFriends(mActivity, sticker, bitmap, SharePinco2OtherPlatformAdapter.this);
                        }else{
                            Toast.makeText(mActivity, "请先安装微信", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case BrandMoreDialog.QQZONE:
                        MoreActionUtil.shareToQzoneForAddFriends(mActivity, sticker, bitmap, SharePinco2OtherPlatformAdapter.this);
                        break;
                    default:
                        break;
                }
                // Runs for every tag, including unknown ones, so the dialog closes after any icon
                // tap.
                mShareChooseDialog.hidden();
            }
        });
    }

    /**
     * 显示分享弹窗
     */
    public void showShareChooseDialog(){
        mShareChooseDialog.show();
    }


    /**
     * A failure before the upload starts is reported as type 1, which onFailed maps to the Sina
     * failure message; that covers a null path from saveBitmap or an IOException from the upload
     * call. Results of the upload itself arrive on the response handler instead.
     */
    private void shareToSina(String desc, Bitmap bitmap) {
        // The upload is sent with no annotations.
        String annotations = null;
        try {
            String path = saveBitmap(bitmap, CONSTANT.PICTURE_PATH);
            if (path == null) {
                onFailed(1, null);
                return;
            }
            WeiboClient.upLoadFile(path, annotations, desc, StaticCache.mCurrentAccount.getSinaAccessToken(),
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            Toast.makeText(mActivity, "分享微博成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            Toast.makeText(mActivity, "分享微博失败" + content, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
            onFailed(1, e.getMessage());
        }
    }

    /**
     * Writes the bitmap as share.jpeg at JPEG quality 100 inside docPath, creating the directory
     * if needed. It returns the file path, or null if writing throws.
     */
    private String saveBitmap(Bitmap bitmap, String docPath){
        File dir = new File(docPath);
        if(!dir.exists()){
            dir.mkdirs();
        }
        File photoFile;
        FileOutputStream fOut = null;
        String name="share.jpeg";
        String result = null;

            photoFile=new File(docPath,name);
            // An existing share.jpeg is reused without rewriting, so the file written on the first
            // share is the one uploaded on later shares.
            if(photoFile.exists()){
                result = photoFile.getPath();
            }else{
                try {
                    photoFile.createNewFile();
                    fOut = new FileOutputStream(photoFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (fOut != null) {
                        try {
                            fOut.close();
                        } catch (IOException e1) {
                        }
                    }
                    // The partial file is deleted so a later call does not find and reuse it.
                    photoFile.delete();
                    return null;
                }
                // The path is returned only when the write did not throw.
                result = photoFile.getPath();
            }
        return result;
    }

    @Override
    public void onSuccess(int type) {
        String infoString = "";
        // Codes 1 to 4 pick the Sina, WeChat, WeChat Moments and Qzone messages. Any other code
        // leaves the text empty, and an empty toast is still shown.
        switch (type){
            case 1:
                infoString = "新浪微博分享成功";
                break;
            case 2:
                infoString = "微信分享成功";
                break;
            case 3:
                infoString = "朋友圈分享成功";
                break;
            case 4:
                infoString = "QQ空间分享成功";
                break;
            default:
                break;
        }
        Toast.makeText(mActivity, infoString, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailed(int type, String reason) {

        String infoString = "";
        switch (type){
            case 1:
                infoString = "新浪微博分享失败";
                break;
            case 2:
                infoString = "微信分享失败";
                break;
            case 3:
                infoString = "朋友圈分享失败";
                break;
            case 4:
                infoString = "QQ空间分享失败";
                break;
            default:
                break;
        }
        Toast.makeText(mActivity, infoString, Toast.LENGTH_SHORT).show();
    }
}
