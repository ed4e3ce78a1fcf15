/*
 * Builds a hint overlay from the lead_camera_view layout whose three points fade in while a label
 * fades in and bobs. It may be shown a limited number of times, tracked in SharedPreferences.
 * needShow reports whether showings remain; show spends one, starts the animation set and
 * schedules hiddenNow after ten seconds. hiddenForever also hides the overlay but marks the hint
 * as finished for good. On the first layout pass the container grows 40 dp taller and then stops
 * listening.
 */
package com.vellefen.brand.lead;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.vellefen.brand.R;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.util.VellefenInterpolator;

public class LeadCameraView extends BaseLead implements ViewTreeObserver.OnGlobalLayoutListener
{
    /**
     * Number of showings a fresh install gets.
     */
    private static final int SHOW_TIMES = 3;
    private static final String SHOW_TIMES_KEY = "camera_show_times";
    private View mContainer;

    private ImageView mPoint1;
    private ImageView mPoint2;
    private ImageView mPoint3;
    private ImageView mLabel;

    /**
     * Static and bound to the main looper, so every instance posts its delayed hide to the UI
     * thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private Context mContext;

    /**
     * All four images start fully transparent, so nothing shows until show animates them. The
     * layout listener fires on the container's first layout.
     */
    public LeadCameraView(Context context)
    {
        mContext = context;
        mContainer = LayoutInflater.from(context).inflate(R.layout.lead_camera_view, null);
        ViewTreeObserver vto = mContainer.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(this);

        mPoint1 = (ImageView) mContainer.findViewById(R.id.lead_camera_point_1);
        mPoint2 = (ImageView) mContainer.findViewById(R.id.lead_camera_point_2);
        mPoint3 = (ImageView) mContainer.findViewById(R.id.lead_camera_point_3);
        mLabel = (ImageView) mContainer.findViewById(R.id.lead_camera_label);

        mPoint1.setAlpha(0f);
        mPoint2.setAlpha(0f);
        mPoint3.setAlpha(0f);
        mLabel.setAlpha(0f);
    }

    public View getContainerView()
    {
        return mContainer;
    }

    /**
     * With nothing stored, the flag defaults to true and the count to 3, so the result is true. It
     * is false once the flag is cleared or the count reaches 0 or below.
     */
    public boolean needShow()
    {
        SharedPreferences sp = mContext.getSharedPreferences(CACHE_SHOW_KEY, Context.MODE_PRIVATE);

        boolean needShow = sp.getBoolean(KEYS.CAMERA, true);

        if(needShow)
        {
            int showTimes = sp.getInt(SHOW_TIMES_KEY, 3);
            needShow = showTimes > 0;
        }

        return needShow;
    }

    public void show()
    {
        SharedPreferences sp = mContext.getSharedPreferences(CACHE_SHOW_KEY, Context.MODE_PRIVATE);
        int showTimes = sp.getInt(SHOW_TIMES_KEY, SHOW_TIMES);

        // Worked example: the first call reads the default 3 and stores 2; the third call stores 0
        // and also clears the CAMERA flag.
        showTimes--;
        sp.edit().putInt(SHOW_TIMES_KEY, showTimes).commit();

        if(showTimes <= 0)
        {
            sp.edit().putBoolean(KEYS.CAMERA, false).commit();
        }

        // Each point fades from 0 to 1 over 888 ms and repeats 100 more times, about 89.7 seconds
        // in all, but the ten-second hide cancels it first.
        ObjectAnimator point1Anim = ObjectAnimator.ofFloat(mPoint1, "alpha", 0f, 1f);
        point1Anim.setDuration(888);
        point1Anim.setRepeatCount(100);

        ObjectAnimator point2Anim = ObjectAnimator.ofFloat(mPoint2, "alpha", 0f, 1f);
        point2Anim.setDuration(888);
        point2Anim.setRepeatCount(100);

        ObjectAnimator point3Anim = ObjectAnimator.ofFloat(mPoint3, "alpha", 0f, 1f);
        point3Anim.setDuration(888);
        point3Anim.setRepeatCount(100);

        ObjectAnimator mLabelAlphaAnim = ObjectAnimator.ofFloat(mLabel, "alpha", 0f, 1f);
        mLabelAlphaAnim.setDuration(888);


        // Moves the label from -10 to 10 and back to -10 pixels in each 888 ms cycle, restarting
        // every time.
        ObjectAnimator mLabelAnim = ObjectAnimator.ofFloat(mLabel, "translationY", -10, 10, -10);
        mLabelAnim.setRepeatCount(100);
        mLabelAnim.setRepeatMode(ValueAnimator.RESTART);
        mLabelAnim.setDuration(888);

        mLabelAnim.setInterpolator(new VellefenInterpolator("EaseInEaseOut"));

        // Staggers the animators with delays of 88, 188 and 288 ms and starts the label's fade
        // together with its bob.
        set = new AnimatorSet();
        set.play(point1Anim).with(point2Anim).after(88);
        set.play(point2Anim).with(point3Anim).after(88 + 100);

        set.play(point3Anim).with(mLabelAnim).after(88 + 200);

        set.play(mLabelAnim).with(mLabelAlphaAnim);

        set.start();

        // Posted to the static handler, so it still runs after hiddenForever; hiddenNow's null
        // check on set means this later call only sets GONE again.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                hiddenNow();
            }
        }, 10 * 1000);


    }

    /**
     * Starts as an empty set, is replaced in show and is nulled by either hide method; the hide
     * methods check for null so they can run more than once.
     */
    AnimatorSet set = new AnimatorSet();

    public void hiddenNow()
    {
        if(set != null)
        {
            set.cancel();
            set = null;
        }

        if(mContainer != null)
        {
            mContainer.setVisibility(View.GONE);
        }
    }

    public void hiddenForever()
    {
        if(set != null)
        {
            set.cancel();
            set = null;
        }

        if(mContainer != null)
        {
            mContainer.setVisibility(View.GONE);
        }

        SharedPreferences sp = mContext.getSharedPreferences(CACHE_SHOW_KEY, Context.MODE_PRIVATE);
        // Stores -1 and clears the flag, so needShow returns false from then on whatever the
        // earlier count was.
        sp.edit().putInt(SHOW_TIMES_KEY, -1).commit();
        sp.edit().putBoolean(KEYS.CAMERA, false).commit();
    }

    @TargetApi(16)
    @Override
    public void onGlobalLayout()
    {
        // Adds 40 dp to the measured height once. The listener is then removed through the pre-16
        // method name on older platforms and the newer one otherwise.
        int h = mContainer.getMeasuredHeight();
        ViewGroup.LayoutParams p = mContainer.getLayoutParams();
        p.height =  h + Util.dpToPix(40);
        mContainer.setLayoutParams(p);
        if(Build.VERSION.SDK_INT < 16)
        {
            mContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        else
        {
            mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
