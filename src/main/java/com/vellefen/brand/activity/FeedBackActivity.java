/*
 * Collects free-text feedback and submits it with a suffix of device details. The send button is
 * enabled only for non-empty input within the length limit. A tap hides the keyboard, starts a
 * chained fly-in animation and sends the text through RequestImplements. The request's success and
 * error callbacks post to the shared handler, which clears the input and shows a thank-you toast.
 * Separately, the animation's last step schedules finish one second later through that same
 * handler. onResume and onPause report page start and end to the Umeng analytics agent.
 */
package com.vellefen.brand.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.util.Util;

@SuppressLint("HandlerLeak")
public class FeedBackActivity extends BaseGestureActivity {

	private ImageView mBack;
	private TextView mSend;
	private TextView mLabel;
	private EditText mInput;
	private RelativeLayout mAnimationContainer;
	private ImageView mAnimationTop;
	private ImageView mAnimationBottom;
	private TextView mThanks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity_layout);
		mBack = (ImageView) findViewById(R.id.feedback_activity_back);
		mSend = (TextView) findViewById(R.id.send);
		mLabel = (TextView) findViewById(R.id.feedback_fragment_label);
		mInput = (EditText) findViewById(R.id.feedback_fragment_input);
		mAnimationContainer = (RelativeLayout) findViewById(R.id.feedback_send_animation_container);
		mAnimationTop = (ImageView) findViewById(R.id.feedback_send_animation_top);
		mAnimationBottom = (ImageView) findViewById(R.id.feedback_send_animation_bottom);
		mThanks = (TextView) findViewById(R.id.feedback_send_animtion_thank);

		mInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The button is enabled only when the input is non-empty and Util.getStrLength
				// reports at most 200; otherwise it is dimmed to alpha 128 and made unclickable.
				// The click listener stays attached either way, so clickability alone gates
				// sending.
				if (s.toString().length() > 0
						&& Util.getStrLength(s.toString()) <= 200) {
					mSend.setTextColor(Color.WHITE);
					mSend.setClickable(true);
				} else {
					mSend.setTextColor(Color.argb(128, 255, 255, 255));
					mSend.setClickable(false);
				}
			}
		});

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_finish_enter_ani,
						R.anim.activity_finish_exit_ani);
			}
		});

		mSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The suffix length is taken on its own so that text.length() > length means the
				// user typed something. With empty input the combined text is exactly the suffix,
				// and nothing is sent or animated.
				String deviceInformation = getDeviceInformation();
				int length = deviceInformation.length();
				String text = mInput.getText().toString() + getDeviceInformation();

				if (text.length() > length) {
					//隐藏输入法
					if (FeedBackActivity.this != null) {
						View view = FeedBackActivity.this.getCurrentFocus();
						if (view != null) {
							IBinder binder = view.getWindowToken();
							if (binder != null) {
								((InputMethodManager) FeedBackActivity.this
										.getSystemService("input_method"))
										.hideSoftInputFromWindow(binder,
												InputMethodManager.HIDE_NOT_ALWAYS);
							}
						}
					}
					// The button is hidden and made unclickable right after the animation starts,
					// so a second tap cannot submit the same feedback again.
					fly();
					mSend.setClickable(false);
					mSend.setVisibility(View.INVISIBLE);
					RequestImplements.getInstance().sendFeedBack(text,
							new Request(FeedBackActivity.this,
									new RequestResponse() {

										@Override
										public void onSuccess(String responseText) {
											// Success and error post the same message, so the user
											// gets the same toast and cleared input either way. A
											// socket timeout posts nothing, so neither happens in
											// that case.
											handler.sendMessage(handler.obtainMessage());
										}

										@Override
										public void onSocketTimeout() {

										}

										@Override
										public void onError() {
											handler.sendMessage(handler.obtainMessage());
										}
									}));
				}
			}

			private void fly() {
				// Heights are read at click time, after layout. The top image starts just above y
				// = 0 (at minus its own height) and the bottom image starts at the screen height;
				// both land at 10dp.
				float topFrom = -mAnimationTop.getHeight();
				float topTo = Util.dpToPix(10);
				float bottomFrom = VellefenPlusApplication.screenHeight;
				float bottomTo = Util.dpToPix(10);

				ObjectAnimator topObjectAnimator = ObjectAnimator.ofFloat(
						mAnimationTop, "y", topFrom, topTo);
				topObjectAnimator.setDuration(400);
				topObjectAnimator.setInterpolator(new DecelerateInterpolator());
				topObjectAnimator.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						mAnimationTop.setVisibility(View.VISIBLE);
						mAnimationBottom.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						mLabel.setVisibility(View.INVISIBLE);
						mInput.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});

				ObjectAnimator bottomObjectAnimator = ObjectAnimator.ofFloat(
						mAnimationBottom, "y", bottomFrom, bottomTo);
				bottomObjectAnimator.setDuration(300);
				bottomObjectAnimator
						.setInterpolator(new DecelerateInterpolator());

				// Both its start and end values are 1, so this animator only adds a 300 ms pause
				// between the fly-in and the container lift.
				ObjectAnimator waitObjectAnimator = ObjectAnimator.ofFloat(
						mAnimationBottom, "aplha", 1, 1);
				waitObjectAnimator.setDuration(300);

				float bottomToTopFrom = 0;
				// The container rises by the bottom image's height plus 10dp. For example, a 100
				// px image with 10dp = 30 px moves it from y 0 to -130.
				float bottomToTopTo = -(mAnimationBottom.getHeight() + Util
						.dpToPix(10));

				ObjectAnimator bottomToTopAnimator = ObjectAnimator.ofFloat(
						mAnimationContainer, "y", bottomToTopFrom,
						bottomToTopTo);
				bottomToTopAnimator.setDuration(200);
				bottomToTopAnimator.setInterpolator(new LinearInterpolator());
				bottomToTopAnimator.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						mThanks.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});

				// The thanks text slides in from 200 px to the right and 100 px above its laid-out
				// position. Both positions are captured before the set starts.
				float from = 200;
				float thanksX = mThanks.getX();
				ObjectAnimator thanksAnimatorWidthLeft = ObjectAnimator
						.ofFloat(mThanks, "x", thanksX + from, thanksX);
				thanksAnimatorWidthLeft.setDuration(200);
				thanksAnimatorWidthLeft
						.setInterpolator(new DecelerateInterpolator());

				float fromY = 100;
				ObjectAnimator thanksAnimatorHeightTop = ObjectAnimator
						.ofFloat(mThanks, "y", mThanks.getY() - fromY,
								mThanks.getY());
				thanksAnimatorHeightTop.setDuration(200);
				thanksAnimatorHeightTop
						.setInterpolator(new DecelerateInterpolator());

				float scaleXFrom = 1f;
				float scaleXTo = 1.5f;

				ObjectAnimator thanksAnimatorScaleX = ObjectAnimator.ofFloat(
						mThanks, "scaleX", scaleXFrom, scaleXTo);
				thanksAnimatorScaleX.setDuration(200);
				thanksAnimatorScaleX
						.setInterpolator(new DecelerateInterpolator());

				ObjectAnimator thanksAnimatorScaleY = ObjectAnimator.ofFloat(
						mThanks, "scaleY", scaleXFrom, scaleXTo);
				thanksAnimatorScaleY.setDuration(200);
				thanksAnimatorScaleY
						.setInterpolator(new DecelerateInterpolator());

				ObjectAnimator thanksAnimatorAlpha = ObjectAnimator.ofFloat(
						mThanks, "alpha", 0, 1);
				thanksAnimatorAlpha.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// Finishing is delayed 1000 ms after the fade-in ends so the thanks text
						// stays readable. The runnable removes itself from the handler when it
						// runs.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								finish();
								overridePendingTransition(
										R.anim.activity_finish_enter_ani,
										R.anim.activity_finish_exit_ani);
								handler.removeCallbacks(this);
							}
						}, 1000);
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				thanksAnimatorAlpha.setDuration(200);
				thanksAnimatorAlpha
						.setInterpolator(new AccelerateInterpolator());

				// Timeline: the bottom (300 ms) and top (400 ms) fly-ins start together. After the
				// top ends, the 300 ms pause runs, then the 200 ms container lift, then the five
				// 200 ms thanks animators together. That is about 1100 ms, followed by the 1 s
				// delay before finish.
				AnimatorSet set = new AnimatorSet();
				set.play(bottomObjectAnimator).with(topObjectAnimator);
				set.play(topObjectAnimator).before(waitObjectAnimator);
				set.play(waitObjectAnimator).before(bottomToTopAnimator);
				set.play(thanksAnimatorWidthLeft).after(bottomToTopAnimator);
				set.play(thanksAnimatorWidthLeft).with(thanksAnimatorHeightTop);
				set.play(thanksAnimatorWidthLeft).with(thanksAnimatorScaleX);
				set.play(thanksAnimatorWidthLeft).with(thanksAnimatorScaleY);
				set.play(thanksAnimatorWidthLeft).with(thanksAnimatorAlpha);
				set.start();
			}

			// The version name stays empty if the package lookup throws. The brand, model and OS
			// release follow it, each field prefixed by "||".
			private String getDeviceInformation() {
				PackageInfo info;
				String version = "";
				try {
					info = getPackageManager().getPackageInfo(getPackageName(),
							0);
					version = info.versionName;
				} catch (PackageManager.NameNotFoundException e1) {
				}
				return "||品酷 版本:" + version
						+ "||厂家: " + Build.BRAND
						+ "||产品型号: " + Build.MODEL
						+ "||系统版本: " + Build.VERSION.RELEASE;
			}
		});
	}

	/**
	 * Created during construction of the activity on the UI thread, so messages from the request
	 * callbacks are handled on that thread and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The input is cleared only when it has text, but the toast is shown for every message
			// received.
			if (!mInput.getText().toString().equals("")) {
				mInput.setText("");
			}
			Toast.makeText(FeedBackActivity.this, "感谢您的反馈,我们会及时处理。",
					Toast.LENGTH_SHORT).show();
		};
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("意见反馈页");
		MobclickAgent.onPause(FeedBackActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("意见反馈页");
		MobclickAgent.onResume(FeedBackActivity.this);
	}

}
