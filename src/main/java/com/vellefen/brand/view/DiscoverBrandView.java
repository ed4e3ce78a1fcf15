/*
 * Builds one brand row in code: a header with the brand logo under a frame and the brand name with
 * a next arrow, a row of three equal square photos, and a divider. stuffContainer binds a
 * DragModel to the row, storing the model and each Note in view tags and starting Volley image
 * loads. The click listeners read those tags back and pass them to the DiscoverBrandClickListener
 * set by setClickListener. The row can be bound again and again, as a recycled list item is,
 * because each view's pending image request is kept and cancelled before a new one starts.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.bean.DragModel;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.util.Util;
import com.vellefen.volley.VolleyManager;

import java.util.List;

public class DiscoverBrandView extends RelativeLayout {
	private static final int SIZE = 3;
	private static final int MARGIN = Util.dpToPix(5);
	private static final int LAYOUT_MARGIN = Util.dpToPix(12);
	//每张图片的宽度, 一行3张
	private static final int WIDTH = (VellefenPlusApplication.screenWidth - LAYOUT_MARGIN * 2 - MARGIN * 2) / SIZE;
	
	private ImageView mNameIcon;
	private TextView mName;
	private ImageView[] mImages;
	private LinearLayout mNameLayout;
	/**
	 * Pending Volley request for the logo, cancelled on the next bind so a late response cannot
	 * overwrite a newer logo.
	 */
	private ImageLoader.ImageContainer mIconTag;
	/**
	 * One pending photo request per image slot, indexed the same way as mImages.
	 */
	private ImageLoader.ImageContainer[] mTags;
	private DiscoverBrandClickListener mListener;
	
	public DiscoverBrandView(Context context) {
		super(context);
		init(context);
	}

	public DiscoverBrandView(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	
	public DiscoverBrandView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		mNameLayout = new LinearLayout(context);
		mNameLayout.setPadding(0, 0, 0, 0);
		mNameLayout.setOnClickListener(new NameClickListener());
		// RelativeLayout.BELOW rules need a view id; the hash code serves as one here and for
		// picLayout below.
		mNameLayout.setId(mNameLayout.hashCode());
		mNameLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, Util.dpToPix(38));
		params.setMargins(0, 0, 0, 0);
		addView(mNameLayout, params);
		
		RelativeLayout icon = new RelativeLayout(context);
		LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mNameLayout.addView(icon, params0);
		
		mNameIcon = new ImageView(context);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(Util.dpToPix(36), Util.dpToPix(36));
		params4.addRule(RelativeLayout.CENTER_IN_PARENT);
		icon.addView(mNameIcon, params4);
		
		// The 38dp frame is added after the 36dp centered logo in the same RelativeLayout, so it
		// is drawn on top of it.
		View theframe = new View(context);
		theframe.setBackgroundResource(R.drawable.proflie_mybrand_frame);
		theframe.setPadding(0, 0, 0, 0);
		
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(Util.dpToPix(38), RelativeLayout.LayoutParams.MATCH_PARENT);
        icon.addView(theframe, params5);
		
		mName = new TextView(context);
		Drawable drawable = this.getResources().getDrawable(R.drawable.discover_button_next);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mName.setCompoundDrawables(null, null, drawable, null);
		mName.setPadding(0, 0, Util.dpToPix(8), 0);
		mName.setTextColor(Color.rgb(76, 76, 76));
		mName.setTextSize(16);
		mName.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params3.setMargins(Util.dpToPix(10), 0, 0, 0);
		mNameLayout.addView(mName, params3);
		
		mImages = new ImageView[SIZE];
		mTags = new ImageLoader.ImageContainer[SIZE];
		LinearLayout picLayout = new LinearLayout(context);
		picLayout.setOrientation(LinearLayout.HORIZONTAL);
		picLayout.setId(picLayout.hashCode());
		LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.BELOW,mNameLayout.getId());
		params1.setMargins(0, Util.dpToPix(12), 0,0);
		addView(picLayout, params1);
		
		for (int i = 0; i < SIZE; i++) {
			ImageView image = new ImageView(context);
			image.setImageDrawable(new ColorDrawable(Color.rgb(230, 230, 230)));
			image.setOnClickListener(new ImageClickListener());
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(WIDTH, WIDTH);
			// Only the gaps between images get a margin, so the first image sits flush with the
			// start of the row.
			if(i != 0){
				params2.setMargins(MARGIN, 0, 0, 0);
			}
			picLayout.addView(image, params2);
			mImages[i] = image;
		}
		View sp = new View(context);
		sp.setBackgroundResource(R.drawable.timeline_line);
		sp.setPadding(0, 0, 0, 0);
		LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, Util.dpToPix(1));
		params2.addRule(RelativeLayout.BELOW,picLayout.getId());
		params2.setMargins(0,Util.dpToPix(12),0,0);
		addView(sp, params2);
	}

	public void stuffContainer(DragModel plusTag) {
		int length = 0;
		// The name layout's click listener reads the model back from this tag.
		mNameLayout.setTag(plusTag);
		mName.setText(plusTag.getTag());
		
		if (mIconTag != null) {
			mIconTag.cancelRequest();
		}
		mIconTag = VolleyManager.loadImage(Util.adapterNoteUrl(plusTag.getLogo(), 0), VolleyManager.getImageListener(mNameIcon, 5));
		List<Note> note = plusTag.getNotes();
		if (note != null) {
			length = note.size();
		}
		
		for (int i = 0; i < SIZE; i++) {
			ImageView image = mImages[i];
			ImageLoader.ImageContainer tag = mTags[i];
			// Slots past the note count still get a tag and a load request, so a recycled view
			// replaces the previous brand's photo instead of keeping it.
			if (i < length) {
				Note noteIndex = note.get(i);
				image.setTag(note.get(i));
				if (tag != null) {
					tag.cancelRequest();
				}
				tag = VolleyManager.loadImage(Util.adapterNoteUrl(noteIndex.getPhotoUrl(), 1), VolleyManager.getImageListener(image, 3));
			} else {
				image.setTag(new Note("", ""));
				if (tag != null) {
					tag.cancelRequest();
				}
				tag = VolleyManager.loadImage(Util.adapterNoteUrl("", 1), VolleyManager.getImageListener(image, 3));
			}
			// Stores the new request in both branches so the next bind can cancel it.
			mTags[i] = tag;
		}
	}
	
	private class NameClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			if (mListener != null) {
				DragModel model = (DragModel) v.getTag();
				if (model != null) {
					mListener.onBrandClick(model);
				}
			}
		}
	}
	
	private class ImageClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			if (mListener != null) {
				Note note = (Note) v.getTag();
				// Taps on a slot whose note has no id are ignored.
				if (note != null && !TextUtils.isEmpty(note.getNoteId())) {
					mListener.onImageClick(note);
				}
			}
		}
	}
	
	/**
	 * 品牌图片和品牌名监听器
	 */
	public interface DiscoverBrandClickListener{
		/**
		 * 点击品牌的图片
		 * @param note
		 */
		public void onImageClick(Note note);

		/**
		 * 点击品牌名字和图标的监听器
		 * @param model
		 */
		public void onBrandClick(DragModel model);
	}
	
	public void setClickListener(DiscoverBrandClickListener listener){
		this.mListener = listener;
	}
}
