/*
 * Reads the "url" and "title_name" extras, then sets up a JavaScript-enabled WebView inside the
 * swipe-back layout from BaseGestureActivity and loads the url into it. The WebView keeps every
 * followed link inside itself. A progress view stays visible until loading reaches 100. The close
 * animation set in onBackPressed covers both the back button and the swipe, because the swipe also
 * calls onBackPressed.
 */
package com.vellefen.brand.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.vellefen.brand.R;

/**
 * Shows the page given in the "url" extra. The title is the "title_name" extra when a caller
 * passes one, otherwise the title of the loaded page.
 */
public class WebviewActivity extends BaseGestureActivity implements View.OnClickListener {

	private WebView mWebView;
	private TextView mTitleName;
	private View mProgress;
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity_layout);
		Bundle bundle = getIntent().getExtras();
		// Starts empty, so loadUrl still gets a non-null string when the intent has no extras or
		// no "url".
		String url = "";
		if (bundle != null) {
			url = bundle.getString("url", "");
			mTitle = bundle.getString("title_name");
		}
		// Must run after the extras are read, because initView checks mTitle, and before loadUrl,
		// so the clients are attached before loading starts.
		initView();
		mWebView.loadUrl(url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		findViewById(R.id.webview_back).setOnClickListener(this);
		mTitleName = (TextView) findViewById(R.id.webview_title_name);
		mProgress = findViewById(R.id.webview_finish_progress);
		if (!TextUtils.isEmpty(mTitle)) {
			mTitleName.setText(mTitle);
		}
		mWebView = (WebView) findViewById(R.id.webview_fragment_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links open in this view instead of leaving the app for a browser.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// INVISIBLE at 100 keeps the view's space, and any lower value shows it again, for
				// example when a tapped link starts loading.
				mProgress.setVisibility(progress >= 100 ? View.INVISIBLE : View.VISIBLE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (TextUtils.isEmpty(mTitle)) {
					mTitleName.setText(title);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.webview_back) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity. The finish animation set right after it
		// replaces the default one.
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_finish_enter_ani, R.anim.activity_finish_exit_ani);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mWebView is always set here, because onCreate always runs initView.
		mWebView.destroy();
	}
}
