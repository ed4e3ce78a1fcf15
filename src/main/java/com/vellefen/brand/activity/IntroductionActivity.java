/*
 * Shows a four-page swipeable introduction and closes only from the start button on the last page.
 * onCreate builds every page view up front with getView and hands the list to an inner
 * PagerAdapter, which adds and removes those same views as pages come and go. A page-change
 * callback keeps the dot indicator in step with the current page. The last page also holds a
 * toggle whose state is kept in the send field, and the toggle is shown only while the current
 * account has a Sina token that has not expired.
 */
package com.vellefen.brand.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.PointsView;

import java.util.ArrayList;
import java.util.List;

public class IntroductionActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private PointsView mPointsView;
    private List<RelativeLayout> mViews;
    /**
     * Starts true to match the toggle on the last page, which is created selected; the toggle's
     * click handler keeps the two in step.
     */
    private boolean send = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introducation_activity_layout);
        mViews = new ArrayList<RelativeLayout>();
        mViewPager = (ViewPager) findViewById(R.id.introduction_activity_viewpager);
        mPointsView = (PointsView) findViewById(R.id.introduction_activity_points);
        // Each page is built once here and kept for the activity's life, so the adapter never
        // inflates pages itself.
        mViews.add(getView(R.drawable.intro_1, R.string.introduction_label_1, false));
        mViews.add(getView(R.drawable.intro_2, R.string.introduction_label_2, false));
        mViews.add(getView(R.drawable.intro_3, R.string.introduction_label_3, false));
        // The text resource is 0 because the final-page branch of getView never reads it.
        mViews.add(getView(R.drawable.intro_4, 0, true));
        ViewPagerAdapter adapter = new ViewPagerAdapter();
        adapter.setViews(mViews);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);
        mPointsView.setSelectedRes(R.drawable.intro_page_on, R.drawable.intro_page_off);
        // The count of 4 matches the four pages added above, and onPageSelected later marks the
        // dot for the current page.
        mPointsView.stuffContainer(4);
    }

    /**
     * 每页视图
     *
     * @param imgResourceId 图片资源
     * @param txtResoureId  文字资源
     * @param isFinal       是否是最后一页
     * @return 页面视图
     */
    private RelativeLayout getView(int imgResourceId, int txtResoureId, final boolean isFinal) {
        // Every page is an image on top with a dark panel filling the space under it. Only the
        // final page gets the recommend toggle and start button; the other pages get a single
        // centred label.
        RelativeLayout mView = new RelativeLayout(this);
        ImageView imageView = new ImageView(this);
        if (isFinal)
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(imgResourceId);
        // RelativeLayout rules refer to siblings by id, so the view's hashCode is used as an id
        // that the BELOW rule further down can name.
        imageView.setId(imageView.hashCode());
        RelativeLayout.LayoutParams layoutParams = null;
        // Screens with a height under 1080 px get a fixed image height of 240dp, which leaves room
        // for the panel below. Taller screens let the image take its natural height.
        if (VellefenPlusApplication.screenHeight < 1080) {
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.dpToPix(240));
        } else {
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        mView.addView(imageView, layoutParams);

        RelativeLayout bottomView = new RelativeLayout(this);
        bottomView.setBackgroundColor(Color.rgb(51, 51, 51));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Anchoring the panel below the image with MATCH_PARENT makes it fill whatever height the
        // image leaves.
        params.addRule(RelativeLayout.BELOW, imageView.getId());
        mView.addView(bottomView, params);

        if (isFinal) {
            final RelativeLayout boxLayout = new RelativeLayout(this);
            // Created selected so that it agrees with the initial send = true.
            boxLayout.setSelected(true);
            boxLayout.setId(boxLayout.hashCode());
            RelativeLayout.LayoutParams layParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Util.dpToPix(44));
            layParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layParams1.setMargins(0, Util.dpToPix(16), 0, 0);
            boxLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each click flips the selected state of the row and of its child tagged
                    // "box", so the check image follows the row. send is updated only when that
                    // child is found.
                    if (v.isSelected()) {
                        v.setSelected(false);
                        View boxChild = ((RelativeLayout) v).findViewWithTag("box");
                        if (boxChild != null) {
                            boxChild.setSelected(false);
                            send = false;
                        }
                    } else {
                        v.setSelected(true);
                        View boxChild = ((RelativeLayout) v).findViewWithTag("box");
                        if (boxChild != null) {
                            boxChild.setSelected(true);
                            send = true;
                        }
                    }
                }
            });
            ImageView box = new ImageView(this);
            box.setId(box.hashCode());
            box.setTag("box");
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp1.addRule(RelativeLayout.CENTER_VERTICAL);
            box.setImageResource(R.drawable.introduction_check_box_selector);
            box.setSelected(true);
            boxLayout.addView(box, lp1);
            TextView txt = new TextView(this);
            txt.setText(R.string.introduction_recommend_desc);
            txt.setTextSize(13);
            txt.setTextColor(Color.rgb(255, 255, 255));
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp2.setMargins(Util.dpToPix(6), 0, 0, 0);
            lp2.addRule(RelativeLayout.CENTER_VERTICAL);
            lp2.addRule(RelativeLayout.RIGHT_OF, box.getId());
            boxLayout.addView(txt, lp2);
            bottomView.addView(boxLayout, layParams1);

            Button mFinishButton = new Button(this);
            mFinishButton.setTextSize(16);
            mFinishButton.setText(R.string.start);
            mFinishButton.setTextColor(Color.rgb(255, 255, 255));
            mFinishButton.setBackgroundResource(R.drawable.introduction_finish_btn_selector);
            mFinishButton.setPadding(0, 0, 0, 0);
            mFinishButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The finish call runs on every click, whatever the toggle state is.
                    if (send && boxLayout.getVisibility() == View.VISIBLE) {
                    }
                    finish();
                }
            });
            RelativeLayout.LayoutParams layParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    Util.dpToPix(36));
            layParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layParams2.addRule(RelativeLayout.BELOW, boxLayout.getId());
            layParams2.setMargins(Util.dpToPix(88), Util.dpToPix(8), Util.dpToPix(88), 0);
            bottomView.addView(mFinishButton, layParams2);

            // INVISIBLE, not GONE, keeps the row's space in the layout. The start button, which is
            // anchored below the row, therefore stays in the same place whether or not the row is
            // shown.
            if (TextUtils.isEmpty(StaticCache.mCurrentAccount.getSinaAccessToken())
                    || Util.isExpires(StaticCache.mCurrentAccount.getSinaExpiresTime())) {
                boxLayout.setVisibility(View.INVISIBLE);
            } else {
                boxLayout.setVisibility(View.VISIBLE);
            }
        } else {
            TextView txt = new TextView(this);
            txt.setTextSize(18);
            txt.setText(txtResoureId);
            txt.setTextColor(Color.rgb(255, 255, 255));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.setMargins(0, Util.dpToPix(28), 0, 0);
            bottomView.addView(txt, lp);
        }
        return mView;
    }

    /**
     * Uses the prebuilt views directly as page keys: instantiateItem returns the view it adds, and
     * isViewFromObject compares by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private List<RelativeLayout> views;

        public void setViews(List<RelativeLayout> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the pager; it stays in the list, so instantiateItem can
            // add the same object again later.
            if (views != null && views.size() > position) {
                ((ViewPager) container).removeView(views.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A position outside the list adds nothing and returns null as the key.
            if (views != null && views.size() > position) {
                ((ViewPager) container).addView(views.get(position));
                return views.get(position);
            }
            return null;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return views != null ? views.size() : 0;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        mPointsView.setCurrentPoint(position);
    }

    /**
     * Overriding without calling super leaves the back key with no effect, so this screen can be
     * left only through the start button's finish call.
     */
    public void onBackPressed() {

    }
}
