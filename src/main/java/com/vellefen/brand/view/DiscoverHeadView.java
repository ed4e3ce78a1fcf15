/*
 * Builds in code a vertical list of up to three sticker cards, followed by a text row with a next
 * arrow and a divider line. Each card is a full-width cropped image with a name label pinned to
 * its bottom-left. All cards start hidden; stuffContainer shows one card per sticker, stores each
 * Sticker in its image's tag and loads the header image through Volley. Taps on a card image go
 * through onClick to ClickListener.onStickerClick, and taps on the text row go to onNumberClick,
 * in both cases only when a listener is set.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.bean.Sticker;
import com.vellefen.brand.util.Util;
import com.vellefen.volley.VolleyManager;

import java.util.List;

public class DiscoverHeadView extends LinearLayout implements View.OnClickListener {
	private static final int SIZE = 3;
	private static final int MARGIN = Util.dpToPix(12);
	private static final int WIDTH = VellefenPlusApplication.screenWidth - MARGIN * 2;
	/**
	 * Cards keep a 336:120 width-to-height ratio; e.g. a 720-pixel screen with a MARGIN of 24
	 * gives WIDTH 672 and HEIGHT 672 * 120 / 336 = 240.
	 */
	private static final int HEIGHT = WIDTH * 120 / 336;
	
	private TextView[] mNames;
	private ImageView[] mImages;
	private RelativeLayout[] mContainers;
	private ClickListener mListener;
	
	public DiscoverHeadView(Context context) {
		super(context);
		init(context);
	}

	public DiscoverHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DiscoverHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		mContainers = new RelativeLayout[SIZE];
		mImages = new ImageView[SIZE];
		mNames = new TextView[SIZE];
		for (int i = 0; i < SIZE; i++) {
			RelativeLayout container = new RelativeLayout(context);
			// Each card stays GONE until stuffContainer binds a sticker to it, so unused slots
			// take no space.
			container.setVisibility(RelativeLayout.GONE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(MARGIN, MARGIN, MARGIN, 0);

			ImageView image = new ImageView(context);
			image.setOnClickListener(this);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);

			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(WIDTH, HEIGHT);
			container.addView(image, params2);
			mImages[i] = image;
			
			TextView name = new TextView(context);
			name.setTextSize(14);
			name.setTextColor(Color.rgb(255, 255, 255));
			name.setSingleLine(true);
			name.setBackgroundResource(R.drawable.discover_icon_tag);
			name.setPadding(Util.dpToPix(4), Util.dpToPix(2), Util.dpToPix(6), Util.dpToPix(2));
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			container.addView(name, params3);
			// The label starts hidden; stuffContainer sets its text but does not change its
			// visibility.
			name.setVisibility(RelativeLayout.GONE);
			mNames[i] = name;

			addView(container, params);
			mContainers[i] = container;
			invalidate();
			requestLayout();
		}
		
		TextView texttest = new TextView(context);
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params5.setMargins(MARGIN, 0, MARGIN, 0);
		texttest.setPadding(0, Util.dpToPix(14), Util.dpToPix(8), Util.dpToPix(14));
		texttest.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.discover_button_next, 0);
		texttest.setText(DiscoverHeadView.this.getResources().getText(R.string.look_all_paster));
		texttest.setTextSize(15);
		texttest.setTextColor(getResources().getColor(R.color.text_normal_color));
		addView(texttest, params5);
		texttest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onNumberClick();
				}
			}
		});
		
		View sp = new View(context);
		sp.setBackgroundResource(R.drawable.camera_send_line);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.dpToPix(1));
		params1.setMargins(Util.dpToPix(0), 0, Util.dpToPix(0), 0);
		addView(sp, params1);
	}
	
	public interface ClickListener{
		public void onStickerClick(Sticker sticker);
		public void onNumberClick();
	}
	
	public void setClickListener(ClickListener listener){
		this.mListener = listener;
	}

	public void stuffContainer(List<Sticker> sticker) {
		// A null list leaves the cards as they were.
		if (sticker != null) {
			// Hides the slots beyond the list size first; an empty list hides all three, and with
			// three or more stickers this loop does not run.
			for (int i = sticker.size(); i < SIZE; i++) {
				mContainers[i].setVisibility(RelativeLayout.GONE);
			}
			for (int i = 0; i < sticker.size(); i++) {
				// Stickers after the third are ignored.
				if (i < SIZE) {
					mContainers[i].setVisibility(RelativeLayout.VISIBLE);
					Sticker interest = sticker.get(i);
					ImageView image = mImages[i];
					image.setTag(sticker.get(i));
					TextView name = mNames[i];
					VolleyManager.loadImage(interest.getHeaderUrl(), VolleyManager.getImageListener(image, 8));
					name.setText(sticker.get(i).getTitle());
					invalidate();
					requestLayout();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			// Reads the Sticker stored by stuffContainer; a null tag is ignored.
			Sticker sticker = (Sticker) v.getTag();
			if (sticker != null) {
				mListener.onStickerClick(sticker);
			}
		}
	}
	
	
}
