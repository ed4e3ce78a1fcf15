/*
 * Search screen with two tabs, one listing tags and one listing users, both driven by the keyword
 * typed into one text field. Every load goes through loadKey. It first drops pending requests
 * through RequestManager and hides the progress overlay. Then, depending on tabLeft, it asks a
 * provider either for the default content (empty keyword) or for search results. Each provider
 * fills the adapter of its list. onCreate must run initView, then initData, then loadKey: the
 * adapters need the list views, and the providers must exist before the first load. Listeners are
 * attached only after that first load.
 */
package com.vellefen.brand.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.adapter.BrandSearchUserAdapter;
import com.vellefen.brand.adapter.BrandTagSearchAdapter;
import com.vellefen.brand.api.RequestManager;
import com.vellefen.brand.bean.PlusTag;
import com.vellefen.brand.bean.User;

import java.lang.ref.WeakReference;

public class BrandSearchActivity extends BaseActivity {
	/**
	 * Sentinel tag id: the tag item listener ignores rows with this id, so they open nothing and
	 * are not recorded.
	 */
	public static final long NO_DATA_TAGID = -100;

	private EditText tag_search_keyword;
	private ListView brand_tag_search_list;
	private ListView brand_user_search_list;
	private TextView tab_brand;
	private TextView tab_user;
	private View tab_underline;
	private View brand_progress;

	private BrandTagSearchAdapter brand_tag_search_adapter;
	private BrandSearchUserAdapter brand_user_search_adapter;

	private BrandTagSearchAdapter.TagSearchProvider brand_tag_search_provider;
	private BrandTagSearchAdapter.TagDefaultProvider brand_tag_default_provider;
	private BrandSearchUserAdapter.UserSearchProvider brand_user_search_provider;
	private BrandSearchUserAdapter.UserSearchHistoryProvider brand_user_history_provider;

	/**
	 * Trimmed keyword, refreshed on every text change. Enter, the cancel button and tab switches
	 * all reload with it; it starts empty, so the first load shows default content.
	 */
	private String key = "";
	private ImageView tag_search_input_clear;

	private Button tag_search_cancel;
	private LinearLayout brand_user_search_container;
	private LinearLayout brand_tag_container;
	/**
	 * True while the brand/tag tab is selected. It decides which title, container and provider
	 * loadDefault and loadSearch use.
	 */
	private boolean tabLeft = true;
	private TextView brand_user_search_title;
	private TextView brand_tag_search_title;
	/**
	 * Half the screen width, used both as the underline width and as its slide distance, so the
	 * underline covers exactly one of the two tabs. For example, a screenWidth of 1080 gives 540.
	 */
	private int mUnderline_width;

	private WeakReference<View> progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_search);
		MobclickAgent.onEvent(this,"EDisTapSearch");
		initView();
		initData();
		loadKey("");
		initListener();
	}

	private void initView() {
		tag_search_cancel = (Button) findViewById(R.id.tag_search_cancel);
		tag_search_keyword = (EditText) findViewById(R.id.tag_search_keyword);
		tab_brand = (TextView) findViewById(R.id.tab_brand);
		tab_user = (TextView) findViewById(R.id.tab_user);
		tab_underline = findViewById(R.id.tab_underline);
		tag_search_input_clear = (ImageView) findViewById(R.id.tag_search_input_clear);
		brand_tag_container = (LinearLayout) findViewById(R.id.brand_tag_container);
		brand_tag_search_title = (TextView) findViewById(R.id.brand_tag_search_title);
		brand_tag_search_list = (ListView) findViewById(R.id.brand_tag_search_list);
		brand_user_search_container = (LinearLayout) findViewById(R.id.brand_user_search_container);
		brand_user_search_title = (TextView) findViewById(R.id.brand_user_search_title);
		brand_user_search_list = (ListView) findViewById(R.id.brand_user_search_list);
		brand_progress = findViewById(R.id.brand_progress);

		// brand, user
		tab_brand.setSelected(tabLeft);
		mUnderline_width = VellefenPlusApplication.screenWidth / 2;
		tab_underline.getLayoutParams().width = mUnderline_width;

	}

	private void initData() {
		// One shared wrapper is handed to three providers so they can reach the progress view
		// without holding it strongly.
		progress = new WeakReference<>(brand_progress);

		brand_user_search_adapter = new BrandSearchUserAdapter();
		brand_user_search_provider = new BrandSearchUserAdapter.UserSearchProvider(this, brand_user_search_adapter,
				progress);
		// The history provider gets no progress view, and the user branch of loadDefault never
		// shows the overlay.
		brand_user_history_provider = new BrandSearchUserAdapter.UserSearchHistoryProvider(brand_user_search_adapter);

		brand_tag_search_adapter = new BrandTagSearchAdapter();
		brand_tag_search_provider = new BrandTagSearchAdapter.TagSearchProvider(this, brand_tag_search_adapter,
				progress);
		brand_tag_default_provider = new BrandTagSearchAdapter.TagDefaultProvider(this, brand_tag_search_adapter,
				progress);

		brand_tag_search_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
		brand_tag_search_list.setAdapter(brand_tag_search_adapter);

		brand_user_search_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
		brand_user_search_list.setAdapter(brand_user_search_adapter);
	}

	private void showProgress() {
		brand_progress.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows default content for the current tab. The tag branch shows progress and asks the
	 * default provider; the user branch loads history with no overlay.
	 */
	private void loadDefault() {
		if (tabLeft) {
			showProgress();
			brand_tag_search_title.setText("\u6700\u8fd1\u641c\u7d22");
			brand_tag_container.setVisibility(View.VISIBLE);
			brand_tag_default_provider.loadData();
		} else {
			brand_user_search_title.setText("\u6700\u8fd1\u641c\u7d22");
			brand_tag_container.setVisibility(View.GONE);
			brand_user_search_container.setVisibility(View.VISIBLE);
			brand_user_history_provider.loadData();
		}
	}

	/**
	 * Shows the overlay, swaps in the current tab's results title and container, and hands the
	 * keyword to that tab's search provider.
	 */
	private void loadSearch(String key) {
		showProgress();

		if (tabLeft) {
			brand_tag_search_title.setText("\u641c\u7d22\u7ed3\u679c");
			brand_tag_container.setVisibility(View.VISIBLE);
			brand_user_search_container.setVisibility(View.GONE);
			brand_tag_search_provider.load(key);
		} else {
			brand_user_search_title.setText("\u641c\u7d22\u7ed3\u679c");
			brand_tag_container.setVisibility(View.GONE);
			brand_user_search_container.setVisibility(View.VISIBLE);
			brand_user_search_provider.load(key);
		}
	}

	private void loadKey(String key) {
		Log.d("---", "RequestManager.clearRequest");
		// Hiding the overlay first means only the branch below decides whether it reappears.
		// Clearing requests stops earlier loads from continuing alongside the new one.
		brand_progress.setVisibility(View.GONE);
		RequestManager.clearRequest();

		// An empty keyword selects the default content instead of a search.
		if (TextUtils.isEmpty(key)) {
			loadDefault();
		} else {
			loadSearch(key);
		}
	}

	private void initListener() {
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tag_search_back:
					BrandSearchActivity.this.finish();
					break;

				default:
					break;
				}
			}
		};

		tag_search_keyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed, so whitespace-only input counts as empty and brings back
				// the default list. Typing a keyword does not search by itself; Enter or the
				// cancel button does.
				key = tag_search_keyword.getText().toString().trim();
				tag_search_input_clear.setVisibility(key.length() == 0 ? View.INVISIBLE : View.VISIBLE);
				if (key.length() == 0) {
					loadKey("");
				}
			}
		});
		// Swallows clicks while the progress overlay is shown
		brand_progress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

			}
		});
		tag_search_input_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing the text fires afterTextChanged, which reloads the default content.
				tag_search_keyword.setText("");
			}
		});

		tag_search_keyword.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keycode, KeyEvent event) {
				if (keycode == KeyEvent.KEYCODE_ENTER) {
					// The soft keyboard is closed before searching so the results are not hidden
					// behind it.
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tag_search_keyword.getWindowToken(), 0);
					loadKey(key);
				}
				// Returning false lets the text field still handle the key as usual.
				return false;
			}
		});

		tag_search_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cancel button reruns the load with the current keyword rather than closing
				// the screen.
				loadKey(key);
			}
		});

		View.OnClickListener tabClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on the tab already selected does nothing; a click on the other tab
				// flips tabLeft.
				if ((v.getId() == R.id.tab_brand) == tabLeft) {
					return;
				}
				tabLeft = !tabLeft;

				// The underline slides right by one tab width toward the user tab, or back to 0
				// for the brand tab. fillAfter keeps it at the end position, since the animation
				// does not move the view's layout.
				Animation animation2right = new TranslateAnimation(0, mUnderline_width, 0, 0);
				Animation animation2left = new TranslateAnimation(mUnderline_width, 0, 0, 0);
				Animation animation = tabLeft ? animation2left : animation2right;
				animation.setFillAfter(true);
				animation.setDuration(200);
				tab_underline.startAnimation(animation);

				brand_tag_container.setVisibility(tabLeft ? View.VISIBLE : View.GONE);
				brand_user_search_container.setVisibility(!tabLeft ? View.VISIBLE : View.GONE);

				tab_brand.setSelected(tabLeft);
				tab_user.setSelected(!tabLeft);

				// Reloads so the newly shown tab reflects the current keyword.
				loadKey(key);
			}
		};
		tab_brand.setOnClickListener(tabClick);
		tab_user.setOnClickListener(tabClick);

		AdapterView.OnItemClickListener tagItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PlusTag tag = (PlusTag) parent.getAdapter().getItem(position);
				if (tag.getTag_id() != NO_DATA_TAGID) {
					// The tag is recorded with the default provider before the detail screen
					// opens.
					brand_tag_default_provider.recordTag(tag);
					Intent intent = new Intent(BrandSearchActivity.this, TagBrandActivity.class);
					if(tag.getTag_type() == 23){
						intent.putExtra("tag_type",TagBrandActivity.TAG_TIMELINE);
					}
					else {
						intent.putExtra("tag_type",TagBrandActivity.TAG_TIMELINE_HIDE);
					}
					intent.putExtra("Tag", tag);
					intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_start_enter_ani, R.anim.activity_start_exit_ani);
				}
			}
		};
		brand_tag_search_list.setOnItemClickListener(tagItemClickListener);

		brand_user_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				User user = (User) parent.getAdapter().getItem(position);
				// Rows whose user id is empty are not clickable targets; others are recorded in
				// history, then open the profile by id.
				if (!TextUtils.isEmpty(user.getUserId())) {
					brand_user_history_provider.recordUser(user);
					Intent intent = new Intent(BrandSearchActivity.this, ProfileBrandActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("user_id", user.getUserId());
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_start_enter_ani, R.anim.activity_start_exit_ani);
				}
			}
		});

		findViewById(R.id.tag_search_back).setOnClickListener(onClickListener);
	}

	@Override
	public void finish() {
		super.finish();
		// Every close path, including the back control's finish call, plays the finish transition.
		overridePendingTransition(R.anim.activity_finish_enter_ani, R.anim.activity_finish_exit_ani);
	}
}
