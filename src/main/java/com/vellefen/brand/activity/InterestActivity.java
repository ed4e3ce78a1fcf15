/*
 * A first-run screen where the user picks interest categories and may share a promotional picture.
 * loadCategoryList builds nine fixed categories, all selected at first, and lays them out in a
 * grid of three per row. Tapping a tile toggles its id in mSelectCategoryIds and its checkmark.
 * The start button calls selectCategoryFinish, which posts the selected ids and, if the checkbox
 * is ticked, uploads a bundled image through WeiboClient. It then moves on either to
 * GuidePincoActivity for a result or to BrandActivity, and in both paths ends this activity with
 * RESULT_OK.
 */
package com.vellefen.brand.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.GlobalController;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.api.WeiboClient;
import com.vellefen.brand.bean.Category;
import com.vellefen.brand.util.CONSTANT;
import com.vellefen.brand.util.LogUtil;
import com.vellefen.brand.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class InterestActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "INTEREST";
    private RelativeLayout mIconsContainer;
    private ImageView mCheckBox;
    private List<Category> mCategories;
    /**
     * Holds the ids that are currently ticked, in click order. After toggling, the array that is
     * sent follows this order, e.g. [1,3,2].
     */
    private List<Integer> mSelectCategoryIds;


    private Handler handler = new Handler(Looper.getMainLooper());

    private static final int GUIDE_REQUEST_CODE = 10001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code from the guide screen is ignored. Any return from it ends this screen
        // with RESULT_OK.
        if(requestCode == GUIDE_REQUEST_CODE ){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interest_activity_layout);

        findViewById(R.id.interest_activity_start_btn).setOnClickListener(this);
        findViewById(R.id.interest_activity_check_box_layout).setOnClickListener(this);
        mCheckBox = (ImageView)findViewById(R.id.interest_activity_check_box);
        // The share checkbox starts ticked. Its selected state alone decides whether
        // selectCategoryFinish shares.
        mCheckBox.setSelected(true);
        mIconsContainer = (RelativeLayout) findViewById(R.id.interest_activity_icons_container);
        loadCategoryList();

        // The analytics event fires once, one second after creation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(InterestActivity.this, "EInterestPage");
                handler.removeCallbacks(this);
            }
        }, 1000);
    }

    private void loadCategoryList() {
        mCategories = new ArrayList<Category>();
        mSelectCategoryIds = new ArrayList<Integer>();
        // The switch sets ids 1 to 9 in the same order as the names, and setResource maps the same
        // names to images login_btn1 to login_btn9.
        for (int i = 0; i < 9; i++){
            Category category = new Category();
            switch (i){
                case 0:
                    category.setId(1);
                    category.setName("美食");
                    break;
                case 1:
                    category.setId(2);
                    category.setName("搞机");
                    break;
                case 2:
                    category.setId(3);
                    category.setName("玩物");
                    break;
                case 3:
                    category.setId(4);
                    category.setName("服饰");
                    break;
                case 4:
                    category.setId(5);
                    category.setName("鞋包");
                    break;
                case 5:
                    category.setId(6);
                    category.setName("美妆");
                    break;
                case 6:
                    category.setId(7);
                    category.setName("家居");
                    break;
                case 7:
                    category.setId(8);
                    category.setName("酷车");
                    break;
                case 8:
                    category.setId(9);
                    category.setName("其他");
                    break;
            }
            // Every category starts selected, which is why getView makes each checkmark visible.
            mSelectCategoryIds.add(category.getId());
            mCategories.add(category);
        }
        stuffContainer();
    }

    private void stuffContainer(){
        stuffLargeScreen();
    }

    private void stuffLargeScreen(){
        final int dp51 = Util.dpToPix(51);
        int whiteWidth = Util.dpToPix(37) * 2;
        // Three tiles share the width left after 37dp padding on each side and two 51dp gaps. For
        // example, if dpToPix gives 111 and 153 on a 1080-pixel screen: (1080 - 222 - 306) / 3 =
        // 184 pixels per tile.
        int viewWidth = ((VellefenPlusApplication.screenWidth - whiteWidth) - dp51 * 2) / 3;
        for (int i = 0; i < mCategories.size(); i++){
            RelativeLayout categoryView = getView(mCategories.get(i), viewWidth);
            // RelativeLayout rules refer to siblings by id, so each tile gets an id from its
            // hashCode before later tiles point at it.
            categoryView.setId(categoryView.hashCode());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Indexes 0, 3 and 6 start a row. Index 0 has no rules and sits at the top left.
            // Indexes 3 and 6 go below the last child added, which is the third tile of the row
            // above, with a 28dp gap.
            if (i%3 == 0){
                if (mIconsContainer.getChildCount() > 0){
                    params.addRule(RelativeLayout.BELOW, mIconsContainer.getChildAt(mIconsContainer.getChildCount() - 1).getId());
                    params.setMargins(0, Util.dpToPix(28), 0, 0);
                }
            }else {
                // Every other tile sits level with the previous tile and to its right, 51dp away.
                params.addRule(RelativeLayout.ALIGN_TOP, mIconsContainer.getChildAt(mIconsContainer.getChildCount() - 1).getId());
                params.addRule(RelativeLayout.RIGHT_OF, mIconsContainer.getChildAt(mIconsContainer.getChildCount() - 1).getId());
                params.setMargins(dp51, 0, 0, 0);
            }
            mIconsContainer.addView(categoryView, params);
        }
    }

    private RelativeLayout getView(Category category, int viewWidth){
        RelativeLayout container = new RelativeLayout(this);
        container.setTag(category);
        container.setOnClickListener(new CategoryClickListener());

        ImageView categoryImageView = new ImageView(this);
        categoryImageView.setId(categoryImageView.hashCode());
        // The icon is square, 8dp narrower than the tile, and inset 4dp from the top and left.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(viewWidth - Util.dpToPix(8), viewWidth - Util.dpToPix(8));
        params1.setMargins(Util.dpToPix(4), Util.dpToPix(4), 0, 0);
        container.addView(categoryImageView, params1);

        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);        // 居中
        RelativeLayout.LayoutParams  params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.BELOW, categoryImageView.getId());
        params3.setMargins(0, Util.dpToPix(10), 0, 0);
        container.addView(textView, params3);

        ImageView imageview = new ImageView(this);
        // The checkmark sits on the icon's bottom-right corner and is found again later through
        // its "mask" tag.
        imageview.setVisibility(View.VISIBLE);
        imageview.setTag("mask");
        imageview.setImageResource(R.drawable.login_btn_select);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_RIGHT, categoryImageView.getId());
        params2.addRule(RelativeLayout.ALIGN_BOTTOM, categoryImageView.getId());
        container.addView(imageview, params2);

        setResource(category, categoryImageView, textView);

        return container;
    }

    private void setResource(Category category, ImageView imageView, TextView textView){
        if ("美食".equals(category.getName())){
            imageView.setImageResource(R.drawable.login_btn1);
        }else if ("搞机".equals(category.getName())){
            imageView.setImageResource(R.drawable.login_btn2);
        }else if ("玩物".equals(category.getName())){
            imageView.setImageResource(R.drawable.login_btn3);
        }else if ("服饰".equals(category.getName())){
            imageView.setImageResource(R.drawable.login_btn4);
        }else if ("鞋包".equals(category.getName())){
            imageView.setImageResource(R.drawable.login_btn5);
        }else if ("美妆".equals(category.getName())){
            imageView.setImageResource(R.drawable.login_btn6);
        }else if ("家居".equals(category.getName())){
            imageView.setImageResource(R.drawable.login_btn7);
        }else if ("酷车".equals(category.getName())){
            imageView.setImageResource(R.drawable.login_btn8);
        }else if ("其他".equals(category.getName())){
            imageView.setImageResource(R.drawable.login_btn9);
        }else {
            imageView.setImageResource(R.drawable.login_btn9);
        }
        textView.setText(category.getName());
    }

    /**
     * Sends the current selection as a JSON array of ids, e.g. [1,2,5]. An empty selection sends
     * []. On timeout or error the same request is reissued with the same handler, at most three
     * times.
     */
    private void selectCategoryFinish(){
        final JSONArray array = new JSONArray();
        for (int i = 0; i < mSelectCategoryIds.size(); i++){
            array.put(mSelectCategoryIds.get(i));
        }
        LogUtil.w(TAG, "category_ids = " + array.toString());
        RequestResponse response = new RequestResponse() {
            // One counter is shared by timeouts and errors, because the same handler instance is
            // passed to every retry. With 3, failures re-send at 3, 2 and 1 and stop at 0, for at
            // most four requests in total.
            private int retries = 3;

            @Override
            public void onSuccess(String result) {
                LogUtil.w(TAG, "add category success = " + result);
            }

            @Override
            public void onSocketTimeout() {
                if (retries-- > 0)
                    RequestImplements.getInstance().addCategoryForUser(StaticCache.mUserId, array.toString(),
                            new Request(InterestActivity.this, this));
            }

            @Override
            public void onError() {
                if (retries-- > 0)
                    RequestImplements.getInstance().addCategoryForUser(StaticCache.mUserId, array.toString(),
                            new Request(InterestActivity.this, this));
            }
        };
        // The request runs asynchronously, so onClick navigates away without waiting for it to
        // finish.
        RequestImplements.getInstance().addCategoryForUser(StaticCache.mUserId, array.toString(), new Request(this, response));
        // Any exception while decoding or sharing is swallowed, so the start button still goes on
        // to the next screen.
        if(mCheckBox.isSelected()){
            try {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inSampleSize = 1;
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.pincoweibopic, o);
                shareToSina(InterestActivity.this, "现在晒东东都是直接在照片上Pinco品牌有没有！瞬间高大上了有没有！@ExampleApp http://app.example/photo-0?action=weibo", bm);
            }catch (Exception e){
            }
        }

    }

    private void shareToSina(Activity context, String text, Bitmap bm) {
        String imageFile = null;
        try {
            // saveBitmapWithMark catches its own IO errors, so the IOException handled below can
            // only come from upLoadFile.
            imageFile = saveBitmapWithMark(bm, CONSTANT.PICTURE_PATH);
            String annotations = null;
            // The upload uses the access token from StaticCache.mCurrentAccount. The outcome is
            // reported only as a toast.
            WeiboClient.upLoadFile(imageFile, annotations, text, StaticCache.mCurrentAccount.getSinaAccessToken(), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    Toast.makeText(InterestActivity.this, "Success", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    Toast.makeText(InterestActivity.this, "Error : " + content, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    private String saveBitmapWithMark(Bitmap bitmap, String docPath) {
        File file = new File(docPath);

        if (!file.exists()) {
            file.mkdirs();
        }
        // The file name is fixed, so each share overwrites the previous share.jpeg in that folder.
        String photoName = "share.jpeg";
        File photoFile = new File(docPath, photoName);
        FileOutputStream fOut = null;
        try {
            photoFile.createNewFile();
            fOut = new FileOutputStream(photoFile);
            // JPEG quality 100 keeps the most detail the format allows. The stream is closed in
            // finally, even when writing fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return photoFile.toString();
    }

    /**
     * Back does nothing here, so the screen can only be left through the start button.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.interest_activity_start_btn:
                selectCategoryFinish();
                // In both branches the selection has already been sent. Only the next screen
                // differs, and in the guide path this screen closes later in onActivityResult.
                if(GlobalController.getInstance().getGlobalController().forceTakePhoto){
                    MobclickAgent.onEvent(InterestActivity.this, "SELECT_CATEGORY_FINISH");
                    Intent intent = new Intent(InterestActivity.this, GuidePincoActivity.class);
                    startActivityForResult(intent, GUIDE_REQUEST_CODE);
                }else {
                    Intent intent = new Intent(InterestActivity.this, BrandActivity.class);
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.interest_activity_check_box_layout:
                if(mCheckBox.isSelected()){
                    mCheckBox.setSelected(false);
                }else {
                    mCheckBox.setSelected(true);
                }
                break;
        }
    }

    private class CategoryClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            Category category = (Category) view.getTag();
            int category_id = category.getId();
            final ImageView maskView = (ImageView) view.findViewWithTag("mask");
            // The ids are looked up by value: -1 means the tile was not ticked, so it is ticked
            // now.
            int index = mSelectCategoryIds.indexOf(category_id);
            if (index == -1){
                maskView.setVisibility(View.VISIBLE);
                mSelectCategoryIds.add(category_id);
            }else {
                maskView.setVisibility(View.INVISIBLE);
                // index is a primitive int, so this is remove(int), which removes by position.
                // Passing category_id would remove whatever is at that position instead.
                mSelectCategoryIds.remove(index);
            }
        }
    }
}
