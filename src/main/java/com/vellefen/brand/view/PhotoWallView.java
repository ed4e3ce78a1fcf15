/*
 * Shows up to three square photo cells side by side in a row. Each cell is a RelativeLayout
 * stacking a photo, a hidden video badge and a press-highlight overlay that takes the clicks. The
 * constructors build the three cells once through init, which reads each cell's children back in
 * the order getView adds them. stuffContainer then binds a list of notes to the cells, cancelling
 * each cell's earlier image request and storing the Note on the overlay's tag. onClick reads that
 * tag, logs an analytics event and hands the Note to the listener set with setClickListener.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.util.UMengUtil;
import com.vellefen.brand.util.Util;
import com.vellefen.volley.VolleyManager;

import java.util.List;

/**
 * 此类为图片墙视图 最多显示三个
 */
public class PhotoWallView extends LinearLayout implements
		View.OnClickListener {
	// 定义数组存放三个图片视图
	private ImageView[] mViews;
	// 定义数组存放三个视图上的按下效果视图
	private ImageView[] mBgViews;
	// 视频标志图片
	private ImageView[] mViewVideoIcons;
	// 数组用来存放图片请求
	private ImageLoader.ImageContainer[] mTags;
	// 定义容器为了方便渲染图片
	private RelativeLayout[] mRelativeLayouts;
	// 间隔值
	private final int MARGIN = Util.dpToPix(2);
	// 图片墙视图宽度，需要通过屏幕宽度计算出来
	private final int WIDTH = (int) ((VellefenPlusApplication.screenWidth - Util
			.dpToPix(4)) / 3 + 0.5);

	/**
	 * Set by setClickListener; while it is null, taps on a cell do nothing and no analytics event
	 * is logged.
	 */
	private OnClickListener mListener;

	public PhotoWallView(Context context) {
		super(context);
		init(context);
	}

	public PhotoWallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PhotoWallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Cells are built in order 0 to 2 and added to this row as they are built, so child order
	 * equals cell order. The getChildAt indices 0, 1 and 2 must stay in step with the addView
	 * order in getView: photo, video badge, overlay.
	 */
	private void init(Context context) {
		// 初始化数组
		mViews = new ImageView[3];
		mBgViews = new ImageView[3];
		mTags = new ImageLoader.ImageContainer[3];
		mViewVideoIcons=new ImageView[3];
		mRelativeLayouts = new RelativeLayout[3];
		// 调用getView方法加载视图
		for (int i = 0; i < 3; i++) {
			// Only the first cell uses the two-argument overload, which leaves out the left gap so
			// the row starts flush at the left edge.
			if (i == 0) {
				mRelativeLayouts[i] = getView(context,
						0);
				mViews[i] = (ImageView) mRelativeLayouts[i].getChildAt(0);
				mViewVideoIcons[i] = (ImageView) mRelativeLayouts[i].getChildAt(1);
				mBgViews[i] = (ImageView) mRelativeLayouts[i].getChildAt(2);

				mTags[i] = null;
			} else {
				mRelativeLayouts[i] = getView(context);
				mViews[i] = (ImageView) mRelativeLayouts[i].getChildAt(0);
				mViewVideoIcons[i] = (ImageView) mRelativeLayouts[i].getChildAt(1);
				mBgViews[i] = (ImageView) mRelativeLayouts[i].getChildAt(2);
				mTags[i] = null;
			}
		}
	}

	/**
	 * 加载视图view（带左边距）
	 */
	private RelativeLayout getView(Context context) {
		// 创建一个带帧的容器装视图
		RelativeLayout relativeLayout = new RelativeLayout(context);
		// Each cell is WIDTH square, and the 2dp left gaps of cells 1 and 2 account for the 4dp
		// taken off the screen width. For example, a 1080px screen with dpToPix(4) = 8 gives 357px
		// cells, and 3 × 357 + 2 × 4 = 1079px. These params are replaced by paramslayout when the
		// cell is added below.
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(WIDTH,
				WIDTH));
		// 定义添加容器所需的params参数
		LinearLayout.LayoutParams paramslayout = new LinearLayout.LayoutParams(
				WIDTH, WIDTH);
		// 添加容器边距
		paramslayout.setMargins(MARGIN, MARGIN, 0, 0);
		// 创建新的带图片视图
		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WIDTH,
				WIDTH);
		// 创建透明视图
		ImageView bg_view = new ImageView(context);
		// 设置透明视图背景（背景是一个selector 当按下的时候为灰色）
		bg_view.setBackgroundResource(R.drawable.listpress_press_selector);
		// The overlay, not the photo, is the click target, because onClick reads the Note from
		// this view's tag.
		bg_view.setOnClickListener(this);
		LinearLayout.LayoutParams bgparams = new LinearLayout.LayoutParams(
				WIDTH, WIDTH);
		// 视频标志视图，默认不可见
		ImageView viewvideo = new ImageView(context);
		viewvideo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		viewvideo.setBackgroundResource(R.drawable.grid_icon_video);
		viewvideo.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams paramsvideo = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsvideo.setMargins(MARGIN, 0, 0, MARGIN);
		// Bottom alignment plus the left and bottom margins pin the badge to the cell's
		// bottom-left corner.
		paramsvideo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// 把三个视图添加到容器
		relativeLayout.addView(view, params);
		// Add order sets drawing order: the overlay goes last, so it is drawn over the photo and
		// badge and gets touches first.
		relativeLayout.addView(viewvideo, paramsvideo);
		relativeLayout.addView(bg_view, bgparams);
		// 把容器添加到根视图上面
		super.addView(relativeLayout, paramslayout);
		return relativeLayout;
	}

	/**
	 * 加载第一个视图view（无左边距）
	 */
	private RelativeLayout getView(Context context, int index) {
		// 创建一个带帧的容器装视图
		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(WIDTH,
				WIDTH));
		// 定义添加容器所需的params参数
		LinearLayout.LayoutParams paramslayout = new LinearLayout.LayoutParams(
				WIDTH, WIDTH);
		// 添加容器边距
		paramslayout.setMargins(0, MARGIN, 0, 0);
		// 创建新的带图片视图
		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WIDTH,
				WIDTH);
		// 创建透明视图
		ImageView bg_view = new ImageView(context);
		// 设置透明视图背景（背景是一个selector 当按下的时候为灰色）
		bg_view.setBackgroundResource(R.drawable.listpress_press_selector);
		bg_view.setOnClickListener(this);
		LinearLayout.LayoutParams bgparams = new LinearLayout.LayoutParams(
				WIDTH, WIDTH);
		// 视频标志视图，默认不可见
		ImageView viewvideo = new ImageView(context);
		viewvideo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		viewvideo.setBackgroundResource(R.drawable.grid_icon_video);
		viewvideo.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams paramsvideo = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsvideo.setMargins(MARGIN, 0, 0, MARGIN);
		paramsvideo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relativeLayout.addView(view, params);
		relativeLayout.addView(viewvideo, paramsvideo);
		relativeLayout.addView(bg_view, bgparams);
		// 把容器添加到根视图上面
		super.addView(relativeLayout, paramslayout);
		return relativeLayout;
	}

	/**
	 * Binds notes to cells by position, and notes past the third are ignored. A null or empty list
	 * returns at once and leaves the previous content. For example, two notes fill cells 0 and 1
	 * and make cell 2 INVISIBLE, so it still holds its width in the row.
	 */
	public void stuffContainer(List<Note> notes) {
		if (notes == null || notes.size() < 1)
			return;
		int length = notes.size();
		for (int i = 0; i < 3; i++) {
			ImageView view = mViews[i];
			ImageView bgView = mBgViews[i];
			ImageView viewVideo = mViewVideoIcons[i];
			// 上一次的图片请求
			ImageLoader.ImageContainer tag = mTags[i];

			RelativeLayout relativeLayout = mRelativeLayouts[i];
			if (i < length) {
				// 如果每个视图存在
				Note note = notes.get(i);
				// 存储信息
				bgView.setTag(note);
				// 判断视图是否可见
				if (view.getVisibility() != View.VISIBLE) {
					view.setVisibility(View.VISIBLE);
					relativeLayout.setVisibility(View.VISIBLE);
				}
				// Cancelling the old request keeps a late response for the previous note from
				// landing in this cell after it is rebound.
				if (tag != null) {
					tag.cancelRequest();
				}
				// 加载note图片
				tag = VolleyManager.loadImage(
						Util.adapterNoteUrl(note.getPhotoUrl(),
								1), VolleyManager
								.getImageListener(view,
										3));
				mTags[i] = tag;

				viewVideo.setVisibility(View.INVISIBLE );

			} else {
				// 如果不存在图片显示则全部设置为不可见状态
				if (view.getVisibility() != View.INVISIBLE) {
					view.setVisibility(View.INVISIBLE);
					relativeLayout.setVisibility(View.INVISIBLE);
				}
			}

		}
	}

	/**
	 * 每一个图片点击取Note的详细信息
	 */
	@Override
	public void onClick(View v) {
		// The tag is the Note that stuffContainer stored on this overlay.
		Note note = (Note) v.getTag();
		if (mListener != null) {
			MobclickAgent.onEvent(getContext(),  UMengUtil.addNewLabl("UMENG_EVENT_TIMELINE_PHOTO_DETAIL_TAPPED"));
			mListener.onClick(note);
		}
	}

	public void setClickListener(OnClickListener l) {
		this.mListener = l;
	}

	public interface OnClickListener {
		public void onClick(Note note);
	}
}
