/*
 * Shows a centered 300 by 244 dp dialog with three linked wheels for country, state and city, and
 * reports the chosen values to a listener. The constructor builds the window and calls initView.
 * initView loads the country and state lists from string array resources and fills the city list
 * from the city.json asset for the first state before the wheels are built. Turning the state
 * wheel reloads the city list for that state, and turning the country wheel shows or hides the
 * state and city columns. Callers set a listener with setLocationClickListener and then call show.
 */
package com.vellefen.brand.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellefen.brand.R;
import com.vellefen.brand.util.Util;

import java.io.IOException;
import java.io.InputStream;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationDialog {
	private LinearLayout mStateLinearLayout;
	private LinearLayout mCityLinearLayout;
	private WheelView countryView;
	private WheelView statesView;
	private WheelView citiesView;
	private String[] countries;
	private String[] states;
	private String[] city;
	private Dialog mDialog;
	private View view;
	private TextView sureButton;
	private TextView cancelButton;
	private int currentNumberCountry;
	private int currentNumberState;
	/**
	 * Stays 0 after initCity, so every state change puts the city wheel back on its first entry.
	 */
	private int currentNumberCity;
	private CityAdapter mCityAdapter;
	private OnLocationClickListener mListener;
	/**
	 * Holds the decoded text of city.json from the most recent read in getWhichCityList.
	 */
	private String result;
	private Activity mActivity;

	public LocationDialog(Activity activity) {
		this.mActivity = activity;
		mDialog = new Dialog(mActivity, R.style.fullscreendialog);
		Window window = mDialog.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.show_avatar_dialog_animation);
		// The window size is fixed in pixels converted from dp, so the inflated layout has to fit
		// 300 by 244 dp.
		window.setLayout(Util.dpToPix(300), Util.dpToPix(244));
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mDialog.setCanceledOnTouchOutside(true);
		View root = initView(mActivity);
		mDialog.setContentView(root);
	}

	private View initView(Context context) {

		view = LayoutInflater.from(context).inflate(R.layout.cities_holo_layout, null);
		mStateLinearLayout = (LinearLayout) view.findViewById(R.id.state_layout);
		mCityLinearLayout = (LinearLayout) view.findViewById(R.id.city_layout);

		countries = context.getResources().getStringArray(R.array.country_value);
		states = context.getResources().getStringArray(R.array.city_value);
		// Must run before initCity, because initCity builds the city adapter from the array this
		// call fills; the first state's cities are what the dialog shows at start.
		getWhichCityList(states[0]);
		initCountry();
		initCity();
		initState();

		sureButton = (TextView) view.findViewById(R.id.send_button);
		cancelButton = (TextView) view.findViewById(R.id.cancel_button);
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Without a listener, a confirm tap neither reports anything nor closes the
				// dialog.
				if (mListener != null) {
					// Country index 0 sends all three names; any other index sends the country
					// with empty state and city strings.
					if (countryView.getCurrentItem() == 0) {
						mListener.onSure(countries[countryView.getCurrentItem()], states[statesView.getCurrentItem()], city[citiesView.getCurrentItem()]);
					} else {
						mListener.onSure(countries[countryView.getCurrentItem()], "", "");
					}
					mDialog.dismiss();
				}

			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		return view;
	}

	private void initCity() {
		mCityAdapter = new CityAdapter(mActivity, city);
		currentNumberCity = 0;
		citiesView = (WheelView) view.findViewById(R.id.city);
		citiesView.setVisibleItems(5);
		citiesView.setWheelBackground(R.drawable.wheel_bg_holo);
		citiesView.setWheelForeground(R.drawable.wheel_val_holo);
		citiesView.setShadowColor(0xFFFFFFFF, 0xCCFFFFFF, 0x00FFFFFF);
		citiesView.setViewAdapter(mCityAdapter);
		citiesView.setCurrentItem(currentNumberCity);
	}

	private void initState() {
		currentNumberState = 0;
		statesView = (WheelView) view.findViewById(R.id.state);
		statesView.setVisibleItems(5);
		statesView.setWheelBackground(R.drawable.wheel_bg_holo);
		statesView.setWheelForeground(R.drawable.wheel_val_holo);
		statesView.setShadowColor(0xFFFFFFFF, 0xCCFFFFFF, 0x00FFFFFF);
		statesView.setViewAdapter(new CityAdapter(mActivity, states));
		statesView.setCurrentItem(currentNumberState);
		statesView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the JSON asset again for the new state and swaps the array into the shared
				// adapter, then sets the adapter on the wheel again so the wheel rebuilds its
				// items from the new array.
				getWhichCityList(states[newValue]);
				mCityAdapter.setContentStrings(city);
				citiesView.setViewAdapter(mCityAdapter);
				citiesView.setCurrentItem(currentNumberCity);
			}
		});
	}

	private void initCountry() {
		currentNumberCountry = 0;
		countryView = (WheelView) view.findViewById(R.id.country);
		countryView.setVisibleItems(5);
		countryView.setWheelBackground(R.drawable.wheel_bg_holo);
		countryView.setWheelForeground(R.drawable.wheel_val_holo);
		countryView.setShadowColor(0xFFFFFFFF, 0xCCFFFFFF, 0x00FFFFFF);
		countryView.setViewAdapter(new CityAdapter(mActivity, countries));
		countryView.setCurrentItem(currentNumberCountry);
		countryView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The state and city columns show only when the chosen country equals the literal
				// name tested here; INVISIBLE rather than GONE keeps their space, so the country
				// wheel does not shift.
				if (countries[newValue].equals("中国")) {
					mStateLinearLayout.setVisibility(View.VISIBLE);
					mCityLinearLayout.setVisibility(View.VISIBLE);
				} else {
					mStateLinearLayout.setVisibility(View.INVISIBLE);
					mCityLinearLayout.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Text adapter over a plain string array that inflates city_holo_layout for each row and puts
	 * the text into its city_name view; the state wheel's listener swaps the city array in through
	 * setContentStrings.
	 */
	private class CityAdapter extends AbstractWheelTextAdapter {

		private String[] contentStrings;

		public void setContentStrings(String[] contentStrings) {
			this.contentStrings = contentStrings;
		}

		protected CityAdapter(Context context, String[] content) {
			super(context, R.layout.city_holo_layout, NO_RESOURCE);
			setItemTextResource(R.id.city_name);
			this.contentStrings = content;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			// The count follows whatever array is current, so after a swap the wheel's range
			// changes with it.
			return contentStrings.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return contentStrings[index];
		}

	}

	/**
	 * Reads the whole city.json asset into a byte array sized by available(), decodes it as UTF-8,
	 * parses it as one JSON object and splits the string stored under the given state name on
	 * commas; for example, a value "A,B,C" gives the three-element array A, B, C. On a read or
	 * parse failure, or a missing key, the stack trace is printed and city keeps its earlier
	 * value, which is null on the first call.
	 */
	private void getWhichCityList(String whichCity) {
		try {
			InputStream resultInputStream = mActivity.getResources().getAssets().open("city.json");
			byte[] buffer;
			try {
				int lenght = resultInputStream.available();
				buffer = new byte[lenght];
				resultInputStream.read(buffer);
			} finally {
				// The finally block closes the asset stream even when the read throws.
				resultInputStream.close();
			}
			result = EncodingUtils.getString(buffer, "UTF-8");
			JSONObject resultArray;
			try {
				resultArray = new JSONObject(result);
				city = resultArray.getString(whichCity).split(",");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void show() {
		if (mDialog != null)
			mDialog.show();
	}

	public void setLocationClickListener(OnLocationClickListener listener) {
		this.mListener = listener;
	}

	public interface OnLocationClickListener {
		public void onSure(String country, String state, String city);
	}

}
