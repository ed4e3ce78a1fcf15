/*
 * Shows one remote image with an overlay of positioned tag labels that a single tap toggles.
 * stuffContainer loads the image through VolleyManager, cancelling any earlier request. It then
 * stacks the image and the overlay at the same size. renderTags inflates one item_drag layout per
 * DragModel, sizes it from its text and places it with DragModel.transferPoint2Layout. Single
 * taps, double taps and tag taps go to the CallBack; a tag tap carries the DragModel stored as
 * that view's tag.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.vellefen.brand.R;
import com.vellefen.brand.bean.DragModel;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.util.VellefenInterpolator;
import com.vellefen.volley.VolleyManager;

import java.util.ArrayList;

public class ImageWithTagRelativeLayout extends RelativeLayout implements View.OnClickListener
{

	private Context mContext;
	private ArrayList<DragModel> dragModels;
	public String                mImageUrl;
	private float                density;

	private DoubleClickImageView mImageView;
	private RelativeLayout       mTagRelativeLayout;

	/**
	 * Handle of the pending image request, kept so the next stuffContainer can cancel it before
	 * reusing mImageView.
	 */
	private ImageLoader.ImageContainer mImageContainer;

	public interface CallBack
	{
		void onTagClick(DragModel dragModel);

		void onImageClick(String imageUrl);

		void onDoubleClick();
	}

	public void setDragModels(ArrayList<DragModel> dragModels)
	{
		this.dragModels = dragModels;
	}

	private CallBack mCallBack;

	public ImageWithTagRelativeLayout(Context context)
	{
		super(context);
		mContext = context;
		mImageView = new DoubleClickImageView(mContext);
		mTagRelativeLayout = new RelativeLayout(mContext);
		// Lets tags draw outside the overlay's bounds; renderTags sets this again, so the other
		// constructors get it too.
		mTagRelativeLayout.setClipChildren(false);
		density = getResources().getDisplayMetrics().density;
	}

	public ImageWithTagRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		mImageView = new DoubleClickImageView(mContext);
		mTagRelativeLayout = new RelativeLayout(mContext);
		density = getResources().getDisplayMetrics().density;
	}

	public ImageWithTagRelativeLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		mImageView = new DoubleClickImageView(mContext);
		mTagRelativeLayout = new RelativeLayout(mContext);
		density = getResources().getDisplayMetrics().density;
	}

	public void stuffContainer(final String url, int width, int height)
	{
		this.mImageUrl = url;
		// The same image and overlay views are re-added below; addView would fail while they still
		// have this parent.
		removeAllViews();

		LayoutParams paramImage;
		LayoutParams paramRelativeLayout;

		if (mImageContainer != null)
		{
			mImageContainer.cancelRequest();
		}

		mImageContainer = VolleyManager.loadImage(Util.adapterNoteUrl(url, 2), VolleyManager.getImageListener(mImageView, 4));
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mImageView.setDoubleClickeListener(new DoubleClickImageView.DoubleClickListener()
		{
			@Override
			public void onSimpleClick()
			{
				// A single tap notifies the callback first and then flips the overlay's
				// visibility.
				if (mCallBack != null)
				{
					mCallBack.onImageClick(url);
				}
				toggleTag();
			}

			@Override
			public void onDoubleClick()
			{
				if (mCallBack != null)
				{
					mCallBack.onDoubleClick();
				}
			}
		});


		// Image and overlay share width and height, so tag margins from renderTags line up with
		// the image.
		paramImage = new LayoutParams(width, height);
		addView(mImageView, paramImage);

		paramRelativeLayout = new LayoutParams(width, height);
		addView(mTagRelativeLayout, paramRelativeLayout);
	}

	/**
	 * Rebuilds every tag view from dragModels on each call; with a null or empty list it only
	 * clears the overlay.
	 */
	public void renderTags()
	{
		mTagRelativeLayout.removeAllViews();
		mTagRelativeLayout.setClipChildren(false);
		if (dragModels == null || dragModels.size() == 0) return;
		for (DragModel dragModel : dragModels)
		{

			RelativeLayout dragLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.item_drag, null);
			// The model gets its layout before processDirection and processTagContent, and its
			// textView_LT paint is read only after both.
			dragModel.setDragLayout(dragLayout);
			dragModel.processDirection();
			dragModel.processTagContent();

			TextPaint paint = dragModel.textView_LT.getPaint();
			// Measured tag text in pixels plus 34dp of room; text measuring 100px gives 100 plus
			// that padding, and height is fixed at 50dp.
			final int width = (int) paint.measureText(dragModel.getTag()) + Util.dpToPix(34);
			final int height = Util.dpToPix(50);

			//设置tag
			dragLayout.setTag(dragModel);

			dragLayout.setOnClickListener(this);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
			dragModel.setLp(lp);
			//确定具体位置的坐标
			int[] widthAndHeight = DragModel.transferPoint2Layout(dragModel.getPointX(), dragModel.getPointY(), dragModel.getDirection(), width, height, density);
			// Only left and top margins are set, so the returned pair is an offset from the
			// overlay's top-left corner.
			lp.setMargins(widthAndHeight[0], widthAndHeight[1], 0, 0);
			mTagRelativeLayout.addView(dragLayout, lp);
		}
	}


	/**
	 * 做一个淡出淡入的闪烁效果
	 */
	public static Animation twinklingAnimation(String animationDirection, int time)
	{
		// Fades out over the first half of time, then fades back in after a start offset of the
		// same half; both repeat indefinitely. time 1000 gives two 500 ms halves, and an odd time
		// loses its remainder to integer division.
		AlphaAnimation a1 = new AlphaAnimation(1f, 0f);
		a1.setDuration(time / 2);
		a1.setRepeatCount(-1);
		a1.setFillAfter(false);
		a1.setFillEnabled(false);
		a1.setInterpolator(new VellefenInterpolator("BackEaseIn"));

		AlphaAnimation a2 = new AlphaAnimation(0f, 1f);
		a2.setDuration(time / 2);
		a2.setStartOffset(time / 2);
		a2.setRepeatCount(-1);
		a2.setFillAfter(false);
		a2.setFillEnabled(false);
		a2.setInterpolator(new VellefenInterpolator("BackEaseIn"));

		AnimationSet set = new AnimationSet(true);
		set.addAnimation(a1);
		set.addAnimation(a2);
		set.setDuration(time);
		set.setFillEnabled(false);

		return set;
	}


	@Override
	public void onClick(View v)
	{
		// Only tag layouts register this listener, so the view's tag is its DragModel.
		if (mCallBack != null) mCallBack.onTagClick((DragModel) v.getTag());
	}

	public void setCallBack(CallBack back)
	{
		this.mCallBack = back;
	}

	private void toggleTag()
	{
		if (mTagRelativeLayout.getVisibility() == View.VISIBLE)
		{
			hideTag();
		} else
		{
			showTag();
		}
	}

	public void hideTag()
	{
		// INVISIBLE keeps the overlay's layout space, unlike GONE.
		mTagRelativeLayout.setVisibility(View.INVISIBLE);
	}

	public void showTag()
	{
		// Tags are re-rendered from the current dragModels before showing, so list changes appear
		// on the next show.
		renderTags();
		mTagRelativeLayout.setVisibility(View.VISIBLE);
	}
}
