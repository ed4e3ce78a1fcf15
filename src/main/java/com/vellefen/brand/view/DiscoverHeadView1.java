/*
 * Builds a header view with a paging carousel of sticker images, a dot indicator and a label
 * showing how many stickers there are. The constructor inflates the layout and keeps the pager
 * invisible until the first global layout has sized it to WIDTH x HEIGHT. stuffContainer then
 * builds the pages and attaches PageAdapter. PageAdapter reports a near-endless page count, maps
 * each position onto the page list by modulo, and moves the dot indicator as pages change. Four
 * seconds after filling, the pager's auto-scroll starts, and closeAutoScroll ends it. Taps on a
 * sticker or on the count label go to the single OnClickListener.
 */
package com.vellefen.brand.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.bean.Sticker;
import com.vellefen.brand.util.Util;
import com.vellefen.volley.VolleyManager;

import java.util.ArrayList;
import java.util.List;

@TargetApi(16)
public class DiscoverHeadView1 {
    private View mHeadView;
    private Context mContext;
    private OnClickListener mClickListener;
    private RelativeLayout mAllLabel;
    private TextView mAllNumber;
    private PointsView mPoints;
    private DiscoverHeadViewPager mPager;
    private int mStickerCount;
    /**
     * Runs on the first global layout only: it applies the fixed size, removes itself, and then
     * reveals the pager.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPager
                    .getLayoutParams();
            params.width = WIDTH;
            params.height = HEIGHT;
            mPager.setLayoutParams(params);

            // removeOnGlobalLayoutListener exists only from API 16, so older devices use the older
            // removal method.
            if (Build.VERSION.SDK_INT < 16) {
                mPager.getViewTreeObserver().removeGlobalOnLayoutListener(
                        mOnGlobalLayoutListener);
            } else {
                mPager.getViewTreeObserver().removeOnGlobalLayoutListener(
                        mOnGlobalLayoutListener);
            }
            // Pairs with the INVISIBLE set in the constructor, so the pager is never shown at its
            // unsized layout size.
            mPager.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Screen width less 24dp. For example, 1080 px at 3x density gives 1080 - 72 = 1008. The
     * listener above reads this only when it runs, after construction, so the field order is
     * harmless.
     */
    private final int WIDTH = VellefenPlusApplication.screenWidth - Util.dpToPix(24);
    /**
     * A 64:36 ratio with the fraction dropped by the int cast: 1008 * 36 / 64 = 567.
     */
    private final int HEIGHT = (int) (WIDTH * 36 / 64f);

    public DiscoverHeadView1(Context context) {
        mContext = context;
        mHeadView = LayoutInflater.from(mContext).inflate(
                R.layout.discover_head_layout, null);

        mPager = (DiscoverHeadViewPager) mHeadView
                .findViewById(R.id.discover_head_layout_viewpager);
        // INVISIBLE rather than GONE keeps the pager's space in the layout while it waits for its
        // size.
        mPager.setVisibility(View.INVISIBLE);
        ViewTreeObserver observer = mPager.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(mOnGlobalLayoutListener);

        mPoints = (PointsView) mHeadView
                .findViewById(R.id.discover_head_layout_points);

        mPoints.setSelectedRes(R.drawable.page_on, R.drawable.page_off);
        mAllLabel = (RelativeLayout) mHeadView
                .findViewById(R.id.discover_head_layout_all_paster);
        mAllNumber = (TextView) mHeadView
                .findViewById(R.id.discover_head_layout_all_paster_number);

        // The whole label area forwards to onNumberClick, and taps are ignored while no listener
        // is set.
        mAllLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onNumberClick();
                }
            }
        });
    }

    /**
     * Builds one page per sticker (one or two stickers are repeated to four pages, so the pages
     * loaded side by side never share a view), each a LinearLayout holding an image sized WIDTH x HEIGHT. The
     * sticker is stored as the image's tag for the click callback. An empty list gives an adapter
     * count of 0, so nothing scrolls.
     */
    public void stuffContainer(List<Sticker> stickers) {
        List<View> views = new ArrayList<View>();
        // One sticker gives four pages, two stickers give 2 x 2 = 4, and three or more give one
        // page each. An empty list loops zero times, so the modulo below is never reached.
        int rounds = stickers.size() == 1 ? 4 : (stickers.size() == 2 ? 2 : 1);
        mStickerCount = stickers.size();
        for (int k = 0; k < stickers.size() * rounds; k++) {
            // For two stickers, k = 0..3 maps to i = 0, 1, 0, 1.
            int i = k % stickers.size();
            View view = new LinearLayout(mContext);
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WIDTH, HEIGHT);
            LinearLayout root = (LinearLayout) view;
            root.addView(iv, params);
            // The click handler reads this tag back, so each page reports its own sticker,
            // including repeated pages.
            iv.setTag(stickers.get(i));
            VolleyManager.loadImage(
                    stickers.get(i).getBigHeaderUrl(),
                    VolleyManager.getImageListener(iv, 8));
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.stickerClick((Sticker) v.getTag());
                    }
                }
            });

            views.add(view);
        }

        final PageAdapter adapter = new PageAdapter(views);
        mPager.setAdapter(adapter);
        // The adapter is also the page-change listener, which keeps the dots in step with the
        // pages.
        mPager.setOnPageChangeListener(adapter);

        // There is one dot per sticker, not per page, because onPageSelected reduces the position
        // modulo mStickerCount.
        mPoints.stuffContainer(stickers.size());

        // Starting far from 0 lets the user swipe backwards. With two stickers (four pages), 499 %
        // 4 = 3 shows page 3, which holds sticker 1, and 499 % 2 = 1 marks dot 1.
        mPager.setCurrentItem(499);
        adapter.notifyDataSetChanged();
        mAllNumber.setText(String.valueOf(stickers.size()));

        // The Handler binds to the calling thread's Looper. Each call posts its own delayed
        // runnable, but start() on the pager only creates its task once.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                mPager.start();
            }
        }, 4000);

    }

    public View getHeadView() {
        return mHeadView;
    }

    public void setClickListener(OnClickListener l) {
        mClickListener = l;
    }

    /**
     * Fakes an endless list by reusing the same few views for every position that shares the same
     * remainder.
     */
    private class PageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private List<View> listViews;

        public PageAdapter(List<View> listViews) {
            this.listViews = listViews;
        }

        @Override
        public int getCount() {
            // With Integer.MAX_VALUE pages the user practically never reaches an end. An empty or
            // null list reports 0 pages.
            return (listViews != null && listViews.size() > 0) ? Integer.MAX_VALUE : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // One View can have only one parent, so a view still attached for another position is
            // detached first; addView would otherwise throw. For example, position 5 with four
            // views uses index 1.
            if (listViews.get(position % listViews.size()).getParent() != null) {
                ((ViewPager) listViews.get(position % listViews.size())
                        .getParent())
                        .removeView(listViews.get(position % listViews.size()));
            }
            ((ViewPager) container).addView(
                    listViews.get(position % listViews.size()), 0);
            return listViews.get(position % listViews.size());
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // For example, position 502 with three stickers selects dot 502 % 3 = 1.
            mPoints.setCurrentPoint(position % mStickerCount);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public interface OnClickListener {
        public void stickerClick(Sticker sticker);
        public void onNumberClick();
    }

    /**
     * stop() only raises a flag, so the pending scroll task ends on its next tick rather than at
     * once.
     */
    public void closeAutoScroll(){
        if(mPager != null){
            mPager.stop();
        }
    }
}
