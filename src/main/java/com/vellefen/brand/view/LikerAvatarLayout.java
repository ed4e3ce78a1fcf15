/*
 * Displays up to six liker avatars in a row, plus a right-aligned like-count label, and reports
 * taps to a LikerAvatarClickListener. init creates six hidden ImageViews once, each laid out to
 * the right of the previous one. stuffContainer reuses them, cancelling each slot's old Volley
 * request before loading a new avatar. addOwnAvatar and removeOwnAvatar find the current user's
 * avatar by its StaticCache.mUserId tag and adjust the size counter behind the label. Avatar views
 * carry their user id as the tag, and onClick passes it on.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.vellefen.brand.LikerAvatarClickListener;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.bean.User;
import com.vellefen.brand.util.Util;
import com.vellefen.volley.VolleyManager;

import java.util.List;

public class LikerAvatarLayout extends RelativeLayout implements View.OnClickListener
{

	private static final int SIZE = 6;
	private static final String MORE_TAG = "more_tag";

	private ImageView[] mImages;
	/**
	 * Pending image request per slot, index-matched to mImages, so a refill can cancel that view's
	 * old load.
	 */
	private ImageLoader.ImageContainer[] mTags;

	/**
	 * Number of likers last given to stuffContainer, moved by one by the own-avatar methods.
	 */
	private int size = 0;
	private final int MARGIN = Util.dpToPix(5);
	private final int WIDTH = Util.dpToPix(30);
	private RelativeLayout.LayoutParams mParams;
	private TextView mMoreBtn;

	private LikerAvatarClickListener mListener;

	public LikerAvatarLayout(Context context)
	{
		super(context);
		init(context);
	}

	public LikerAvatarLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public LikerAvatarLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化6个imageview
	 */
	private void init(Context context)
	{
		mImages = new ImageView[SIZE];
		mTags = new ImageLoader.ImageContainer[SIZE];

		for (int i = 0; i < SIZE; i++)
		{
			ImageView imageView = new ImageView(context);
			imageView.setId(imageView.hashCode());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(this);
			imageView.setVisibility(GONE);
			// A new params object for each view, since each one carries its own RIGHT_OF rule.
			mParams = new LayoutParams(WIDTH, WIDTH);
			if (i > 0)
			{
				// The last child is the image added in the previous pass, because mMoreBtn is
				// added only after the loop.
				mParams.addRule(RelativeLayout.RIGHT_OF, getChildAt(getChildCount() - 1).getId());
			}
			mParams.setMargins(MARGIN, 0, 0, 0);
			addView(imageView, mParams);
			mImages[i] = imageView;
		}

		//头像当大于6个的时候出现
		mMoreBtn = new TextView(context);
		mMoreBtn.setGravity(Gravity.RIGHT);
		mMoreBtn.setTag(MORE_TAG);
		mMoreBtn.setTextColor(Color.rgb(32, 175, 156));
		LayoutParams btnParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnParam.addRule(RelativeLayout.CENTER_VERTICAL);
		btnParam.setMargins(0, 0, Util.dpToPix(6), 0);
		addView(mMoreBtn, btnParam);

		mMoreBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mListener != null){
					mListener.onMoereBtnClick();
				}
			}
		});
	}

	public void setLikerClickListener(LikerAvatarClickListener listener){
		this.mListener = listener;
	}

	/**
	 * count drives the label text and users supplies the avatars; a null list leaves the view
	 * unchanged.
	 */
	public void stuffContainer(int count, List<User> users)
	{
		if (users == null) return;
		size = users.size();
		// With more than SIZE users only the first six are shown; 10 users fill all six slots.
		if (users.size() > SIZE)
		{
			for (int i = 0; i < SIZE; i++)
			{
				User user = users.get(i);
				ImageView imageView = mImages[i];
				imageView.setTag(user.getUserId());
				imageView.setVisibility(View.VISIBLE);
				ImageLoader.ImageContainer container = mTags[i];
				if (container != null)
				{
					container.cancelRequest();
				}
				container = VolleyManager.loadImage(Util.adapterNoteUrl(user.getAvatar(), 0), VolleyManager.getImageListener(imageView, 1));
				mTags[i] = container;
			}
		} else
		{
			for (int i = 0; i < SIZE; i++)
			{
				ImageView imageView = mImages[i];
				ImageLoader.ImageContainer container = mTags[i];
				// With fewer users, for example 4, slots 0 to 3 load avatars and slots 4 and 5 are
				// hidden.
				if (i < size)
				{
					User user = users.get(i);
					imageView.setTag(user.getUserId());
					imageView.setVisibility(View.VISIBLE);
					if (container != null)
					{
						container.cancelRequest();
					}
					container = VolleyManager.loadImage(Util.adapterNoteUrl(user.getAvatar(), 0), VolleyManager.getImageListener(imageView, 1));
					mTags[i] = container;
				} else
				{
					imageView.setVisibility(GONE);
				}
			}
		}

		// The label appears only when count exceeds six. Above 1000 Util.numberDeal formats the
		// number; 250 shows as 250 followed by the like string.
		if (count > 6)
		{
			String like = VellefenPlusApplication.mContext.getResources().getString(R.string.like);
			String num = count > 1000 ? Util.numberDeal(count) + like : count + like;
			mMoreBtn.setText(num);
			mMoreBtn.setVisibility(View.VISIBLE);
		} else
		{
			mMoreBtn.setText("");
			mMoreBtn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 当本用户添加喜欢的时候,自动加一 页面会出现他自己的头像
	 * 同时会改变 个数
	 */
	public void addOwnAvatar()
	{
		// Runs only when no view has the current user id as its tag, so repeated calls add at most
		// one avatar.
		if (findViewWithTag(StaticCache.mUserId) == null)
		{
			// One more like; the label shows size and the like string whenever size is positive.
			size++;
			if (size > 0)
			{
				String like = VellefenPlusApplication.mContext.getResources().getString(R.string.like);
				String num = size + like;
				mMoreBtn.setText(num);
			} else
			{
				mMoreBtn.setText("");
			}

			ImageView imageView = new ImageView(getContext());
			imageView.setOnClickListener(this);
			imageView.setTag(StaticCache.mUserId);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WIDTH, WIDTH);
			// The extra avatar sits right of the sixth slot, outside mImages, and its request is
			// not kept in mTags.
			params.addRule(RelativeLayout.RIGHT_OF, mImages[SIZE - 1].getId());
			params.setMargins(MARGIN, 0, 0, 0);
			addView(imageView, params);
			VolleyManager.loadImage(Util.adapterNoteUrl(StaticCache.mCurrentAccount.getAvatar(), 0), VolleyManager.getImageListener(imageView, 1));
			invalidate();
		}
	}

	public void removeOwnAvatar()
	{
		if (findViewWithTag(StaticCache.mUserId) != null)
		{
			// Mirrors addOwnAvatar: one fewer like, and the label is emptied once size reaches 0.
			size--;
			if (size > 0)
			{
				String like = VellefenPlusApplication.mContext.getResources().getString(R.string.like);
				String num = size + like;
				mMoreBtn.setText(num);
			} else
			{
				mMoreBtn.setText("");
			}
			// findViewWithTag matches by equals, so this can find one of the fixed slots if
			// stuffContainer showed the current user; such a slot is hidden rather than removed.
			View own = findViewWithTag(StaticCache.mUserId);
			if (isFixedSlot(own))
			{
				own.setVisibility(GONE);
				own.setTag(null);
			} else
			{
				removeView(own);
			}
			invalidate();
		}
	}

	/**
	 * Compares by identity against the six slots to tell them apart from the extra view added by
	 * addOwnAvatar.
	 */
	private boolean isFixedSlot(View view)
	{
		for (ImageView image : mImages)
		{
			if (image == view) return true;
		}
		return false;
	}

	@Override
	public void onClick(View v)
	{
		// The more button has its own listener, so this tag is the user id set on an avatar view.
		String userId = (String) v.getTag();
		if(mListener != null){
			mListener.onLikerAvatarClick(userId);
		}
	}

}
