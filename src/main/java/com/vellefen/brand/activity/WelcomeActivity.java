/*
 * Shows a four-page intro carousel with a sign-in button, then hands off to BrandActivity once an
 * account is stored. onCreate builds each page with getView from a drawable and a welcome string,
 * gives them to ViewPagerAdapter, keeps PointsView in step through onPageSelected, and starts
 * auto-scroll after a delay on mHandler. The sign-in button opens SinaSsoActivity when the package
 * checked by Util.isAppInstalled is present and SinaOauthActivity otherwise. onActivityResult then
 * loads the current account from DBManager into StaticCache and calls startBrandActivity. That
 * method starts the channel service, opens BrandActivity, sends a follow request and finishes.
 */
package com.vellefen.brand.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.db.DBManager;
import com.vellefen.brand.service.GetChannelIntentService;
import com.vellefen.brand.util.TransactionUtil;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.DiscoverHeadViewPager;
import com.vellefen.brand.view.PointsView;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener
{
    /** Layout View ********************************************************************/
    private TextView mIntroductionLabel; //  欢迎语句

    /**
     * Holds the four string resource ids, indexed by page; entry 0 also fills the standalone label
     * at startup.
     */
    private int[] textArray; // 欢迎语句资源集合

    private PointsView mPointsView; // 档位图标



    /** ViewPager **********************************************************************/
    private DiscoverHeadViewPager mViewPager; // viewPager

    /**
     * The adapter holds this same list, so its order is the page order, and its size should match
     * the four points set on PointsView.
     */
    private List<RelativeLayout> mViews; // 每页的图片

    private ViewPagerAdapter adapter;

    /**
     * A handler on the creating thread's looper, used only for the delayed carousel start;
     * onDestroy clears its queue.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
        // On success the signed-in account is read back as the current account; if none is found
        // nothing happens and the welcome screen stays up.
        case SSO_REQUEST_CODE:
            if (resultCode == RESULT_OK)
            {
                // 登录成功
                DBManager dbm = new DBManager(this);

                // 获取当前账户
                Account account = dbm.queryCurrent();
                if (account != null)
                {
                    StaticCache.init(account);
                    startBrandActivity();
                }

                // 关闭访问数据库
                dbm.close();
            }

            break;
        case OAUTH_REQUEST_CODE:
            if (resultCode == RESULT_OK)
            {
                // 登录成功
                DBManager dbm = new DBManager(this);

                // 获取当前账户
                Account account = dbm.queryCurrent();
                if (account != null)
                {
                    StaticCache.init(account);
                    startBrandActivity();
                }

                // 关闭访问数据库
                dbm.close();
            }
            break;
        // For any other request code, a cancelled result closes this screen.
        default:
            if (resultCode == RESULT_CANCELED)
            {
                finish();
            }
            break;
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes the pending delayed start so it cannot call start() on the pager after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        mViewPager.stop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mViewPager.resume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Paired with resume() in onResume, so auto-scroll is paused while the activity is
        // stopped.
        mViewPager.pause();
    }

    private void requestAllChannels()
    {
        // 请求所有channels的数据
        startService(new Intent(this, GetChannelIntentService.class));
    }

    /**
     * Pages are the prebuilt views themselves: instantiateItem adds and returns the view, so
     * isViewFromObject can compare by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter
    {
        private List<RelativeLayout> views;

        public void setViews(List<RelativeLayout> views)
        {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The bounds check turns an out-of-range position into a no-op instead of an
            // exception.
            if (views != null && views.size() > position) ((ViewPager)container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // 依次加载每一个Page
            if (views != null && views.size() > position)
            {
                ((ViewPager)container).addView(views.get(position));
                return views.get(position);
            }
            return null;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }

        @Override
        public int getCount()
        {
            // Reports zero pages until setViews has been called.
            return views != null ? views.size() : 0;
        }
    }

    /**
     * Runs only after an account has been loaded into StaticCache, because the channel service,
     * the follow request and BrandActivity all start from here.
     */
    private void startBrandActivity()
    {
        // 请求所有的channel
        requestAllChannels();

        // 与主界面Activity建立关系,执行跳转程序
        Intent intent = new Intent(this, BrandActivity.class);
        startActivity(intent);

        // 主动关注"品购"
        followPinco();

        finish();
        // 切换成渐变动画效果
        TransactionUtil.doAnimationWith(this, TransactionUtil.Transaction.GROW_FADE);
    }



    /** OnCreate ***********************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity_layout);

        // 设置欢迎语句集合
        textArray = new int[4];
        textArray[0] = R.string.introduction_label_1;
        textArray[1] = R.string.introduction_label_2;
        textArray[2] = R.string.introduction_label_3;
        textArray[3] = R.string.introduction_label_4;

        // 获取屏幕参数
        VellefenPlusApplication.getScreenParams(this);

        // 初始化按钮
        findViewById(R.id.welcome_login_btn).setOnClickListener(this);

        // 初始化标签
        mIntroductionLabel = (TextView)findViewById(R.id.introduction_label);
        // The label starts on the first page's text; each page also carries its own label set in
        // getView.
        mIntroductionLabel.setText(textArray[0]);

        // 使用自定义事件ID统计
        MobclickAgent.onEvent(this, "INTO_WELCOME");

        // 初始化ViewPager
        mViews = new ArrayList<RelativeLayout>();
        mViewPager = (DiscoverHeadViewPager)findViewById(R.id.welcome_viewpager);

        // 设置ViewPager的数据
        mViews.add(getView(R.drawable.intro_0, textArray[0]));
        mViews.add(getView(R.drawable.intro_1, textArray[1]));
        mViews.add(getView(R.drawable.intro_2, textArray[2]));
        mViews.add(getView(R.drawable.intro_3, textArray[3]));

        // 初始化适配器
        adapter = new ViewPagerAdapter();
        adapter.setViews(mViews);

        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setTime(20);
        mViewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);

        // 初始化档位图标
        mPointsView = (PointsView)findViewById(R.id.pointsview);
        // Takes the selected and unselected drawables; stuffContainer(4) below sets one point per
        // page, matching the four views.
        mPointsView.setSelectedRes(R.drawable.page_on, R.drawable.page_off);

        // 初始化容纳图片的个数
        mPointsView.stuffContainer(4);

        // 开启ViewPager的轮播效果
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Refreshes the adapter before auto-scroll starts, which happens 20 * 1000 = 20000
                // ms after onCreate posts it.
                adapter.notifyDataSetChanged();
                mViewPager.start();
            }
        }, (long)20 * 1000);
    }

    private RelativeLayout getView(int bgRes, int labelRes)
    {
        RelativeLayout rl = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.intro_item_layout, null);

        // 初始化image的范围
        ImageView imageView = (ImageView)rl.findViewById(R.id.introduction_image);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Height equals the screen width, and the width is scaled by 640/676 in integer math; on a
        // 720-pixel-wide screen, 720 * 640 = 460800, and 460800 / 676 = 681.
        lp.height = VellefenPlusApplication.getScreenWidth(this);
        lp.width = VellefenPlusApplication.getScreenWidth(this) * 640 / 676;
        imageView.setLayoutParams(lp);
        imageView.setBackgroundResource(bgRes);

        // 初始化Label
        TextView label = (TextView)rl.findViewById(R.id.introduction_label);
        label.setText(labelRes);
        return rl;
    }

    /**
     * Sends a follow request for a fixed user id; all three callbacks are empty, so the outcome is
     * ignored and a failure shows nothing to the user.
     */
    private void followPinco()
    {
        RequestResponse response = new RequestResponse()
        {
            @Override
            public void onSuccess(String responseString)
            {
            }

            @Override
            public void onSocketTimeout()
            {
            }

            @Override
            public void onError()
            {
            }
        };

        // 主动关注"品购"
        RequestImplements.getInstance().followUser("1529851550964462300", "follow",
                0, new Request(this, response));
    }
    /** OnClick ************************************************************************/
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // 登录按钮
        case R.id.welcome_login_btn:
            // 使用自定义事件ID统计
            MobclickAgent.onEvent(this, "SINA_LOGIN_CLICK");

            /** 判断是否安装微博客户端 **/
            if (Util.isAppInstalled("com.sina.weibo"))
            {
                // 启动微博客户端
                Intent intent = new Intent(this, SinaSsoActivity.class);
                // Both targets get type 1; onActivityResult tells them apart only by the request
                // code.
                intent.putExtra("type", 1);
                startActivityForResult(intent, SSO_REQUEST_CODE);
            }
            else
            {
                // 启动内置OAuth登录
                Intent intent = new Intent(this, SinaOauthActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, OAUTH_REQUEST_CODE);
            }
            break;
        }
    }



    /*** OnPageChange********************************************************************/
    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }

    @Override
    public void onPageSelected(int location)
    {
        // Moves the indicator to the page that was just selected.
        mPointsView.setCurrentPoint(location);
    }


    /**
     * The two codes must differ so onActivityResult can route SSO and OAuth results; both branches
     * do the same work on success.
     */
    private static final int SSO_REQUEST_CODE = 1;

    private static final int OAUTH_REQUEST_CODE = 2;
}
