/*
 * Stacks two GridViews, each under a header text, and lets the user move ChannelInfo items within
 * one grid and between the two. dispatchTouchEvent records each press and maps it to a grid and
 * cell through Position2Grid. A GestureDetector turns a confirmed single tap into moving that item
 * to the end of the other grid, and a long press into a translucent copy of the cell floating in
 * the window. Move events then drag that copy, reorder items in the same grid or place a
 * placeholder in the other grid, and the up or cancel event commits the drop. setAdapter has to
 * run before touches arrive, because the touch path reads both adapters.
 */
package com.vellefen.brand.widget.draggrid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellefen.brand.R;
import com.vellefen.brand.bean.ChannelInfo;
import com.vellefen.brand.util.Util;

import java.util.ArrayList;
import java.util.List;

public class WDragGridView extends RelativeLayout {

    private static final String TAG = WDragGridView.class.getSimpleName();
    /**
     * Press point in this view's coordinates, kept for the tap handler and the floating copy.
     */
    private int mDownX;
    private int mDownY;
    /**
     * Screen y of the pressed grid's top edge; added to grid-relative y to place the floating
     * copy.
     */
    private int mOffset2Top;
    /**
     * Screen x of this view's left edge.
     */
    private int mOffset2Left;
    /**
     * Cell index of the dragged item; it follows the item as it is reordered, and is -1 when the
     * press missed both grids.
     */
    private int mDragPosition;
    /*
     * //手指点击位置相对于view的左边的偏移量
     */
    private int mPoint2ItemLeft;

    /*
     * //手指点击位置相对于view的顶边的偏移量
    */
    private int mPoint2ItemTop;
    /**
     * Subtracted when placing the floating copy and added back when reading its position on
     * release.
     */
    private int mStatusHeight;

    private ImageView mDragImageView; //用于拖动时显示的镜像，实际是一个ImageView

    private Bitmap mDragBitmap; //截屏

    private Vibrator mVibrator; //震动器

    private WindowManager mWindowManager; //窗口管理者

    private WindowManager.LayoutParams mWindowLayoutParams; //窗口的布局样式

    private int mNumColumns;

    private int mColumnWidth;

    private int mColumnHeight;

    private int mHorizontalSpacing;

    private int mVerticalSpacing;

    /**
     * Cell under the finger at the last move, or -1 when there is none; onDragRelease reads it.
     */
    private int hoverPosition;


    private GridView mGridViewChoosed;
    private GridView mGridViewUnchoosed;
    private TextView textUnchoosed;
    private TextView textChoosed;
    private TextView mChooseNone;
    private TextView mUnChooseNone;

    private GestureDetector gestureDetector;

    /**
     * True while a placeholder sits in the other grid awaiting a cross-grid drop.
     */
    private boolean mExchangeGrid;

    private WDragAdapter mChoosedAdapter;
    private WDragAdapter mUnchoosedAdapter;
    private View mStartDragItemView;

    /**
     * Set only on ACTION_DOWN, so it names the pressed grid for the whole gesture and decides what
     * the getDrag and getOppose helpers return.
     */
    private ClickArea clickArea;

    private enum ClickArea {GridChoose, GridUnchoose, None}

    /**
     * Sets up the grids through the AttributeSet constructor, with no attributes.
     */
    public WDragGridView(Context context) {
        this(context, null);
    }

    public WDragGridView(Context context, AttributeSet attrs) {
        // The layout is inflated before init, because init finds the grids and headers by id.
        super(context, attrs);

        LayoutInflater layout = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout.inflate(R.layout.drag_grid_view, this);

        init();
    }

    public void setAdapter(WDragAdapter choosedAdapter, WDragAdapter unChoosedAdapter) {
        this.mChoosedAdapter = choosedAdapter;
        this.mUnchoosedAdapter = unChoosedAdapter;
        this.mGridViewChoosed.setAdapter(choosedAdapter);
        this.mGridViewUnchoosed.setAdapter(unChoosedAdapter);
        // Each empty grid shows its own hint.
        if (mChoosedAdapter.getCount() == 0) {
            mChooseNone.setVisibility(VISIBLE);
        }
        if (mUnchoosedAdapter.getCount() == 0) {
            mUnChooseNone.setVisibility(VISIBLE);
        }
        // From here on, each adapter's refresh toggles its own grid's empty hint.
        mChoosedAdapter.setOnEmptyListener(new OnEmptyListener() {
            @Override
            public void onEmpty() {
                mChooseNone.setVisibility(View.VISIBLE);
            }

            @Override
            public void onUnEmpty() {
                mChooseNone.setVisibility(View.INVISIBLE);
            }
        });
        mUnchoosedAdapter.setOnEmptyListener(new OnEmptyListener() {
            @Override
            public void onEmpty() {
                mUnChooseNone.setVisibility(View.VISIBLE);
            }

            @Override
            public void onUnEmpty() {
                mUnChooseNone.setVisibility(View.INVISIBLE);
            }
        });
        autoFit();
    }

    public void init() {
        mVibrator = (Vibrator) getContext().getSystemService(
                Context.VIBRATOR_SERVICE);
        mWindowManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        mStatusHeight = getStatusHeight(getContext());

        gridViewMeasure();
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    private void gridViewMeasure() {
        mNumColumns = 4;
        mHorizontalSpacing = Util.dpToPix(10);
        // Four columns share the screen width less three gaps: with a width of 1080 and spacing of
        // 30 px, (1080 - 90) / 4 = 247 after integer division.
        mColumnWidth = (getScreenWidth() - (mNumColumns - 1) * mHorizontalSpacing) / mNumColumns;
        mColumnHeight = Util.dpToPix(90);

        mGridViewChoosed = (GridView) findViewById(R.id.drag_grid_choosed);
        mGridViewChoosed.setColumnWidth(mColumnWidth);
        mGridViewChoosed.setNumColumns(mNumColumns);
        mGridViewChoosed.setHorizontalSpacing(mHorizontalSpacing);
        // mVerticalSpacing is not assigned anywhere, so it keeps its default of 0.
        mGridViewChoosed.setVerticalSpacing(mVerticalSpacing);

        mGridViewUnchoosed = (GridView) findViewById(R.id.drag_grid_unchoosed);
        mGridViewUnchoosed.setColumnWidth(mColumnWidth);
        mGridViewUnchoosed.setNumColumns(mNumColumns);
        mGridViewUnchoosed.setHorizontalSpacing(mHorizontalSpacing);
        mGridViewUnchoosed.setVerticalSpacing(mVerticalSpacing);

        // Transparent selectors keep the grids from drawing a press highlight.
        mGridViewUnchoosed.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridViewChoosed.setSelector(new ColorDrawable(Color.TRANSPARENT));

        textChoosed = (TextView) findViewById(R.id.text_choose);
        textUnchoosed = (TextView) findViewById(R.id.text_unchoose);
        mChooseNone = (TextView) findViewById(R.id.choose_field_none);
        mUnChooseNone = (TextView) findViewById(R.id.unchoose_field_none);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The detector is fed every event first, so it sees the whole sequence even when this
        // method returns early.
        gestureDetector.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) ev.getX();
                mDownY = (int) ev.getY();

                Position2Grid position2Grid = new Position2Grid().invoke(mDownX, mDownY);

                mDragPosition = position2Grid.position;
                clickArea = position2Grid.clickArea;

                // A press outside both grids sets up no drag; the event is passed on as usual.
                if (clickArea == ClickArea.None) {
                    return super.dispatchTouchEvent(ev);
                }

                GridView gridViewOnClick = getDragGridView();
                // getRawX minus getX gives this view's left edge on screen, and the same on y
                // gives its top.
                mOffset2Left = (int) (ev.getRawX() - mDownX);
                int viewTop = (int) (ev.getRawY() - mDownY);

                // The grid's screen top is this view's top plus the headers above it and, for the
                // lower grid, the upper grid too.
                if (clickArea == ClickArea.GridChoose) {
                    mOffset2Top = textChoosed.getHeight() + viewTop;
                } else {
                    mOffset2Top = textChoosed.getHeight() + viewTop + textUnchoosed.getHeight() + mGridViewChoosed.getHeight();
                }

                // getChildAt counts only visible children, so the first visible position is
                // subtracted: position 9 with 4 first visible gives child 5.
                mStartDragItemView = gridViewOnClick.getChildAt(mDragPosition
                        - gridViewOnClick.getFirstVisiblePosition());

                // Offset of the finger inside the pressed cell, kept so the floating copy stays
                // under the same spot.
                mPoint2ItemLeft = mDownX - mStartDragItemView.getLeft();
                mPoint2ItemTop = mDownY - mStartDragItemView.getTop();
                // 获取DragItemView的缓存，并停止该View的缓存
                mStartDragItemView.setDrawingCacheEnabled(true);
                mDragBitmap = Bitmap
                        .createBitmap(mStartDragItemView
                                .getDrawingCache());
                mStartDragItemView.destroyDrawingCache();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The original cell is shown again before the drop is committed.
                if (mStartDragItemView != null) {
                    mStartDragItemView.setVisibility(VISIBLE);
                    mStartDragItemView = null;
                }

                onDragRelease();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                onDragItem(moveX, moveY);
                break;
            default:
                break;
        }

        // Every event is still passed on to the children.
        return super.dispatchTouchEvent(ev);
    }

    private GestureDetector.OnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    WLogUtil.d("单击");

                    // Resolves the point recorded on ACTION_DOWN rather than reading e.
                    Position2Grid position2Grid = new Position2Grid().invoke(mDownX, mDownY);
                    if (position2Grid.clickArea == ClickArea.None) {
                        return false;
                    }
                    // The item leaves its grid and is appended to the other; both adapters are
                    // refreshed so both grids redraw and update their empty hints, and autoFit
                    // resizes them.
                    ChannelInfo item = getDragAdater().dragOutItem(position2Grid.position);
                    getOpposeAdater().addItem(item);
                    getDragAdater().notifyDataSetChanged();
                    getOpposeAdater().notifyDataSetChanged();
                    autoFit();
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    WLogUtil.d("长按");

                    // From here on mDragImageView is non-null, and only then do move and release
                    // events act.
                    if (clickArea == ClickArea.None) {
                        return;
                    }
                    mVibrator.vibrate(50);
                    mStartDragItemView.setVisibility(View.INVISIBLE);
                    createDragImage(mDragBitmap, mDownX, mDownY);
                }
            };

    /**
     * These four choose by clickArea: the pressed grid or its adapter, or else the other one.
     */
    private GridView getDragGridView() {
        return clickArea == ClickArea.GridChoose ? mGridViewChoosed : mGridViewUnchoosed;
    }

    private GridView getOpposeGridView() {
        return clickArea == ClickArea.GridChoose ? mGridViewUnchoosed : mGridViewChoosed;
    }

    private WDragAdapter getDragAdater() {
        return clickArea == ClickArea.GridChoose ? mChoosedAdapter : mUnchoosedAdapter;
    }

    private WDragAdapter getOpposeAdater() {
        return clickArea == ClickArea.GridChoose ? mUnchoosedAdapter : mChoosedAdapter;
    }


    /**
     * 创建拖动的镜像；
     *
     * @param x
     * @param y
     * @param bitmap
     */
    private void createDragImage(Bitmap bitmap, int x, int y) {
        mWindowLayoutParams = new WindowManager.LayoutParams();
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT; // 图片之外的其他地方透明
        mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Cell origin in screen terms: a press at x 130 in a cell starting at 100 gives
        // mPoint2ItemLeft 30, and with this view's left at 20 the copy sits at 130 - 30 + 20 =
        // 120.
        mWindowLayoutParams.x = x - mPoint2ItemLeft + mOffset2Left;
        mWindowLayoutParams.y = y - mPoint2ItemTop + mOffset2Top - mStatusHeight;

        mWindowLayoutParams.alpha = 0.55f; // 透明度
        mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not touchable and not focusable, so touches keep reaching this view while the copy
        // floats above it.
        mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        mDragImageView = new ImageView(getContext());
        mDragImageView.setImageBitmap(bitmap);
        mWindowManager.addView(mDragImageView, mWindowLayoutParams);
    }


    /**
     * 删除移动的镜像
     */
    public void removeDragingImageIfExist() {
        if (mDragImageView != null) {
            mWindowManager.removeView(mDragImageView);
            mDragImageView = null;
        }
    }


    /**
     * 停止拖放；我们需要的数据在手指离开屏幕的时候就获取到；
     */
    private void onDragRelease() {
        if (mDragImageView != null) {

            // Undoes the placement formula to recover the last finger point in this view's
            // coordinates, as onDragItem received it.
            int moveX = mWindowLayoutParams.x - mOffset2Left + mPoint2ItemLeft;
            int moveY = mWindowLayoutParams.y + mStatusHeight - mOffset2Top + mPoint2ItemTop;
            removeDragingImageIfExist();

            // -1 means the last move was not over a cell. If the drag point is over the other grid's
            // rectangle, the item is appended there. Any placeholder is then dropped.
            if (hoverPosition == -1) {
                boolean stillExchange = false;
                if (hoverOnGrid(mGridViewChoosed, moveX, moveY) && getDragGridView() == mGridViewUnchoosed) {
                    stillExchange = true;
                }
                if (hoverOnGrid(mGridViewUnchoosed, moveX, moveY) && getDragGridView() == mGridViewChoosed) {
                    stillExchange = true;
                }
                if (stillExchange) {
                    ChannelInfo dragItem = getDragAdater().dragOutItem(mDragPosition);
                    getOpposeAdater().dragInItem(getOpposeAdater().getCount(), dragItem);
                }
                mExchangeGrid = false;
                // removeHide also refreshes that adapter.
                getOpposeAdater().removeHide();

            }

            // Still true only when the last move was over a cell of the other grid, since a move
            // back over the pressed grid and the -1 case above both clear it; the item then takes
            // the placeholder's slot.
            if (mExchangeGrid) {
                WLogUtil.d(mExchangeGrid + " - " + hoverPosition);

                ChannelInfo dragItem = getDragAdater().dragOutItem(mDragPosition);
                getOpposeAdater().dragInItem(hoverPosition, dragItem);
                WLogUtil.d("dragIn mDragPosition - " + mDragPosition);

                mExchangeGrid = false;
            }

            // Clearing the hide markers refreshes both adapters, which redraws both grids and
            // updates the empty hints after the moves above.
            getDragAdater().setHideItem(-1);
            getOpposeAdater().setHideItem(-1);
            autoFit();
        }
    }

    private void autoFit() {
        // Rows are (count - 1) / columns + 1: 9 items in 4 columns give 8 / 4 + 1 = 3 rows, and 0
        // items give -1 / 4 + 1 = 1, so an empty grid keeps one row.
        mGridViewChoosed.getLayoutParams().height = ((mChoosedAdapter.getCount() - 1) / mNumColumns + 1) * mColumnHeight;
        mGridViewUnchoosed.getLayoutParams().height = ((mUnchoosedAdapter.getCount() - 1) / mNumColumns + 1) * mColumnHeight;
    }

    public int getFitHeight() {
        // Uses the heights set by autoFit; the header heights read 0 until layout has run.
        int height = textChoosed.getHeight() + textUnchoosed.getHeight() +
                mGridViewChoosed.getLayoutParams().height + mGridViewUnchoosed.getLayoutParams().height;
        return height;
    }

    /**
     * 拖动item，在里面实现了item镜像的位置更新以及item的相互交换
     */
    private void onDragItem(int moveX, int moveY) {
        if (mDragImageView != null) {
            mWindowLayoutParams.x = moveX - mPoint2ItemLeft + mOffset2Left;
            mWindowLayoutParams.y = moveY - mPoint2ItemTop + mOffset2Top - mStatusHeight;
            mWindowManager.updateViewLayout(mDragImageView, mWindowLayoutParams); // 更新镜像的位置

            Position2Grid position2Grid = new Position2Grid().invoke(moveX, moveY);
            hoverPosition = position2Grid.position;

            ClickArea hoverArea = position2Grid.clickArea;

            // Back over the pressed grid after hovering the other one: the placeholder is taken
            // out of the other grid.
            if (clickArea == hoverArea && mExchangeGrid) {
                getOpposeAdater().removeHide();
                mExchangeGrid = false;
            }

            // Nothing happens while the finger stays over the item's own cell.
            if (hoverPosition != mDragPosition || clickArea != hoverArea) {
                if (hoverPosition == -1) {
                    // Over a gap or outside both grids: the placeholder, if any, stays where it
                    // is.
                    return;
                }

                WLogUtil.d("area " + hoverArea + " position " + hoverPosition);
                //在同一个areadrag
                if (clickArea == hoverArea) {
                    if (mExchangeGrid) {
                        getOpposeAdater().removeHide();
                        mExchangeGrid = false;
                    }
                    WDragAdapter adapter = getDragAdater();
                    // Moves the item to the hovered cell and hides it there, so it stays invisible
                    // under the floating copy while mDragPosition follows it.
                    adapter.reorderItems(mDragPosition, hoverPosition);
                    adapter.setHideItem(hoverPosition);
                    mDragPosition = hoverPosition;
                } else {
                    // Only the placeholder moves into the other grid; the dragged item stays in
                    // its own grid until release.
                    mExchangeGrid = true;
                    getOpposeAdater().hoverItems(hoverPosition);
                    getOpposeAdater().notifyDataSetChanged();
                }
            }
        }
    }

    public boolean hoverOnGrid(GridView gridView, int mDownX, int mDownY) {
        Rect mHitRect = new Rect();
        // getHitRect gives bounds in the parent's coordinates.
        gridView.getHitRect(mHitRect);
        return mHitRect.contains(mDownX, mDownY);
    }

    public int getScreenWidth() {
        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        return mDisplayMetrics.widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        return mDisplayMetrics.heightPixels;
    }

    public List<ChannelInfo> getChannelInfos() {
        List<ChannelInfo> result = new ArrayList<>();
        // Stamps type 1 on the upper grid's items and 2 on the lower grid's, changing the
        // adapters' own items in place.
        for (ChannelInfo channelInfo:mChoosedAdapter.getAllItems()) {
            channelInfo.type = 1;
            result.add(channelInfo);
        }
        for (ChannelInfo channelInfo:mUnchoosedAdapter.getAllItems()) {
            channelInfo.type = 2;
            result.add(channelInfo);
        }

        return result;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusHeight(Context context) {
        int statusHeight = 0;
        Rect visibleFrame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        statusHeight = visibleFrame.top;
        // When the visible frame starts at 0, the height is read by reflection from the platform's
        // internal dimen; if that fails, 0 is returned.
        if (0 == statusHeight) {
            Class<?> dimenClass;
            try {
                dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimenInstance = dimenClass.newInstance();
                int statusBarHeightId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenInstance).toString());
                statusHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }

    /**
     * Maps a point in this view's coordinates to a grid and cell, assuming the upper header, upper
     * grid, lower header and lower grid are stacked from the top and x is shared. With 50 px
     * headers and a 180 px upper grid, y 300 gives 250, misses the upper grid, and then 250 - 180
     * - 50 = 20 inside the lower grid.
     */
    private class Position2Grid {
        ClickArea clickArea;
        int position;

        private Position2Grid(ClickArea clickArea, int position) {
            this.clickArea = clickArea;
            this.position = position;
        }

        /**
         * Used only to call invoke, which returns a new instance and leaves this one empty.
         */
        public Position2Grid() {
        }

        public Position2Grid invoke(int mDownX, int mDownY) {
            int relativeY = mDownY - textChoosed.getHeight();
            Position2Grid grid;
            // At or above the bottom of the first header: no grid.
            if (relativeY <= 0) {
                grid = new Position2Grid(ClickArea.None, -1);
            } else {
                int position = mGridViewChoosed.pointToPosition(mDownX, relativeY);
                if (position != -1) {
                    WLogUtil.d("点击的是第一个grid" + position);
                    grid = new Position2Grid(ClickArea.GridChoose, position);
                } else {
                    int unchoosedY = relativeY - mGridViewChoosed.getHeight() - textUnchoosed.getHeight();
                    // In the lower header: no grid.
                    if (unchoosedY <= 0) {
                        grid = new Position2Grid(ClickArea.None, -1);
                    } else {
                        position = mGridViewUnchoosed.pointToPosition(mDownX, unchoosedY);
                        if (position != -1) {
                            WLogUtil.d("点击的是第二个grid" + position);
                            grid = new Position2Grid(ClickArea.GridUnchoose, position);
                        } else {
                            grid = new Position2Grid(ClickArea.None, -1);
                        }
                    }
                }
            }
            return grid;
        }
    }
}
