/*
 * Shows a full-screen chooser of nine tag categories read from a raw JSON resource, laid out as a
 * 3 x 3 grid of icon tiles over a dimmed background. The tiles are built in the constructor and
 * start transparent. showFromPoint stacks them at one point and animates them out to their grid
 * cells with a staggered delay, while hiddenFromPoint pulls them back to a point and then hides
 * the view. Tapping a tile reports its categoryType through TagTypeSelectListener and fades the
 * whole view out, and tapping elsewhere collapses the grid. Both paths end with
 * categoryChooserHidden.
 */
package com.vellefen.brand.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.util.VellefenInterpolator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagTypeChooseView extends FrameLayout {

    /**
     * Parsed entries in file order. Tile i * 3 + j reads entry i * 3 + j, so the file must hold at
     * least nine objects.
     */
    public JSONArray categoryList;
    public TagTypeSelectListener typeCategorySelectListener;

    /**
     * Animation length in milliseconds for the background and for each tile.
     */
    private static final int duration = 450;
    private static final int imageWidth = Util.dpToPix(50);
    private FrameLayout blackBgLayout;
    /**
     * Tiles in row-major order, with index i * 3 + j for row i and column j. Both animation
     * methods index the list the same way and expect all nine tiles to be present.
     */
    public ArrayList<RelativeLayout> typeViews;

    public TagTypeChooseView(Context context) {
        super(context);
        layoutTypeView();
    }

    public TagTypeChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutTypeView();
    }

    public TagTypeChooseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutTypeView();
    }

    //布置所有类别视图
    public void layoutTypeView() {
        // The dimmed backdrop is added first so that the tiles added later draw on top of it. Its
        // alpha is animated separately from the tiles.
        blackBgLayout = new FrameLayout(getContext());
        blackBgLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(blackBgLayout);
        blackBgLayout.setBackgroundResource(R.color.pers60_black);
        String jsonStr = Util.jsonStringFromRawFile(VellefenPlusApplication.getAppContext(), R.raw.tag_type);
        // Any JSONException, whether from parsing or from a missing key or entry, prints the stack
        // trace and stops building at that point. typeViews then holds only the tiles made so far,
        // or stays null if the parse itself failed.
        try {
            categoryList = new JSONArray(jsonStr);
            typeViews = new ArrayList<>();

            int width = VellefenPlusApplication.requestScreenWidth();

            // Taps that reach this view outside the tile icons collapse the grid toward (width /
            // 2, width / 2). That point is the horizontal centre, at a height equal to half the
            // screen width.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hiddenFromPoint(width / 2, width / 2);
                }
            });
            int contentViewWidth = imageWidth;
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    // The nine entries are mapped row by row, so row i, column j uses entry i * 3
                    // + j.
                    final JSONObject object = categoryList.getJSONObject(i * 3 + j);
                    RelativeLayout categoryLayout = (RelativeLayout) inflate(getContext(), R.layout.view_type_catagory, null);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                    TextView text = (TextView) categoryLayout.findViewById(R.id.category_name);
                    text.setTextColor(Color.WHITE);
                    RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(contentViewWidth, contentViewWidth);
                    ImageView imageView = (ImageView) categoryLayout.findViewById(R.id.category_icon);
                    imageView.setTag(object);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONObject tag = (JSONObject) v.getTag();
                            if (typeCategorySelectListener != null)
                                try {
                                    // The reported type comes from the entry captured for this
                                    // tile.
                                    typeCategorySelectListener.categoryTypeSelect(TagTypeChooseView.this, object.getString("categoryType"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            // Fades the whole chooser, not just the tiles. This is why
                            // showFromPoint sets alpha back to 1 on the view itself.
                            ViewPropertyAnimator.animate(TagTypeChooseView.this).alpha(0.0f).setDuration(200);
                            // After the 200 ms fade the view becomes GONE and the listener is told
                            // it is hidden. new Handler() binds to the Looper of the calling
                            // thread, which here is the UI thread that handled the click.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    TagTypeChooseView.this.setVisibility(GONE);
                                    if (typeCategorySelectListener != null) {
                                        typeCategorySelectListener.categoryChooserHidden();
                                    }
                                }
                            }, 200);
                        }
                    });
                    imageView.setLayoutParams(imageParams);

                    text.setText(object.getString("categoryName"));
                    Context context = getContext().getApplicationContext();

                    int drawableId = Util.getDrawableIdFromName(object.getString("categoryIcon"), context);
                    Util.getColorIdFromName(object.getString("categoryBgColor"), context);
                    imageView.setBackgroundResource(drawableId);
                    addView(categoryLayout, layoutParams);

                    // Tiles start fully transparent, so nothing shows until showFromPoint fades
                    // them in.
                    ViewPropertyAnimator.animate(categoryLayout).alpha(0);
                    typeViews.add(categoryLayout);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves every tile so that its icon centre ends on (x, y), fading the tiles and the backdrop
     * out, and tile n starts after n * 25 ms. The visibility change is posted for 500 ms later and
     * only turns a VISIBLE view INVISIBLE, so a view that is already GONE stays GONE. The hidden
     * callback runs either way.
     */
    public void hiddenFromPoint(int x, int y) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TagTypeChooseView.this.getVisibility() == VISIBLE)
                    TagTypeChooseView.this.setVisibility(INVISIBLE);
                if (typeCategorySelectListener != null)
                    typeCategorySelectListener.categoryChooserHidden();
            }
        }, 500);
        ViewPropertyAnimator.animate(blackBgLayout).alpha(0.0f).setDuration(duration);
        int contentViewWidth = imageWidth;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                RelativeLayout view = typeViews.get(i * 3 + j);
                int time = duration;
                ViewPropertyAnimator.animate(view).setStartDelay((i * 3 + j) * 25).alpha(0.0f).setDuration(time).x(x - contentViewWidth / 2).y(y - contentViewWidth / 2);
            }
        }
    }

    public void showFromPoint(int x, int y) {
        setVisibility(VISIBLE);
        ViewPropertyAnimator.animate(this).alpha(1.0f);
        ViewPropertyAnimator.animate(blackBgLayout).alpha(1.0f).setDuration(duration);
        // The width left after a 50 dp inset and three icons is split into three gaps, and each
        // row and column starts half a gap in. With a 1080 px width, dpToPix(50) = 150,
        // dpToPix(25) = 75 and a 150 px icon, margin = (1080 - 150 - 450) / 3 = 160, so the
        // columns start at x = 155, 465 and 775, leaving 155 px on both sides.
        int margin = (VellefenPlusApplication.requestScreenWidth() - Util.dpToPix(50) - imageWidth * 3) / 3;
        int contentViewWidth = imageWidth;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                RelativeLayout view = typeViews.get(i * 3 + j);
                // Each tile jumps to the start point, with its icon centred on (x, y), before
                // animating out, so every show starts from the given point.
                view.setX(x - contentViewWidth / 2);
                view.setY(y - contentViewWidth / 2);
                int time = duration;
                // The start is staggered by 25 ms per tile index, so the last of the nine tiles
                // starts at 200 ms and ends at 650 ms.
                ViewPropertyAnimator.animate(view).setStartDelay((i * 3 + j) * 25).alpha(1.0f).setDuration(time)
                        .x(Util.dpToPix(25) + margin / 2 + j * contentViewWidth + margin * j)
                        .y(Util.dpToPix(10) + margin / 2 + i * contentViewWidth + margin * i)
                        .setInterpolator(new VellefenInterpolator("BackMiniEaseOut"));
            }
        }
    }


    /**
     * categoryTypeSelect receives the chooser and the chosen entry's categoryType.
     * categoryChooserHidden is called once the delay on either hide path has passed.
     */
    public interface TagTypeSelectListener {
        public void categoryTypeSelect(TagTypeChooseView node, String type);

        public void categoryChooserHidden();
    }
}
