/*
 * Positions a tag label around a point on an image, keeping the point both in pixels and as
 * fractions of the container size. The direction from PlusTag picks on which side of the point the
 * label is laid out (0 left-top, 1 right-top, 2 right-bottom, 3 left-bottom), and static helpers
 * convert between the point and the label bounds. setDragLayout must run before setDirection,
 * setTag, processDirection or processTagContent, since these update the views it looks up.
 * Listeners can subscribe to a "lastModify" change, and equality goes by tag id.
 */
package com.vellefen.brand.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellefen.brand.R;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.json.JSONObject;

public class DragModel extends PlusTag implements Comparable<DragModel> {

	/**
	 * Dot radius in dp; scaled by density and rounded, it is the offset between the point and the
	 * label corner.
	 */
	public static final int DOT_REDIUS = 7;
	
	/**
	 * Pixel position inside the container; 0 counts as not yet derived by getPointX and getPointY.
	 */
	private int pointX;
	private int pointY;
	
	/**
	 * Container size in pixels, used to convert between the pixel point and the relative
	 * coordinates.
	 */
	public int containerWidth;
	public int containerHeight;

	private transient RelativeLayout dragLayout;
	private transient RelativeLayout.LayoutParams lp;
	
	public transient TextView textView_LT;
	private transient TextView textView_LB;
	private transient TextView textView_RT;
	private transient TextView textView_RB;
	private transient ImageView drag_point;
	private static final long serialVersionUID = 6970216510768743729L;
	/** 标记这个Tag的属性是否修改过 */
	private transient boolean lastModify = false;

	/**
	 * used for positive changed type notify.
	 */
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	public DragModel() {
		super();
	}

	public DragModel(JSONObject object) {
		super(object);
	}

	public RelativeLayout.LayoutParams getLp() {
		return lp;
	}

	public void setLp(RelativeLayout.LayoutParams lp) {
		this.lp = lp;
	}

	public DragModel(int containerWidth, int containerHeight) {
		this();
		this.containerWidth = containerWidth;
		this.containerHeight = containerHeight;
	}

	/**
	 * When either relative coordinate is 0, both are recomputed from the pixel point over the
	 * container size, so the container size must be set. Example: pointX 270 in width 540 gives
	 * 0.5.
	 */
	public float[] calculateRelative() {
		if (getX() == 0 || getY() == 0) {
			setX((float) pointX / containerWidth);
			setY((float) pointY / containerHeight);
		}
		return new float[] { getX(), getY() };
	}

	/**
	 * Returns left, top, right, bottom. At density 2 the pad is 7 * 2 + .5 truncated to 14; for
	 * direction 0, pointX 300 and width 200, left is 300 - 200 + 14 = 114 and right 314, so the
	 * point sits 14 pixels inside the right edge. Directions outside 0 to 3 place the bounds at
	 * 0,0.
	 */
	public static int[] transferPoint2Layout(int pointX, int pointY, int direction, int width, int height, float density) {

		int pad = (int) (DOT_REDIUS * density + .5f);
		int lp_x = 0;
		int lp_y = 0;
		if (direction == 0) {
			// left - top
			lp_x = pointX - width + pad;
			lp_y = pointY - height + pad;
		} else if (direction == 1) {
			// right - top
			lp_x = pointX - pad;
			lp_y = pointY - height + pad;
		} else if (direction == 3) {
			// left - bottom
			lp_x = pointX - width + pad;
			lp_y = pointY - pad;
		} else if (direction == 2) {
			// right - bottom
			lp_x = pointX - pad;
			lp_y = pointY - pad;
		}
		return new int[] { lp_x, lp_y, lp_x + width, lp_y + height };
	}

	/**
	 * Inverse of transferPoint2Layout, returning only the point: with the same numbers, 114 + 200
	 * - 14 = 300.
	 */
	public static int[] transferLayout2Point(int layoutX, int layoutY, int direction, int width, int height, float density) {

		int pad = (int) (DOT_REDIUS * density + .5f);
		int lp_x = 0;
		int lp_y = 0;

		if (direction == 0) {
			// left - top
			lp_x = layoutX + width - pad;
			lp_y = layoutY + height - pad;
		} else if (direction == 1) {
			// right - top
			lp_x = layoutX + pad;
			lp_y = layoutY + height - pad;
		} else if (direction == 3) {
			// left - bottom
			lp_x = layoutX + width - pad;
			lp_y = layoutY + pad;
		} else if (direction == 2) {
			// right - bottom
			lp_x = layoutX + pad;
			lp_y = layoutY + pad;
		}
		return new int[] { lp_x, lp_y, };
	}

	/**
	 * 根据布局方向参数设置布局,调用此方法前必须调用setDragLayout
	 */
	public int[] nextDirection(int width, int height, float density) {
		// The step flips the label sideways: 0 plus 1 gives 1, 1 plus 3 gives 0, 3 plus 3 gives 2,
		// 2 plus 1 gives 3; any other stored value gets step 0.
		int direction;
		if (directionLeftTop()) {
			direction = 1;
		} else if (directionRightTop()) {
			direction = 3;
		} else if (directionLeftBottom()) {
			direction = 3;
		} else if (directionRightBottom()) {
			direction = 1;
		} else {
			direction = 0;
		}
		return nextDirection(width, height, density, direction);
	}

	/**
	 * 根据布局方向参数设置布局,调用此方法前必须调用setDragLayout
	 */
	public int[] nextDirection(int width, int height, float density, int nextDirection) {

		// setDirection also refreshes the views. The fields are read directly, so a point the
		// getters have not derived yet counts as 0.
		nextDirection = (getDirection() + nextDirection) % 4;
		setDirection(nextDirection);
		return transferPoint2Layout(pointX, pointY, nextDirection, width, height, density);
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public int getPointX() {
		// Derives the pixel position from the relative X once a width is known and caches it; a
		// stored 0 always triggers this.
		if (pointX == 0 && containerWidth != 0) {
			pointX = (int) (getX() * containerWidth);
		}
		return pointX;
	}

	public void setPointX(int pointX) {
		this.pointX = pointX;
	}

	public int getPointY() {
		if (pointY == 0 && containerHeight != 0) {
			pointY = (int) (getY() * containerHeight);
		}
		return pointY;
	}

	public boolean directionLeftTop() {
		return getDirection() == 0;
	}

	public boolean directionLeftBottom() {
		return getDirection() == 3;
	}

	public boolean directionRightTop() {
		return getDirection() == 1;
	}
	
	public boolean directionRightBottom() {
		return getDirection() == 2;
	}

	public void setPointY(int pointY) {
		this.pointY = pointY;
	}

	public void setDragLayout(RelativeLayout dragLayout) {
		this.dragLayout = dragLayout;
		textView_LT = (TextView) dragLayout.findViewById(R.id.drag_text_left_1);
		textView_LB = (TextView) dragLayout.findViewById(R.id.drag_text_left_2);
		textView_RT = (TextView) dragLayout.findViewById(R.id.drag_text_right_1);
		textView_RB = (TextView) dragLayout.findViewById(R.id.drag_text_right_2);
		drag_point = (ImageView) dragLayout.findViewById(R.id.drag_point);
	}

	@Override
	public void setDirection(int direction) {
		// Stored modulo 4 before the views are refreshed.
		super.setDirection(direction%4);
		processDirection();
	}

	/**
	 * Needs the views from setDragLayout. The point's BELOW and RIGHT_OF rules are cleared, then
	 * set for the direction; direction 2 sets none. Only the current direction's label stays visible.
	 */
	public void processDirection() {
		RelativeLayout.LayoutParams drag_lp = (RelativeLayout.LayoutParams) drag_point.getLayoutParams();
		// An anchor of 0 removes the rule, so rules from the previous direction do not remain.
		drag_lp.addRule(RelativeLayout.BELOW, 0);
		drag_lp.addRule(RelativeLayout.RIGHT_OF, 0);
		if (directionLeftTop()) {
			// left - top
			drag_lp.addRule(RelativeLayout.BELOW, textView_LT.getId());
			drag_lp.addRule(RelativeLayout.RIGHT_OF, textView_LT.getId());
		} else if (directionRightTop()) {
			// right - top
			drag_lp.addRule(RelativeLayout.BELOW, textView_RT.getId());
		} else if (directionLeftBottom()) {
			// left - bottom
			drag_lp.addRule(RelativeLayout.RIGHT_OF, textView_LB.getId());
		}
		// Only the current direction's label is shown; the others are GONE and take no space.
		textView_LT.setVisibility(directionLeftTop() ? View.VISIBLE : View.GONE);
		textView_LB.setVisibility(directionLeftBottom() ? View.VISIBLE : View.GONE);
		textView_RT.setVisibility(directionRightTop() ? View.VISIBLE : View.GONE);
		textView_RB.setVisibility(directionRightBottom() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setTag(String tagString) {
		super.setTag(tagString);
		processTagContent();
	}
	
	/**
	 * All four labels get the same text, so a direction change only switches visibility.
	 */
	public void processTagContent() {
		String tagString = this.getTag();
		textView_LT.setText(tagString);
		textView_LB.setText(tagString);
		textView_RT.setText(tagString);
		textView_RB.setText(tagString);
	}

	/**
	 * 判断该tag是否存在监听器，true存在，否则false
	 */
	public boolean hasPropertyChangeListener() {
		return propertyChangeSupport.hasListeners("lastModify");
	}

	/**
	 * 增加对本对象的属性监听器，监听实现类需实现PropertyChangeListener
	 * 
	 * @param listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener("lastModify", listener);
	}

	/**
	 * 移除对本对象的属性监听器，监听实现类需实现PropertyChangeListener
	 * 
	 * @param listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener("lastModify", listener);
	}

	/**
	 * 通知自身属性变更
	 */
	public void firePropertyChange() {
		// The old value is lastModify and the new one true; PropertyChangeSupport notifies only
		// when they differ.
		propertyChangeSupport.firePropertyChange("lastModify", lastModify, true);
	}

	@Override
	public int compareTo(DragModel another) {
		// Gives 0 for the same tag id and -1 otherwise, including null.
		if (another == null || this.tagId != another.getTag_id())
			return -1;
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		// Equality rests on tagId alone.
		if (o == null )
			return false;
		if (this.tagId != ((DragModel) o).tagId)
			return false;
		return true;
	}
}
