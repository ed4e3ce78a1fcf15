/*
 * Lets the user pin up to five text tags onto a square photo, then snapshots the tagged photo and
 * hands the tags to EditNoteActivity. onCreate sizes the image and container to the screen width
 * and starts a location lookup whose city and country become optional extra tags. A tap on empty
 * container space drops a dot and opens the category chooser, which launches TagSearchActivity.
 * onActivityResult then places the chosen tag directly or first creates it on the server. lpMap,
 * keyed by tag view id, is the shared state that the drag, tap-to-delete, long-press and OK
 * handlers all read. The OK button validates the count, stores everything in the SendNote
 * singleton, and finishes this screen when the editor reports success.
 */
package com.vellefen.brand.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.R;
import com.vellefen.brand.SendNote;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestInterface;
import com.vellefen.brand.api.UIRequestResponse;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.bean.Category;
import com.vellefen.brand.bean.DragModel;
import com.vellefen.brand.bean.PlusTag;
import com.vellefen.brand.db.DBManager;
import com.vellefen.brand.util.CONSTANT;
import com.vellefen.brand.util.GaodeLocationManager;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.TagTypeChooseView;
import com.vellefen.brand.view.YesOrNoDialog;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tag views live in base_layout as RelativeLayout children positioned by leftMargin/topMargin, and
 * each is backed by a DragModel holding its anchor point and direction.
 */
public class TagDragActivity extends BaseActivity {
    protected static final int ERROR = 505;
    private RelativeLayout base_layout;
    private ImageView base_image;
    private TagTypeChooseView categoryChooseView;
    // container's height and its width should be equal
    private int containerHeight;
    /**
     * Set to the screen width in onCreate only when a photo path is supplied; otherwise both
     * container sizes stay 0.
     */
    private int containerWidth;
    /**
     * The tag view most recently touched, recorded by dragTouchListener and read by the tap and
     * long-press handlers, which act on it rather than on their MotionEvent; cleared after a
     * delete.
     */
    private View currentTouchView;

    /**
     * Holds only tags that have finished their first layout pass, because entries are added inside
     * the global layout callback. Its size is the tag count used by the OK and add-tag limits.
     */
    Map<Integer, DragModel> lpMap = new HashMap<Integer, DragModel>();

    /**
     * Touch-down offset in screen coordinates: the touch position inside the tag plus the
     * container's screen origin. Subtracting it from later raw coordinates yields the tag's new
     * top-left in container coordinates; _right plays this role for the vertical axis.
     */
    int _left = 0;
    int _right = 0;

    private View okBtn;
    private View closeBtn;
    private String imagePath;
    /**
     * Raw screen coordinates of the latest event and of the touch-down; onLongPress compares them
     * to tell a still press from a drag.
     */
    private int _currentTapX;
    private int _currentTapY;
    private int _firstTapX;
    private int _firstTapY;
    private GestureDetector gestureDetector;
    private float density;
    /**
     * Set by LongClickOnTag so the rest of that gesture does not also drag the tag; cleared on
     * ACTION_UP.
     */
    private boolean isLongClick;
    /**
     * Read from the launching intent and passed unchanged to EditNoteActivity.
     */
    private boolean isImmediateSend = false;
    private RelativeLayout drag_location;
    private ImageView drag_location_checkbox;//是否显示位置信息
    private TextView drag_location_name;//位置信息显示
    public static final String TAGS = "tags";
    public static final String TAG_ID = "tag_id";
    /**
     * Request code for TagSearchActivity, distinguished from PUBLISH_REQUEST_CODE in
     * onActivityResult.
     */
    public static final int PUBLISH_REQUEST_TAG_SEARCH = 221324;

    private final static int PUBLISH_REQUEST_CODE = 1;
    /**
     * Upper bound on placed tags, checked both when tapping the container and when pressing OK.
     */
    private final static int TAG_SIZE = 5;
    /**
     * Incremented for every inflated tag and never decremented, so view ids built from it stay
     * unique even after tags are deleted.
     */
    private int count = 0;

    private Set<String> typeSet = new HashSet<String>();
    private GaodeLocationManager gaodeManager;
    /**
     * The dot marking the pending tap; removed when the category chooser hides.
     */
    private ImageView tempImageView;
    /**
     * Tap position in container coordinates, sent to TagSearchActivity and used to animate the
     * chooser closed.
     */
    private int tempX;
    private int tempY;
    private MediaPlayer mMediaPlayer;
    /**
     * Filled asynchronously by requestCreateTag from the location lookup; attached on OK only when
     * the location switch is on, and left null if the lookup or creation fails.
     */
    private PlusTag locationCityTag;
    private PlusTag locationCountryTag;
    private static final String SHAREP_LOCATION = "sharePerference_location";//是否定位的键值
    private static final String LOCATION_COUNTRY = "LOCATION_COUNTRY";
    private static final String LOCATION_CITY = "LOCATION_CITY";
    private static final String PINCO_VIDEO_APPEARED = "PINCO_VIDEO_APPEARED";
    /**
     * Defaults to true when no preference has been saved yet; persisted on every toggle.
     */
    private boolean dragLocationChecked;//是否定位跟随状态
    private SharedPreferences sharedPreferences;

    /**
     * apply the given position to the tag layout and its layout parameters
     *
     * @param lp which has calculated
     * @param position calculated position
     * @param dragLayout current layout
     *
     */
    private void updateByPosition(RelativeLayout.LayoutParams lp,
            int[] position, RelativeLayout dragLayout) {
        // The position array is ordered left, top, right, bottom, as produced by
        // DragModel.transferPoint2Layout.
        int left = position[0];
        int top = position[1];
        int right = position[2];
        int bottom = position[3];

        lp.leftMargin = left;
        lp.topMargin = top;
        // layout() moves the view at once; the margins set above and pushed through
        // updateViewLayout keep the position in later layout passes, which would otherwise reset
        // it.
        dragLayout.layout(left, top, right, bottom);
        dragLayout.postInvalidate();
        // Keeps the chooser drawn above the newly positioned tag.
        categoryChooseView.bringToFront();
        //update layout parameter
        base_layout.updateViewLayout(dragLayout, lp);
    }

    /**
     * init the view and relative direction status by given models
     *
     * @param dragModels List<DragModel> by give layout, init the UI
     */
    public void initFromDragModel(Collection<DragModel> dragModels) {
        // Rebuilds tag views from existing models, following the same inflate, id and
        // deferred-positioning steps as addTag2Container.
        for (final DragModel dragModel : dragModels) {
            final RelativeLayout dragLayout = (RelativeLayout) LayoutInflater.from(
                    this).inflate(R.layout.item_drag, null);
            // Incremented before setId so this tag's id differs from every earlier one.
            count++;
            dragModel.setDragLayout(dragLayout);

            dragModel.processDirection();
            dragModel.processTagContent();

            dragModel.setDirection(dragModel.getDirection());
            dragLayout.setId(123123 + count);

            dragLayout.setOnTouchListener(dragTouchListener);
            ViewTreeObserver vto = base_layout.getViewTreeObserver();
            // The inflated view has zero width and height until it has been laid out, so
            // positioning waits for the container's global layout.
            vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {

                    int dragWidth = dragLayout.getWidth();
                    int dragHeight = dragLayout.getHeight();

                    RelativeLayout.LayoutParams lp = new LayoutParams(
                            dragWidth, dragHeight);
                    dragModel.setLp(lp);

                    int[] position = DragModel.transferPoint2Layout(
                            dragModel.getPointX(), dragModel.getPointY(),
                            dragModel.getDirection(), dragWidth, dragHeight,
                            density);
                    updateByPosition(lp, position, dragLayout);

                    // The model enters lpMap only now, once its layout params exist, because the
                    // drag and long-press handlers use dragModel.getLp().
                    lpMap.put(dragLayout.getId(), dragModel);

                    //this callback only need init once
                    base_layout.getViewTreeObserver()
                    .removeGlobalOnLayoutListener(this);

                }
            });
            base_layout.addView(dragLayout);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydrag);
        base_image = (ImageView) findViewById(R.id.base_image);
        base_layout = (RelativeLayout) findViewById(R.id.base_layout);
        drag_location = (RelativeLayout) findViewById(R.id.drag_location);
        drag_location_checkbox = (ImageView) findViewById(R.id.drag_location_checkbox);
        drag_location_name = (TextView) findViewById(R.id.drag_location_name);

        categoryChooseView = (TagTypeChooseView) findViewById(R.id.type_choose);
        categoryChooseView.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();
        // With no intent the activity finishes, and none of the views below are wired up.
        if (intent == null) {
            finish();
        } else {

            imagePath = intent.getStringExtra("photo_path");

            isImmediateSend = intent.getBooleanExtra("is_immediate_send", false);
            if (imagePath != null) {
                // The photo is decoded at full size and shown in a square whose side is the screen
                // width.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                //The base_image is ImageView
                base_image.setImageBitmap(bitmap);
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                // The container is forced square, so its width and height both equal the screen
                // width, e.g. 1080 by 1080 pixels.
                this.containerHeight = this.containerWidth = screenWidth;

                ViewGroup.LayoutParams lp = base_image.getLayoutParams();
                // getLayoutParams() returns the same object as lp, so height and width are both
                // applied to it.
                base_image.getLayoutParams().height = screenWidth;
                lp.width = screenWidth;

                ViewGroup.LayoutParams lp2 = base_layout.getLayoutParams();
                base_layout.getLayoutParams().height = screenWidth;
                lp2.width = screenWidth;

            }
            base_layout.setOnTouchListener(layoutTouchListener);
            // Screen density, passed to DragModel and used to convert dp sizes such as the 14dp
            // dot into pixels.
            this.density = getResources().getDisplayMetrics().density;

            closeBtn = findViewById(R.id.drag_close);
            okBtn = findViewById(R.id.drag_ok);

            initListener();
            initLocation();
            // The analytics calls run on the main thread after a short delay; removeCallbacks
            // inside run() has nothing left to cancel.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(
                    new Runnable() {
                        public void run() {
                            MobclickAgent.onError(TagDragActivity.this, "E_ADD_TAG_PAGE");
                            MobclickAgent.onEvent(TagDragActivity.this, "EFAddTag");
                            handler.removeCallbacks(this);
                        }
                    }, 666);
        }

    }

    /**
     * Resolves a place name for the photo and creates city and country tags for it. Called from
     * onCreate and again when the user taps the location text after a failure.
     */
    private void initLocation() {
        // Loaded lazily because setVideoViewParam can also create it first; both use the same
        // preferences file.
        if (sharedPreferences == null) {
            sharedPreferences = VellefenPlusApplication.mContext.getSharedPreferences("com.vellefen.brand.usertaglocation", Context.MODE_MULTI_PROCESS);
        }
        dragLocationChecked = sharedPreferences.getBoolean(SHAREP_LOCATION, true);
        drag_location_checkbox.setSelected(dragLocationChecked);
        drag_location_name.setText("定位中...");

        final SendNote.ExifContent exifContent = SendNote.getInstance().getExifContent();
        // Parses a reverse-geocoding JSON response: the first entry of "results" gives
        // "address_components", whose "types" arrays are searched for "locality" (the city) and
        // "country".
        final UIRequestResponse googleResponse = new UIRequestResponse(new UIRequestResponse.UICallback() {

            @Override
            public void onSuccess(String response) {
                if (TextUtils.isEmpty(response)) {
                    drag_location_name.setText("定位失败");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // An empty or missing results array changes nothing, so the label keeps
                        // showing its in-progress text.
                        if (jsonObject == null || jsonObject.optJSONArray("results") == null || jsonObject.optJSONArray("results").length() == 0) {
                        } else {
                            JSONArray fetchs = jsonObject.optJSONArray("results").optJSONObject(0).optJSONArray("address_components");
                            String city = null;
                            String country = null;
                            int len = fetchs.length();

                            for (int i = 0; i < len; i++) {
                                JSONObject jsonObj = fetchs.optJSONObject(i);
                                JSONArray jsonArray = jsonObj.optJSONArray("types");
                                int length = jsonArray.length();
                                for (int j = 0; j < length; j++) {
                                    if ("locality".equals(jsonArray.optString(j))) {
                                        city = jsonObj.optString("long_name");
                                    } else if ("country".equals(jsonArray.optString(j))) {
                                        country = jsonObj.optString("long_name");
                                    } else if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(country)) {
                                        break;
                                    }
                                }
                            }

                            // Example: city "Paris" and country "France" give "Paris,France"; only
                            // a country gives the country; neither gives an empty label.
                            String locationName = TextUtils.isEmpty(city) ? (country == null ? "" : country)
                                    : (TextUtils.isEmpty(country) ? city : city + "," + country);
                            drag_location_name.setText(locationName);
                            // Both calls pass a location type, so requestCreateTag stores the
                            // results in locationCountryTag and locationCityTag rather than
                            // placing them on the photo; empty names make no request.
                            requestCreateTag(country, 0, 0, LOCATION_COUNTRY);
                            requestCreateTag(city, 0, 0, LOCATION_CITY);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        drag_location_name.setText("定位失败");
                    }
                }
            }

            public void onError(String msg) {
                drag_location_name.setText(msg);
            }
        });
        //没有经纬度的情况定位
        if (exifContent.getLat() <= 0 || exifContent.getLon() <= 0) {
            // Stops any manager left over from an earlier attempt before starting a new one.
            if (gaodeManager != null) {
                gaodeManager.stopLocation();
            }
            gaodeManager = new GaodeLocationManager(TagDragActivity.this);
            gaodeManager.setLocationListener(new GaodeLocationManager.GaodeLocationListener() {
                @Override
                public void onSuccess(double lat, double lon) {
                    // Writes the device fix back into the shared EXIF content, so later steps
                    // reading SendNote see these coordinates.
                    exifContent.setLat(lat);
                    exifContent.setLon(lon);
                    RequestImplements.getInstance().getGoogleAddress(lat, lon, new Request(TagDragActivity.this, googleResponse));
                    // Location stops after the first fix or failure, so each lookup runs once.
                    gaodeManager.stopLocation();
                }

                @Override
                public void onFailed() {
                    drag_location_name.setText("定位失败");
                    gaodeManager.stopLocation();
                }
            });

            gaodeManager.startLocation();
        } else {
            RequestImplements.getInstance().getGoogleAddress(exifContent.getLat(), exifContent.getLon(), new Request(TagDragActivity.this, googleResponse));
        }

    }

    /**
     * init listeners for the category chooser, buttons, location switch
     * and tag gestures
     *
     */
    public void initListener() {
        // Chooser callbacks: selecting a category opens tag search at the saved tap point; hiding
        // the chooser removes the temporary dot.
        categoryChooseView.typeCategorySelectListener = new TagTypeChooseView.TagTypeSelectListener() {
            @Override
            public void categoryTypeSelect(TagTypeChooseView chooseView, String type) {
                MobclickAgent.onEvent(TagDragActivity.this, "EComTapPhoto");
                Category category = new Category();
                // The category type string must be numeric, because Integer.valueOf throws
                // NumberFormatException otherwise.
                category.setId(Integer.valueOf(type));
                SendNote.getInstance().addCategory(category);
                Intent intent = new Intent(TagDragActivity.this, TagSearchActivity.class);
                // The tap point travels to TagSearchActivity and back in its result, so the new
                // tag is placed where the user tapped.
                intent.putExtra("point_x", tempX);
                intent.putExtra("point_y",tempY);
                intent.putExtra("category_type",type);
                startActivityForResult(intent, PUBLISH_REQUEST_TAG_SEARCH);
                overridePendingTransition(R.anim.search_grow,R.anim.search_shrink);
            }

            @Override
            public void categoryChooserHidden() {
                base_layout.removeView(tempImageView);
            }
        };
        closeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        drag_location_name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only while the label contains the failure text, so taps during a lookup
                // or after success do nothing.
                if (drag_location_name.getText().toString().indexOf("定位失败") != -1) {
                    initLocation();
                }
            }
        });
        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                String msg = null;
                // A count of zero is rejected; the tap handler already stops at TAG_SIZE, so the
                // upper check matches five or more only through other paths.
                if (lpMap.size() == 0) {
                    msg = "至少要添加一个标签";
                } else if (lpMap.size() > TAG_SIZE) {
                    msg = "最多添加五个标签";
                }
                if (msg != null) {
                    // On a validation failure the one-time help video may appear alongside the
                    // toast.
                    setVideoViewParam();
                    Toast.makeText(TagDragActivity.this, msg, Toast.LENGTH_LONG).show();
                } else {
                    // If the chooser is open, OK only closes it; a second press proceeds.
                    if (categoryChooseView.getVisibility() == View.VISIBLE) {
                        categoryChooseView.hiddenFromPoint(tempX,tempY);
                    } else {
                        onOkBtnClick();
                    }
                }
            }
        });

        drag_location.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dragLocationChecked = !dragLocationChecked;
                // Analytics records only switching the location tags on, while every toggle is
                // saved.
                if (dragLocationChecked) {
                    MobclickAgent.onEvent(TagDragActivity.this, "EComLocation");
                }

                drag_location_checkbox.setSelected(dragLocationChecked);
                sharedPreferences.edit().putBoolean(SHAREP_LOCATION, dragLocationChecked).commit();
            }
        });

        // Fed by dragTouchListener, so it sees only touches on tag views.
        gestureDetector = new GestureDetector(this,
                new SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        SingleClickOnTag();
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        // A long press counts only if the finger moved fewer than 5 pixels on both
                        // axes since touch-down; e.g. down at (100,100) and now at (103,102) gives
                        // deltas 3 and 2, which qualifies.
                        int OMIT_SIZE = 5;
                        int _deltaX = Math.abs(_firstTapX - _currentTapX);
                        int _deltaY = Math.abs(_firstTapY - _currentTapY);
                        if (_deltaX < OMIT_SIZE && _deltaY < OMIT_SIZE)
                            LongClickOnTag();
                    }
                });

    }

    /**
     * Moves the touched tag to its next direction unless that would push it past the container
     * edges by more than the tolerance.
     */
    private void LongClickOnTag() {
        isLongClick = true;
        DragModel dragModel = lpMap.get(currentTouchView.getId());
        LayoutParams lp = dragModel.getLp();
        android.util.Log.d("dragModel", dragModel.toString());
        // nextDirection returns the left, top, right, bottom position the tag would take in its
        // new direction.
        int[] position = dragModel.nextDirection(currentTouchView.getWidth(), currentTouchView.getHeight(), density);
        int left = position[0];
        int top = position[1];
        int right = position[2];
        int bottom = position[3];

        // tolerance in pixels before the new direction counts as out of bounds
        int OMIT_SIZE = 3;
        boolean rollBack = false;
        // Only the sides toward which the new direction extends are checked, e.g. right against
        // containerWidth for the right-pointing directions; with a 1080 width, right 1083 passes
        // and 1084 rolls back.
        if ((dragModel.directionLeftBottom() || dragModel.directionLeftTop())
                && !rollBack && left < -OMIT_SIZE) {
            rollBack = true;
        }
        if ((dragModel.directionRightTop() || dragModel.directionRightBottom())
                && !rollBack && right > containerWidth + OMIT_SIZE) {
            rollBack = true;
        }
        if ((dragModel.directionLeftTop() || dragModel.directionRightTop())
                && !rollBack && top < -OMIT_SIZE) {
            rollBack = true;
        }
        if ((dragModel.directionRightBottom() || dragModel.directionLeftBottom())
                && !rollBack && bottom > containerHeight + OMIT_SIZE) {
            rollBack = true;
        }
        if (rollBack) {
            Toast.makeText(this, "超出边界", Toast.LENGTH_LONG).show();
            // On rollback the stored direction is shifted by adding 3, and the layout params are
            // left unchanged, so the view does not move.
            dragModel.setDirection(dragModel.getDirection() + 3);
        } else {
            //if not roll back init the lp by the position
            lp.leftMargin = left;
            lp.topMargin = top;
            base_layout.updateViewLayout(currentTouchView, lp);
        }
    }

    /**
     * Asks for confirmation, then removes the touched tag from both lpMap and the container;
     * answering no leaves everything as it was.
     */
    private void SingleClickOnTag() {
        final YesOrNoDialog dialog = new YesOrNoDialog(this, "提示", "是否删除该标签", getResources().getString(R.string.yes), getResources().getString(R.string.no), 2);
        dialog.setYesOrNoListener(new YesOrNoDialog.YesOrNoListener() {
            @Override
            public void onYesListener() {
                lpMap.remove(currentTouchView.getId());
                base_layout.removeView(currentTouchView);
                currentTouchView = null;
                dialog.dismiss();
            }

            @Override
            public void onNoListener() {
            }
        });
        dialog.show();
    }

    /**
     * Handles a tap on empty container space: refuses once lpMap already holds TAG_SIZE tags,
     * otherwise marks the point with a dot and opens the category chooser there.
     */
    private void SingleClickOnContainer(int xPos, int yPos) {
        if (lpMap.size() >= TAG_SIZE) {
            YesOrNoDialog dialog = new YesOrNoDialog(this, "提示", "最多添加五个标签", "确定", null, 2);
            dialog.disableCancel();
            dialog.show();
        } else {
            // 14dp converted to pixels and rounded, e.g. density 3.0 gives 42.5 and so 42.
            int imageDotWidth = (int) (14 * density + 0.5f);
            final ImageView imageView = new ImageView(TagDragActivity.this);
            tempImageView = imageView;
            imageView.setImageResource(R.drawable.compose_tag_dot);
            RelativeLayout.LayoutParams lp = new LayoutParams(imageDotWidth, imageDotWidth);
            // Centres the dot on the tap: a tap at (200,300) with a 42 pixel dot gives margins 179
            // and 279.
            lp.leftMargin = xPos - imageDotWidth / 2;
            lp.topMargin = yPos - imageDotWidth / 2;
            base_layout.addView(imageView, lp);

            categoryChooseView.setVisibility(View.VISIBLE);
            categoryChooseView.bringToFront();
            categoryChooseView.showFromPoint(xPos,yPos);
            // Saved for TagSearchActivity and for closing the chooser from OK or back.
            tempX= xPos;
            tempY = yPos;
        }
    }

    /**
     * Inflates a tag view for content anchored at a point in container coordinates, attaches a new
     * DragModel, and positions it once its size is known.
     */
    private void addTag2Container(final String content,final int pointX,final int pointY,String type,long tagid) {
        final RelativeLayout dragLayout = (RelativeLayout) LayoutInflater.from(
                TagDragActivity.this).inflate(R.layout.item_drag, null);
        count++;
        typeSet.add(type);
        final DragModel dragModel = new DragModel(containerWidth,containerHeight);
        dragModel.setDragLayout(dragLayout);
        dragModel.setTag_id(tagid);
        dragModel.setTag(content);

        dragModel.setPointX(pointX);
        dragModel.setPointY(pointY);

        dragLayout.setId(123123 + count);
        dragLayout.setOnTouchListener(dragTouchListener);

        // The quadrant is judged against the middle of the container.
        int direction = 0;
        // Example with a 1080 container: point (300,200) is left and above the middle, giving 2;
        // (800,900) gives 0. A point exactly on a midline matches no branch and keeps 0.
        if (pointX < containerWidth / 2 && pointY < containerHeight / 2){
            direction = 2;
        } else if (pointX > containerWidth / 2 && pointY < containerHeight / 2){
            direction = 3;
        } else if (pointX < containerWidth / 2 && pointY > containerHeight / 2){
            direction = 1;
        } else if (pointX > containerWidth / 2 && pointY > containerHeight / 2){
            direction = 0;
        }

        dragModel.setDirection(direction);
        // set each tag position depending on screen position
        ViewTreeObserver vto = base_layout.getViewTreeObserver();
        // As in initFromDragModel, the tag is positioned and registered in lpMap only after its
        // first layout.
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int dragWidth = dragLayout.getWidth();
                int dragHeight = dragLayout.getHeight();
                RelativeLayout.LayoutParams lp = new LayoutParams(dragWidth,dragHeight);
                dragModel.setLp(lp);
                // DragModel transfer point to layout position
                int[] position = DragModel.transferPoint2Layout(pointX, pointY, dragModel.getDirection(), dragWidth, dragHeight, density);
                updateByPosition(lp, position, dragLayout);
                lpMap.put(dragLayout.getId(), dragModel);
                //this callback only need init once
                base_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        base_layout.addView(dragLayout);
    }

    /**
     * 保存标签图片
     */
    private String captureBaseLayout(View baseLayout, String imagePath) {
        // Clears any stale cache so the snapshot reflects the current tags.
        baseLayout.destroyDrawingCache();
        baseLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        baseLayout.setDrawingCacheEnabled(true);
        Bitmap screenShot = Bitmap.createBitmap(baseLayout.getDrawingCache());
        String shareImagePath = imagePath.substring(0, imagePath.length() - ".jpg".length()) + "_tag.jpg";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(shareImagePath);
            screenShot.compress(CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {

            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The bitmap is recycled whether or not writing succeeded, and the path is returned
            // either way.
            screenShot.recycle();
        }
        return shareImagePath;

    }

    /**
     * create vellefen custom tag
     */
    private void requestCreateTag(final String content, final int pointX, final int pointY,final String type) {

        RequestInterface requestImpl = RequestImplements.getInstance();
        if(!TextUtils.isEmpty(content)) {
            // Country maps to type 12, city to 11, and any category type to 0.
            int tagType = 0;
            if (LOCATION_COUNTRY.equals(type)) {
                tagType = 12;
            } else if (LOCATION_CITY.equals(type)) {
                tagType = 11;
            }
            android.util.Log.d("tagType", " -- " + tagType);
            // Copied to a final local so the anonymous callback can read it.
            int finalTagType = tagType;
            requestImpl.createTag(content, tagType, new Request(TagDragActivity.this, new UIRequestResponse(new UIRequestResponse.UICallback() {
                @Override
                public void onSuccess(String response) {
                    android.util.Log.d("tag_id", response + " tagType " + finalTagType);
                    try {
                        JSONObject json = new JSONObject(response);
                        // The new id is read from the "tag_id" field of the "response" object in
                        // the reply.
                        long tag_id = json.optJSONObject("response").optLong("tag_id");
                        android.util.Log.d("tag_id", "tagId" + tag_id);
                        // Location tags are stored for OK but never drawn; other tags are placed
                        // at the tap point carried through from search.
                        if (finalTagType > 0) {
                            if (LOCATION_COUNTRY.equals(type)) {
                                locationCountryTag = new PlusTag();
                                locationCountryTag.setTag(content);
                                locationCountryTag.setTag_id(tag_id);
                            } else if (LOCATION_CITY.equals(type)) {
                                locationCityTag = new PlusTag();
                                locationCityTag.setTag(content);
                                locationCityTag.setTag_id(tag_id);
                            }
                        } else {
                            addTag2Container(content, pointX, pointY, type, tag_id);
                        }
                    } catch (JSONException e) {
                        Toast.makeText(TagDragActivity.this, "标签添加失败", Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onError(String msg) {
                    Toast.makeText(TagDragActivity.this, "标签添加失败", Toast.LENGTH_LONG).show();
                }

            })));
        }
    }

    /**
     * Builds the final tag list, saves a snapshot of the tagged photo, publishes both through
     * SendNote and opens the editor.
     */
    private void onOkBtnClick() {
        ArrayList<PlusTag> plusTags = new ArrayList<PlusTag>();
        ArrayList<PlusTag> tagListWithoutAddress = new ArrayList<PlusTag>();
        Collection<DragModel> dragModels = lpMap.values();
        for (DragModel dragModel : dragModels) {
            //计算相对位置
            dragModel.calculateRelative();
            tagListWithoutAddress.add(dragModel);
        }
        // plusTags gets the placed tags first, then the location tags, city before country, only
        // when the switch is on and each was created; tagListWithoutAddress keeps just the placed
        // tags.
        plusTags.addAll(tagListWithoutAddress);
        if (dragLocationChecked) {
            if (locationCityTag != null) {
                plusTags.add(locationCityTag);
            }
            if (locationCountryTag != null) {
                plusTags.add(locationCountryTag);
            }
            android.util.Log.d("location", "city:" + locationCityTag + " country:" + locationCountryTag);
        }
        if(plusTags.size() > 0){
            MobclickAgent.onEvent(VellefenPlusApplication.mContext,"EComTagNumbers",""+plusTags.size());
        }
        // Location updates stop here, since the location result is no longer needed once tags are
        // submitted.
        if (gaodeManager != null) {
            gaodeManager.stopLocation();
        }
        android.util.Log.d("tags_list", plusTags.toString());
        base_layout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        base_layout.setDrawingCacheEnabled(false);
        base_layout.buildDrawingCache(false);

        // The snapshot includes the photo and every tag view drawn in base_layout.
        Bitmap gestureBitMap = Util.viewToBitMap(base_layout, Bitmap.Config.ARGB_8888);
        String stickerShare = "sticker_share.WEICOPNG";
        String savePath = CONSTANT.PICTURE_PATH;
        String saveShareImagePath = Util.saveBitmap(gestureBitMap, savePath,
                stickerShare);

        // SendNote is the shared hand-off that EditNoteActivity reads from, so these setters must
        // run before it starts.
        SendNote.getInstance().setmShareFilePath(saveShareImagePath);
        SendNote.getInstance().setPlusTags(plusTags);
        SendNote.getInstance().setPlusTagsWithoutAddress(tagListWithoutAddress);
        DBManager mDBManager = new DBManager(VellefenPlusApplication.mContext);
        Account account = mDBManager.queryCurrent();
        // Without a current account the editor is not opened and the button appears to do nothing;
        // the database is closed in both cases.
        if (account != null) {
            StaticCache.init(account);
            Intent intent = new Intent(TagDragActivity.this,
                    EditNoteActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("photo_path", saveShareImagePath);
            bundle.putBoolean("is_immediate_send", isImmediateSend);
            intent.putExtras(bundle);
            startActivityForResult(intent, PUBLISH_REQUEST_CODE);

            overridePendingTransition(R.anim.activity_start_enter_ani,
                    R.anim.activity_start_exit_ani);
        }
        mDBManager.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful publish from the editor is passed back to this activity's caller, and this
        // screen closes.
        if (requestCode == PUBLISH_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }else if(requestCode == PUBLISH_REQUEST_TAG_SEARCH){
            if (resultCode == RESULT_OK) {
                // "tag_name" carries a JSON tag object, not plain text. A positive tag_id means
                // the tag already exists and is placed at once; otherwise it is created on the
                // server first.
                String ret = data.getStringExtra("tag_name");
                int xPos = data.getIntExtra("point_x",0);
                int yPos = data.getIntExtra("point_y",0);
                String type = data.getStringExtra("category_type");
                android.util.Log.d("search",ret + " x:" + xPos + " y" + yPos );
                if (ret != null && ret.length() != 0){
                    try {
                        PlusTag tag = new PlusTag(new JSONObject(ret));
                        if(tag.getTag_id() > 0){
                            addTag2Container(tag.getTag(),xPos,yPos,type,tag.getTag_id());
                        }else {
                            requestCreateTag(tag.getTag(),xPos,yPos,type);
                        }
                    } catch (JSONException e) {
                        // Unparseable tag JSON just closes the chooser without adding anything.
                        categoryChooseView.hiddenFromPoint(xPos,yPos);
                    }
                }
            }
        }

    }

    /**
     * Every touch-down on the container opens the chooser at that point. Touches on a tag are
     * consumed by dragTouchListener and do not reach here. Returning false leaves the event
     * unconsumed.
     */
    private View.OnTouchListener layoutTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            int xPos = (int) event.getX();
            int yPos = (int) event.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    SingleClickOnContainer(xPos, yPos);
                    break;
            }
            return false;
        }
    };

    @Override
    public void onBackPressed() {
        // Back closes an open chooser first; only a second press leaves the screen.
        if(categoryChooseView.getVisibility() == View.VISIBLE){
            categoryChooseView.hiddenFromPoint(tempX,tempY);
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Drives dragging of a tag: touch-down records the offset, move clamps the tag inside the
     * container, and up commits the margins and converts them back to an anchor point.
     */
    private View.OnTouchListener dragTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Events the gesture detector handles, such as a confirmed tap, stop here, so taps
            // never move the tag.
            if(gestureDetector.onTouchEvent(event)){
                return true;
            }

            DragModel dragModel = null;
            currentTouchView = v;

            int action = event.getAction();
            // After a long press, every event except the final up is swallowed so the direction
            // change is not followed by a drag.
            if (isLongClick && action != MotionEvent.ACTION_UP) {
                return true;
            }

            _currentTapX = (int) event.getRawX();
            _currentTapY = (int) event.getRawY();
            // New top-left in container coordinates. Example: container at screen (0,200),
            // touch-down 30,20 inside the tag gives _left 30 and _right 220; moving to raw
            // (500,700) gives left 470 and top 480.
            int _xDelta = _currentTapX - _left;
            int _yDelta = _currentTapY - _right;
            dragModel = lpMap.get(v.getId());
            LayoutParams lp = dragModel.getLp();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    int[] locations = new int[2];
                    base_layout.getLocationOnScreen(locations);
                    // Stores the touch position inside the tag plus the container's screen origin
                    // for use in later moves.
                    _left = (int) event.getX() + locations[0];
                    _right = (int) event.getY() + locations[1];
                    _firstTapX = (int) event.getRawX();
                    _firstTapY = (int) event.getRawY();

                    break;
                case MotionEvent.ACTION_UP:
                    if (isLongClick) {
                        isLongClick = false;
                        return true;
                    }
                    int[] locations1 = new int[2];
                    base_layout.getLocationOnScreen(locations1);
                    // Same arithmetic as during a move, using this event's offset inside the view.
                    // The new margins are then converted back into the anchor point stored in the
                    // model, which later steps read.
                    lp.leftMargin = _currentTapX - locations1[0]  - (int) event.getX();
                    lp.topMargin = _currentTapY - locations1[1]  - (int) event.getY();
                    base_layout.updateViewLayout(v, lp);
                    // 更新图层的坐标点
                    int[] ps = DragModel.transferLayout2Point(lp.leftMargin,
                            lp.topMargin, dragModel.getDirection(), v.getWidth(), v.getHeight(),
                            density);
                    dragModel.setPointX(ps[0]);
                    dragModel.setPointY(ps[1]);
                    break;
                // Clamps the tag to the square container. When an edge is hit on a side toward
                // which the tag's direction extends, the model is asked to turn, e.g. a 200 pixel
                // wide tag at left 950 in a 1080 container is clamped to right 1080, left 880.
                case MotionEvent.ACTION_MOVE:

                    int frameWidth = containerWidth;
                    int frameHeight = containerHeight;

                    int left = _xDelta;
                    int top = _yDelta;
                    int right = _xDelta + v.getWidth();
                    int bottom = _yDelta + v.getHeight();

                    // left
                    if (left < 0) {
                        left = 0;
                        right = left + v.getWidth();
                        if (dragModel.directionLeftTop()
                                || dragModel.directionLeftBottom()) {
                            int baseDirection = dragModel.directionLeftTop() ? 1
                                    : 3;
                            dragModel.nextDirection(v.getWidth(), v.getHeight(),
                                    density, baseDirection);
                        }
                    }

                    // right
                    if (right > frameWidth) {
                        right = frameWidth;
                        left = right - v.getWidth();
                        if (dragModel.directionRightTop()
                                || dragModel.directionRightBottom()) {
                            int baseDirection = dragModel.directionRightBottom() ? 1
                                    : 3;
                            dragModel.nextDirection(v.getWidth(), v.getHeight(),
                                    density, baseDirection);
                            // update direction
                            base_layout.updateViewLayout(currentTouchView, lp);
                        }
                    }

                    // top
                    if (top < 0) {
                        top = 0;
                        bottom = top + v.getHeight();
                        if (dragModel.directionLeftTop()
                                || dragModel.directionRightTop()) {
                            int baseDirection = dragModel.directionRightTop() ? 1
                                    : 3;
                            dragModel.nextDirection(v.getWidth(), v.getHeight(),
                                    density, baseDirection);
                        }
                    }

                    // bottom
                    if (bottom > frameHeight) {
                        bottom = frameHeight;
                        top = bottom - v.getHeight();
                        if (dragModel.directionLeftBottom()
                                || dragModel.directionRightBottom()) {
                            int baseDirection = dragModel
                                    .directionLeftBottom() ? 1 : 3;
                            dragModel.nextDirection(v.getWidth(), v.getHeight(),
                                    density, baseDirection);
                        }
                    }

                    // The clamped margins are applied on every move; the stored anchor point is
                    // updated only on ACTION_UP.
                    lp.leftMargin = left;
                    lp.topMargin = top;
                    base_layout.updateViewLayout(v, lp);
                    break;
                default:
                    break;
            }
            return true;
        }

    };
    /**
     * Shows a looping help video from the assets once per install. The flag is saved before the
     * asset is opened, so a failed open still counts as shown.
     */
    private void setVideoViewParam(){
        if(sharedPreferences == null) {
            sharedPreferences = VellefenPlusApplication.mContext.getSharedPreferences("com.vellefen.brand.usertaglocation", Context.MODE_MULTI_PROCESS);
        }
        boolean isVideoAppeared = sharedPreferences.getBoolean(PINCO_VIDEO_APPEARED,false);
        if(!isVideoAppeared){
            sharedPreferences.edit().putBoolean(PINCO_VIDEO_APPEARED,true).commit();
            try {
                final AssetFileDescriptor afd = getAssets().openFd("pinco_help.mp4");
                View pinco_help_videoview = getLayoutInflater().inflate(R.layout.pinco_help_video_layout,null);
                final AlertDialog dialog = new AlertDialog.Builder(TagDragActivity.this).setView(pinco_help_videoview).create();
                dialog.setCanceledOnTouchOutside(false);
                // Every way of closing the dialog ends here, including the skip button's dismiss,
                // so the player is released and the asset descriptor closed.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        closeVideo();
                        try {
                            afd.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        closeVideo();
                        dialog.dismiss();
                    }
                });
                SurfaceView surfaceView = (SurfaceView) pinco_help_videoview.findViewById(R.id.pinco_help_video_view);
                // Puts the video surface above the dialog window so it is not hidden behind it.
                surfaceView.setZOrderOnTop(true);
                surfaceView.getHolder().addCallback(new SurfaceHolder.Callback(){

                    @Override
                    public void surfaceChanged(SurfaceHolder holder,int format, int width, int height) {

                    }

                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        // Playback can only start once the surface exists, since the player needs
                        // its holder for display.
                        openVideo(afd,holder);
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {

                    }

                });
                pinco_help_videoview.findViewById(R.id.skip_or_close_video).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeVideo();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Plays the asset on the given surface with a new player, releasing any earlier one first.
     * Playback starts asynchronously when preparation finishes and then loops.
     */
    private void openVideo(AssetFileDescriptor afd,SurfaceHolder mSurfaceHolder) {
        if(afd == null || mSurfaceHolder == null) return;

        /* pause music playback */
        Intent i = new Intent("com.android.music.musicservicecommand");
        // Broadcasts a pause command to music playback so it does not play over the video's audio.
        i.putExtra("command", "pause");
        TagDragActivity.this.sendBroadcast(i);

        final OnErrorListener mErrorListener = new OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;           }
        };
        if(mMediaPlayer != null){
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        try {

            mMediaPlayer = new MediaPlayer();

            mMediaPlayer.setOnPreparedListener(new OnPreparedListener(){
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {

                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                }
            });

            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
            mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepareAsync();
        } catch (IOException e1) {
            // Setup failures are passed to the error listener, which only returns false, so the
            // player is simply left unprepared.
            mErrorListener.onError(mMediaPlayer,MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);        } catch (IllegalArgumentException e1) {
            mErrorListener.onError(mMediaPlayer,MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);        }
    }
    /**
     * Stops playback if running and releases the player; nulling the field makes repeated calls,
     * e.g. from the dismiss and cancel listeners, do nothing.
     */
    private void closeVideo(){
        if(mMediaPlayer != null){
            if(mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

}
