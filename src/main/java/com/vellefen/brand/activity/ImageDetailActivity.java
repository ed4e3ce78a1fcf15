/*
 * Shows one image at full screen width above a list of EXIF rows for it. onCreate reads the image
 * URL, id, time and author from the intent, starts the Volley image load and asks the server for
 * the image's EXIF data by id. A one-shot layout listener resizes the image once it has been laid
 * out. The server reply goes to setExifInfo, which fills exifList on the UI thread and then turns
 * each entry into an inflated row in mLinearLayout.
 */
package com.vellefen.brand.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.util.Util;
import com.vellefen.volley.VolleyManager;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageDetailActivity extends BaseGestureActivity {
    ImageView mImageView;
    ImageLoader.ImageContainer tag;
    private ImageView mBackImageView;

    String url;
    LayoutInflater mInflater;
    LinearLayout mLinearLayout;
    
    String tiffMake;
    String tiffModel;
    String tiffDateTime;
    String fliterType;
    int roateValue;
    JSONArray isoArray;
    int exifFocalLength;
    String exifFNumber;
    String tiffSoftware;
    String tiffAuthor;
    
    /**
     * These labels are resolved from the application context at construction, so they exist before
     * onCreate. They are also the keys of exifList, so two labels that resolve to the same text
     * would share one row.
     */
    String mMakeTitleStr = VellefenPlusApplication.getAppContext().getResources().getString(R.string.exif_make);
    String mModelTitleStr = VellefenPlusApplication.getAppContext().getResources().getString(R.string.exif_model);
    String mDateTimeTitleStr = VellefenPlusApplication.getAppContext().getResources().getString(R.string.exif_datetime);
    String mFliterTypeTitleStr = VellefenPlusApplication.getAppContext().getResources().getString(R.string.exif_fliterType);
    String mRoateTitleStr = VellefenPlusApplication.getAppContext().getResources().getString(R.string.exif_roatevalue);
    String mIsoTitleStr = VellefenPlusApplication.getAppContext().getResources().getString(R.string.exif_iso_film);
    String mFocalLengthTitleStr = VellefenPlusApplication.getAppContext().getResources().getString(R.string.exif_focal_length);
    String mFNumberTitleStr = VellefenPlusApplication.getAppContext().getResources().getString(R.string.exif_fnumber);
    String mExposureTimeTitleStr = VellefenPlusApplication.getAppContext().getResources().getString(R.string.exif_exposureTime);
    String mSoftwareTitleStr = VellefenPlusApplication.getAppContext().getResources().getString(R.string.exif_software);
    String mLicenseTitleStr = VellefenPlusApplication.getAppContext().getResources().getString(R.string.exif_license);
    String mAuthorStr = VellefenPlusApplication.getAppContext().getResources().getString(R.string.exif_author);
    
    /**
     * Insertion order is display order: make, model, date, author, filter, rotation, ISO, focal
     * length, f-number, software. Values are String, Integer or JSONArray and are shown through
     * toString().
     */
    private LinkedHashMap<String, Object> exifList = new LinkedHashMap<String, Object>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_activity_layout);
        mInflater = LayoutInflater.from(this);
        
        // A missing extra gives null, and TextUtils.isEmpty treats null like "", so the date and
        // author rows are simply left out.
        url = getIntent().getStringExtra("image_url");
        String id = getIntent().getStringExtra("image_id");
        tiffDateTime = getIntent().getStringExtra("image_time");
        tiffAuthor = getIntent().getStringExtra("image_author");
        
        mBackImageView = (ImageView) findViewById(R.id.imagedetail_activity_back);
        mBackImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                ImageDetailActivity.this.overridePendingTransition(R.anim.activity_finish_enter_ani, R.anim.activity_finish_exit_ani);
            }
        });

        mImageView = (ImageView) findViewById(R.id.image_detail_img);
        if(tag != null){
            tag.cancelRequest();
        }
        // The returned container is kept in tag so that the pending load can be cancelled through
        // it.
        tag = VolleyManager.loadImage(Util.adapterNoteUrl(url, 2), VolleyManager.getImageListener(mImageView, 4));
        
        // The image is resized only after its first layout. The listener removes itself, because
        // its own setLayoutParams call triggers another layout pass.
        ViewTreeObserver vto = mImageView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(mGlobalLayoutListener);
        mLinearLayout = (LinearLayout) findViewById(R.id.image_detail_layout);
        
        // Only a successful reply adds rows. On timeout or error the list stays empty.
        RequestImplements.getInstance().getExifInformation(id, new Request(this, new RequestResponse(){
            @Override
            public void onSuccess(String result)
            {
                setExifInfo(result);
            }

            @Override
            public void onSocketTimeout()
            {
                
            }

            @Override
            public void onError()
            {
                
            }
        }));
    }
    
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            
            // This cast needs the image's parent to be a LinearLayout. Any other parent would
            // throw ClassCastException here.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageView.getLayoutParams(); 
            final int dp5 = Util.dpToPix(5);
            params.width = VellefenPlusApplication.screenWidth;
            params.setMargins(0, 0, 0, dp5);
            params.height = Util.getTimeLineImageHeight(url, params.width);
            mImageView.setLayoutParams(params);
            mImageView.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
        }
    };
    
    
    /**
     * Parsing and view building are posted to the UI thread because addExifView adds views. The
     * result adds no rows when it has no "response" object. Only JSONException is caught here.
     */
    private void setExifInfo(final String result){
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject obj = jsonObject.optJSONObject("response");
                    if(obj == null){
                        return;
                    }
                    
                    // optString returns "" for a missing key, so each isEmpty check skips fields
                    // that are absent from the response.
                    tiffMake = obj.optString("{TIFF}.Make");
                    if(!TextUtils.isEmpty(tiffMake)){
                        exifList.put(mMakeTitleStr, tiffMake);
                    }
                    
                    tiffModel = obj.optString("{TIFF}.Model");
                    if(!TextUtils.isEmpty(tiffModel)){
                        exifList.put(mModelTitleStr, tiffModel);
                    }
                    
                    // The date and author come from the intent, not from the reply, but they are
                    // still added only when the reply has a "response" object.
                    if(!TextUtils.isEmpty(tiffDateTime)){
                        exifList.put(mDateTimeTitleStr, tiffDateTime);
                    }
                    
                    if(!TextUtils.isEmpty(tiffAuthor)){
                        exifList.put(mAuthorStr, tiffAuthor);
                    }
                    
                    fliterType = obj.optString("FilterType");
                    if(!TextUtils.isEmpty(fliterType)){
                        exifList.put(mFliterTypeTitleStr, fliterType);
                    }
                    
                    // optInt gives 0 when the key is missing or not numeric. A real rotation of 0
                    // is therefore hidden as well.
                    roateValue = obj.optInt("RoateValue");
                    if(roateValue != 0 ){
                        exifList.put(mRoateTitleStr, roateValue);
                    }
                    
                    // The ISO row appears only when the value is a JSON array, and it is displayed
                    // as its JSON text, e.g. [100].
                    isoArray = obj.optJSONArray("{Exif}.ISOSpeedRatings");
                    if(isoArray != null){
                        exifList.put(mIsoTitleStr, isoArray);
                    }
                    
                    // optInt truncates a decimal value. A focal length of 4.15 becomes 4, and
                    // anything below 1 becomes 0 and is not shown.
                    exifFocalLength = obj.optInt("{Exif}.FocalLength");
                    if(exifFocalLength != 0){
                        exifList.put(mFocalLengthTitleStr, exifFocalLength);
                    }
                    exifFNumber = obj.optString("{Exif}.FNumber");
                    if(!TextUtils.isEmpty(exifFNumber)){
                        exifList.put(mFNumberTitleStr, exifFNumber);
                    }
                    
                    tiffSoftware = obj.optString("{TIFF}.Software");
                    if(!TextUtils.isEmpty(tiffSoftware)){
                        exifList.put(mSoftwareTitleStr, tiffSoftware);
                    }
                    addExifView();
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
            }
            
            private void addExifView(){
                for (Iterator it = exifList.entrySet().iterator(); it.hasNext();)
                {
                    Map.Entry entry = (Map.Entry) it.next();
                    // No parent is passed to inflate, so the layout_ attributes on the row's root
                    // are ignored and addView gives the row default parameters.
                    RelativeLayout imageDetailLayout = (RelativeLayout) mInflater.inflate(R.layout.imagedetail_list_item, null);
                    TextView title = (TextView) imageDetailLayout.findViewById(R.id.exif_item_title);
                    TextView value = (TextView) imageDetailLayout.findViewById(R.id.exif_item_value);
                    TextView sp = (TextView) imageDetailLayout.findViewById(R.id.exif_item_sp);
                    // The check comes after next(), so hasNext() is false only for the last entry.
                    // That row alone loses its separator.
                    if(!it.hasNext()){
                        sp.setVisibility(View.GONE);
                    }
                    title.setText(entry.getKey().toString());
                    value.setText(entry.getValue().toString());
                   
                    mLinearLayout.addView(imageDetailLayout);
                }
            }
            
        });
    }
    
}
