/*
 * Builds a horizontally scrolling strip of filter thumbnails and reports taps to one
 * ClickCallBack. stuffContainer puts the sticker filters from StickerStore at the front of the
 * given list. It then adds one cell per entry to the inner LinearLayout and tags each cell with
 * its list index. onClick uses that tag to look up the ShaderString in shaders and to find the
 * cell again with findViewWithTag, so list order and cell order must stay aligned. selected is the
 * highlighted plain filter; tapping a sticker fires the callback without moving the highlight.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vellefen.brand.R;
import com.vellefen.brand.StickerStore;
import com.vellefen.brand.bean.StickShader;
import com.vellefen.brand.util.Util;
import com.vellefen.cameralib.gl.ShaderString;

import java.util.ArrayList;
import java.util.List;

public class FilterPreviews extends HorizontalScrollView implements View.OnClickListener
{

	public interface ClickCallBack
	{
		void callBack(ShaderString shaderString);
	}

	private Context            mContext;
	/**
	 * Only child of the scroll view; cells sit in list order, so a cell's Integer tag equals its
	 * position here.
	 */
	private LinearLayout       mContainer;
	private ClickCallBack      callBack;
	/**
	 * Same list object passed to stuffContainer, stickers included, so it can be indexed by cell
	 * tag.
	 */
	private List<ShaderString> shaders;
	/**
	 * Index in shaders of the highlighted cell; stuffContainer resets it to the first non-sticker
	 * entry.
	 */
	private int selected = 0;
	private boolean canClick = true;

	public FilterPreviews(Context context)
	{
		super(context);
		init(context);
	}

	public FilterPreviews(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public FilterPreviews(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Shared by all three constructors; the container wraps its width so the strip can scroll past
	 * the screen, and it fills the parent's height.
	 */
	private void init(Context context)
	{
		mContext = context;
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		mContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mContainer);
	}

	/**
	 * Inserts stickers into the caller's list at index 0 and appends cells without clearing
	 * mContainer first; for example, 5 filters plus 2 stickers give 7 cells, and the first plain
	 * filter is at index 2.
	 */
	public void stuffContainer(List<ShaderString> fliterList, int draw1, int draw2, int draw3)
	{
		// Stored before the insert below, so shaders also holds the stickers and its indices match
		// the cell tags.
		shaders = fliterList;
		ArrayList<StickShader> stickers = StickerStore.getInstance().getStickers();

		if (stickers != null) fliterList.addAll(0, stickers);

		ShaderString shaderString;
		for (int i = 0; i < fliterList.size(); i++)
		{
			shaderString = fliterList.get(i);
			if (shaderString instanceof StickShader)
			{
				addPlusFilter((StickShader) shaderString, i);
			} else
			{
				addSimpleFilter(shaderString, i);
			}
		}

		// With 2 stickers, selected becomes 2; with none it is 0. That cell's name label (child 1)
		// gets the white-on-main-color selected style.
		selected = stickers != null ? stickers.size() : 0;
		RelativeLayout layout = (RelativeLayout) mContainer.findViewWithTag(selected);
		TextView  textView = (TextView)layout.getChildAt(1);
		if(textView != null){
			textView.setSelected(false);
			textView.setTextColor(Color.WHITE);
			textView.setBackgroundResource(R.color.pinco_main_color);
		}
	}

	/**
	 * Sticker cell: a 78dp wide image loaded through Picasso, plus a bottom-aligned label as child
	 * 1 only when the limit is under a day away or already past.
	 */
	public void addPlusFilter(StickShader stickShader, int index)
	{
		RelativeLayout bigLayout = new RelativeLayout(mContext);
		bigLayout.setOnClickListener(this);
		bigLayout.setTag(index);
		bigLayout.setPadding(Util.dpToPix(2), Util.dpToPix(5), Util.dpToPix(3), 0);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		ImageView image = new ImageView(mContext);
		image.setId(image.hashCode());
		RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(Util.dpToPix(78), LayoutParams.MATCH_PARENT);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		bigLayout.addView(image, 0, imageParam);

		long time = System.currentTimeMillis() / 1000;

		// Remaining seconds, clamped to 0 once the limit has passed; a limit 3600 s ahead gives
		// 3600, which is under 86400, so the label is added.
		long timecha = stickShader.tagLimitedTime > time ? stickShader.tagLimitedTime - time : 0;

		if (timecha < 60 * 60 * 24)
		{
			TextView tag_new = new TextView(mContext);
			tag_new.setText(R.string.to_the_end);
			tag_new.setTextColor(Color.WHITE);
			tag_new.setTextSize(13);
			tag_new.setSingleLine(true);
			tag_new.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			tag_new.setPadding(0, 0, 0, Util.dpToPix(4));
			tag_new.setBackgroundResource(R.drawable.stickr_gradient_bg);
			RelativeLayout.LayoutParams tagParam = new RelativeLayout.LayoutParams(Util.dpToPix(78), LayoutParams.WRAP_CONTENT);
			tagParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bigLayout.addView(tag_new, 1, tagParam);
		}

		Picasso.with(mContext).load(stickShader.tagFilterIconUrl).into(image);
		mContainer.addView(bigLayout, param);
	}

	/**
	 * Plain filter cell: a 78x78dp bitmap preview as child 0 and the name below it as child 1.
	 * stuffContainer and onClick restyle the selection through that child-1 label.
	 */
	public void addSimpleFilter(ShaderString shaderString, int index)
	{
		RelativeLayout bigLayout      = new RelativeLayout(mContext);//大的用来装imageview和text
		TextView       filater_text   = null;//filter的名称
		ImageView      filter_preview = null;//滤镜预览图

		bigLayout.setOnClickListener(FilterPreviews.this);
		bigLayout.setTag(index);       //给每一个filter做标记,方便滤镜选中识别
		bigLayout.setPadding(Util.dpToPix(2), Util.dpToPix(5), Util.dpToPix(3), 0);

		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		filter_preview = new ImageView(mContext);
		// The id lets the label's BELOW rule refer to this preview.
		filter_preview.setId(filter_preview.hashCode());
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(Util.dpToPix(78), Util.dpToPix(78));
		filter_preview.setImageBitmap(shaderString.getBitmap());
		bigLayout.addView(filter_preview, 0, param2);

		filater_text = new TextView(mContext);
		filater_text.setId(filater_text.hashCode());
		filater_text.setTextSize(13);
		filater_text.setSingleLine(true);
		filater_text.setGravity(Gravity.CENTER);
		filater_text.setText(shaderString.getName());
		filater_text.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(Util.dpToPix(78), LayoutParams.MATCH_PARENT);
		param3.addRule(RelativeLayout.BELOW, filter_preview.getId());
		param3.setMargins(0, 0, 0, 0);
		bigLayout.addView(filater_text, 1, param3);

		mContainer.addView(bigLayout, param1);
	}

	public void setOnClickCallBack(ClickCallBack back)
	{
		this.callBack = back;
	}

	@Override
	public void onClick(View v)
	{
		// Taps are ignored when no callback is set or setCanClick(false) was called.
		if (callBack != null && canClick)
		{
			if(selected == (Integer)v.getTag()){
				return ;
			}
			ShaderString before = shaders.get(selected);
			ShaderString now = shaders.get((Integer)v.getTag());
			// A sticker tap only notifies the callback; the highlight stays on the current plain
			// filter.
			if(now != null && now instanceof StickShader){
				callBack.callBack(now);
				return;
			}

			// Only plain cells carry the highlight, so only those are reset to black on
			// transparent.
			if (!(before instanceof StickShader)){
				RelativeLayout r = (RelativeLayout) mContainer.findViewWithTag(selected);
				TextView filter = (TextView) r.getChildAt(1);
				filter.setTextColor(Color.BLACK);
				filter.setBackgroundResource(R.color.transparent);
			}
			// Stored before restyling, so later taps compare against the new index.
			selected = (Integer) v.getTag();
			RelativeLayout r = (RelativeLayout) mContainer.findViewWithTag(selected);
			TextView  filter = (TextView) r.getChildAt(1);
			filter.setSelected(false);
			filter.setTextColor(Color.WHITE);
			filter.setBackgroundResource(R.color.pinco_main_color);

			if(now != null){
				callBack.callBack(now);
			}

		}
	}

	public void setCanClick(boolean canClick)
	{
		this.canClick = canClick;
	}

	/**
	 * Drops the list, container and context references; the null checks make repeated calls
	 * harmless.
	 */
	public void destroy(){
		if(shaders != null){
			shaders = null;
		}
		if(mContainer != null){
			mContainer = null;
		}
		if(mContext != null){
			mContext = null;
		}
	}
}
