/*
 * Lets a new user pick recommendation topics from a three-column grid of tiles and, on finishing,
 * follows the users fetched for the picked topics. onCreate fills recommentList, builds one tile
 * per topic, creates the response callbacks and then asks the server for each topic's users. Two
 * maps share the work: downloadTopicMap keeps each topic's fetched ids as a comma-terminated
 * string, and selectedTopicMap holds an entry for each selected tile, filled from downloadTopicMap
 * on tap or by the response if it arrives later. The finish button turns the selected strings into
 * one batch follow request, while back follows no one.
 */
package com.vellefen.brand.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.Topic;
import com.vellefen.brand.bean.User;
import com.vellefen.brand.util.UMengUtil;
import com.vellefen.brand.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *按话题引导新用户关注推荐用户的activity
 *
 */
public class NewUserRecommendActivity extends BaseGestureActivity {

    /**
     * Both follow responses ignore every outcome; the follows are sent without waiting on them.
     */
    private RequestResponse followBatchResponse;
    private RequestResponse followUserRespose;
    private RelativeLayout layout;
    private TextView mFinishTextView;
    /**
     * Three tiles per row with 15dp margins give 60dp of horizontal margin in all (left and right
     * of the first tile, right of the other two), so each tile gets a third of the rest; e.g.
     * 1080px wide at density 3 gives (1080 - 180) / 3 = 300px.
     */
    int mPhotoMargin = Util.dpToPix(15);
    int mPhotoSize = (VellefenPlusApplication.screenWidth - Util.dpToPix(60)) / 3;
    /**
     * Topics in grid order; tile i is built from entry i.
     */
    List<Topic> recommentList= new ArrayList<Topic>();
    /**
     * Topic id to the comma-terminated ids to follow; a key is present exactly while its tile is
     * selected.
     */
    Map<String,String> selectedTopicMap =  new HashMap<String, String>();
    /**
     * Topic id to the ids fetched for it; there is no entry while the request is pending or if it
     * failed.
     */
    Map<String,String> downloadTopicMap =  new HashMap<String, String>();
    private RequestResponse mRecommendHotUsersResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newuserrecommend_activity_layout);
        layout = (RelativeLayout) findViewById(R.id.new_user_recommend_layout);
        mFinishTextView = (TextView) findViewById(R.id.newuserrecommend_finish);

        mFinishTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(NewUserRecommendActivity.this, UMengUtil.addNewLabl("UMENG_EVENT_RECOMMEND_USERS_PASSED"));
                // The selection is sent as follow requests before the activity finishes.
                buildSelectedUserStr();
                setResult(RESULT_OK);
                finish();
            }
        });
        // The list is read right after to size the grid, so it is filled here before the tiles are
        // built.
        Util.parseRecommendUser(recommentList);
        addRecommendTopicView(layout,recommentList.size());
        // The callbacks must exist before loadData passes mRecommendHotUsersResponse into a
        // request.
        initRequestResponse();
        loadData();
        gestureCanBack(false);
    }

    private void buildSelectedUserStr() {
        StringBuffer usersStr= new StringBuffer();
        for (Map.Entry<String, String> each : selectedTopicMap.entrySet()) {
            usersStr.append(each.getValue());
        }
        // Nothing is sent, not even the fixed follow, when no topic is selected or every selected
        // entry is still empty.
        if(!TextUtils.isEmpty(usersStr)){
            // Each stored string ends with a comma, so plain concatenation stays comma separated
            // and the fixed value becomes one more entry; e.g. "11,12," and "21," give 11, 12, 21
            // and the fixed value, in map iteration order.
            usersStr.append("368009670335701030");
            String[] userIds = usersStr.toString().split(",");
            int length = userIds.length;
            JSONArray followingIdsArray = new JSONArray();
            for(int i = 0 ; i < length ; i++){
                try {
                    // Empty pieces are skipped, and putting at the current length appends.
                    if(!TextUtils.isEmpty(userIds[i]))
                        followingIdsArray.put(followingIdsArray.length(),userIds[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
            }
            // One batch call carries all ids; the fixed value is also followed on its own.
            RequestImplements.getInstance().followBatch(followingIdsArray.toString(),new Request(this,followBatchResponse));
            RequestImplements.getInstance().followUser("368009670335701030","follow",0,new Request(this,followUserRespose));
        }
    }

    private void initRequestResponse() {
        mRecommendHotUsersResponse = new RequestResponse() {

            @Override
            public void onSuccess(String result) {
                try{
                    // A missing array throws inside the try and is caught below, leaving topic "0"
                    // with no entry.
                    JSONArray array = new JSONObject(result).optJSONArray("response");
                    StringBuffer usersStr= new StringBuffer();
                    for(int i = 0 ; i < array.length() ; i++){
                        JSONObject object = array.optJSONObject(i);
                        User user = new User(object);
                        usersStr.append(user.getUserId()).append(",");
                    }
                    downloadTopicMap.put("0",usersStr.toString());
                    // A hot-users tile that is still selected follows the users that came late.
                    if (selectedTopicMap.containsKey("0")) {
                        // Overwrites the entry, unlike the per-topic callback, which appends to
                        // what is there.
                        selectedTopicMap.put("0", usersStr.toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onError() {

            }
        };
        followBatchResponse= new RequestResponse() {
            @Override
            public void onSuccess(String result) {
            }

            public void onSocketTimeout() {
            }

            public void onError() {
            }
        };
        followUserRespose= new RequestResponse() {
            @Override
            public void onSuccess(String result) {
            }

            public void onSocketTimeout() {
            }

            public void onError() {
            }
        };
    }

    private void loadData() {
        int size = recommentList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Kept final so each callback stores its answer under its own topic.
                final String topicId = recommentList.get(i).getTopicId();
                // Topic "0" uses the hot-users request and the shared response; every other topic
                // gets its own callback, with arguments 20 and 0.
                if ("0".equals(topicId)) {
                    RequestImplements.getInstance().getRecommendHotUsers(new Request(this,mRecommendHotUsersResponse));
                    continue;
                } else {
                    RequestImplements.getInstance().getTopicHotUser(topicId, 20, 0, new Request(this, new RequestResponse() {
                        @Override
                        public void onSuccess(String result) {
                            try{
                                JSONObject object = new JSONObject(result);
                                JSONArray array = object.optJSONArray("response");
                                StringBuffer usersStr= new StringBuffer();
                                for(int i = 0 ; i < array.length() ; i++){
                                    JSONObject object1 = array.optJSONObject(i);
                                    User user = new User(object1);
                                    // Users without an id are dropped so the string has no empty
                                    // entries.
                                    if(!TextUtils.isEmpty(user.getUserId()))
                                        usersStr.append(user.getUserId()).append(",");
                                }
                                downloadTopicMap.put(topicId,usersStr.toString());
                                // Fetched ids are added to a topic's selection only when that
                                // topic is selected.
                                if(selectedTopicMap.containsKey(topicId)&& !TextUtils.isEmpty(usersStr.toString())){
                                    selectedTopicMap.put(topicId,selectedTopicMap.get(topicId) + usersStr.toString());
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSocketTimeout() {

                        }

                        @Override
                        public void onError() {

                        }
                    }));
                }
            }
        }
    }

    /**
     * Builds one tile per topic in a three-column grid, each placed with RelativeLayout rules
     * against earlier tiles, and wires each tile's tap to toggle its selection.
     */
    public void addRecommendTopicView(RelativeLayout layout,int size){
        List<RelativeLayout> list = new ArrayList<RelativeLayout>();
        for(int i = 0 ; i < size ; i ++) {
            final Topic topicItem = recommentList.get(i);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Image and overlay share these params, so they stack at the same size, with the
            // overlay, added second, on top.
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(mPhotoSize, mPhotoSize);
            RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(mPhotoMargin, mPhotoMargin, 0, 0);
            RelativeLayout itemLayout = new RelativeLayout(this);
            final ImageView topicImg = new ImageView(this);
            topicImg.setBackgroundResource(R.drawable.intro_sort_mask);
            final ImageView topicSelectedImg = new ImageView(this);
            topicSelectedImg.setBackgroundResource(R.drawable.intro_sort_selected);
            topicSelectedImg.setVisibility(View.GONE);
            TextView name = new TextView(this);
            name.setText(topicItem.getTopicName());
            // Every tile needs an id so later tiles' RIGHT_OF and BELOW rules can point at it; its
            // hash code is used.
            itemLayout.setId(itemLayout.hashCode());
            // E.g. tile 3 starts the second row under tile 0, and tile 4 sits right of tile 3 and
            // below tile 1.
            if (i == 0) {
                lp.setMargins(mPhotoMargin, mPhotoMargin, mPhotoMargin, 0);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else if (i < 3) { //和第一个元素同一行
                lp.setMargins(0, mPhotoMargin, mPhotoMargin, 0);
                lp.addRule(RelativeLayout.RIGHT_OF, list.get(i - 1).getId());
            } else if ( i % 3 == 0) { //该元素在第一列
                lp.setMargins(mPhotoMargin, mPhotoMargin, mPhotoMargin, 0);
                lp.addRule(RelativeLayout.BELOW, list.get(i - 3).getId());
            } else {
                lp.setMargins(0, mPhotoMargin, mPhotoMargin, 0);
                lp.addRule(RelativeLayout.RIGHT_OF, list.get(i - 1).getId());
                lp.addRule(RelativeLayout.BELOW, list.get(i - 3).getId());
            }
            nameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // A top margin of one margin plus the image size places the name under the image.
            nameParams.setMargins(0, mPhotoMargin + mPhotoSize, 0, 0);
            nameParams.addRule(RelativeLayout.BELOW, topicImg.getId());
            itemLayout.addView(topicImg, imageParams);
            itemLayout.addView(topicSelectedImg, imageParams);
            itemLayout.addView(name, nameParams);
            layout.addView(itemLayout, lp);
            list.add(itemLayout);
            // The first topic starts selected, with its overlay shown.
            if (i == 0) {
                topicSelectedImg.setVisibility(View.VISIBLE);
                // The hot users are asked for after this, so their answer fills this entry.
                selectedTopicMap.put(topicItem.getTopicId(), "");
                if(!TextUtils.isEmpty(downloadTopicMap.get(topicItem.getTopicId()))){

                }
            }
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The overlay's visibility is the tile's selection flag.
                    if(topicSelectedImg.getVisibility() == View.GONE){
                        String downloadUsersStr=downloadTopicMap.get(topicItem.getTopicId());
                        topicSelectedImg.setVisibility(View.VISIBLE);
                        // Copies the fetched ids if they are there; otherwise the empty entry
                        // waits for the response to fill it.
                        if(!TextUtils.isEmpty(downloadUsersStr)){
                            selectedTopicMap.put(topicItem.getTopicId(), downloadUsersStr);
                        } else {
                            selectedTopicMap.put(topicItem.getTopicId(), "");
                        }
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("推荐用户页面选择种类",topicItem.getTopicName());
                        MobclickAgent.onEvent(NewUserRecommendActivity.this, UMengUtil.addNewLabl("UMENG_EVENT_RECOMMEND_USERS_CHOSEN"), map);
                    }else{
                        // Removing the entry also stops a late response from adding ids for this
                        // topic.
                        selectedTopicMap.remove(topicItem.getTopicId());
                        topicSelectedImg.setVisibility(View.GONE);
                    }
                }
            });
            Bitmap bm = null;
            try {
                // The image asset is named after the topic id; on IOException the tile keeps only
                // its mask background.
                InputStream in = VellefenPlusApplication.mContext.getAssets().open(topicItem.getTopicId() + ".png");
                try {
                    bm = BitmapFactory.decodeStream(in);
                } finally {
                    // Closed in finally so the stream is released even if decoding throws.
                    in.close();
                }
                topicImg.setImageBitmap(bm);
            } catch (IOException e1) {

                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(this, UMengUtil.addNewLabl("UMENG_EVENT_RECOMMEND_USERS_PASSED"));
        setResult(RESULT_OK);
        finish();
    }
}
