/*
 * Static helpers for the actions offered on a note or sticker: sharing to Sina Weibo, WeChat,
 * Qzone and Instagram, and favouriting, reporting and deleting notes. The Sina dialog overloads
 * let the user edit the text while a live length counter runs. They then pass the text plus share
 * URL to the upload overload. That overload saves the bitmap, may attach a note annotation and
 * uploads through WeiboClient. WeChat helpers show a two-button dialog and hand a URL to
 * ShareManager. Qzone shares go either through the Tencent SDK, using the static instance created
 * just before, or through the app's own server in two steps: photo upload, then send. Results
 * reach a ShareResultListener with code 1 for Sina and 4 for the server Qzone path.
 */
package com.vellefen.brand.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.vellefen.brand.DeleteNoteListener;
import com.vellefen.brand.R;
import com.vellefen.brand.ShareManager;
import com.vellefen.brand.ShareResultListener;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.api.RequestUploadResponse;
import com.vellefen.brand.api.WeiboClient;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.bean.PlusTag;
import com.vellefen.brand.bean.Sticker;
import com.vellefen.brand.db.DBManager;
import com.vellefen.brand.view.YesOrNoDialog;
import com.vellefen.volley.VolleyManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreActionUtil {
    /**
     * Key under which the note id and photo URL object is wrapped inside the JSON array sent as
     * Sina annotations; both upload overloads use it.
     */
    private static final String VELLEFEN_BRAND_NOTE = "vellefen_brand_note";
    /**
     * App id passed to Tencent.createInstance at the start of every Qzone share through the SDK.
     */
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Tencent instance shared across calls. Each Qzone share method replaces it and then calls
     * doShareToQzone, which reads it on a worker thread, so createInstance must always run before
     * doShareToQzone.
     */
    static Tencent tencent;
    /**
     * Sent as the Qzone "req_type" value in every SDK share; nothing in this class ever changes it
     * from 1.
     */
    private static int shareType = 1;

    /**
     * Shows the Sina edit dialog for a note. The preview image comes from the note's photo URL,
     * while the text starts from Util.getShowShareInfo(note). Pressing send passes the edited text
     * plus the note's share URL, the note itself and the given bitmap to the String-desc overload.
     * Back and cancel both close the dialog through an exit animation.
     */
    public static void shareToSina(final Activity activity, final Note note,
                                   final Bitmap bitmap, final ShareResultListener listener, boolean isneed) {
        final Dialog dialog = new Dialog(activity, R.style.fullscreendialog);
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        // Keeps the keyboard hidden when the window first appears; showKeyboard opens it only
        // after the show animation ends.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Inflated with a null parent, so the view gets its layout only once it becomes the
        // dialog's content view.
        final View view = LayoutInflater.from(activity).inflate(
                R.layout.share_to_platform_content_dialog, null);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Only the key-up of Back is consumed. Key-down returns false and carries on as
                // usual. Returning true on key-up stops the dialog's own Back handling from
                // cancelling it at once, so the cancel animation can play and onAnimationEnd
                // closes it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    view.setVisibility(View.GONE);
                    Animation animation = AnimationUtils.loadAnimation(
                            VellefenPlusApplication.getAppContext(),
                            R.anim.brand_pop_more_cancle);
                    animation
                            .setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    hiddenKeyboard(activity);
                                }

                                @Override
                                public void onAnimationRepeat(
                                        Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(
                                        Animation animation) {
                                    dialog.cancel();
                                }
                            });
                    view.setAnimation(animation);
                    return true;
                } else {
                    return false;
                }
            }
        });

        ImageView imageView = (ImageView) view
                .findViewById(R.id.more_action_share_dialog_img);
        // The preview is loaded over the network from the note's photo URL through VolleyManager.
        // It is not taken from the bitmap argument, which is only used for the upload.
        VolleyManager.loadImage(
                Util.adapterNoteUrl(note.getPhotoUrl(), 1),
                VolleyManager.getImageListener(imageView, 3));

        final TextView textCount = (TextView) view
                .findViewById(R.id.more_action_share_dialog_content_word_count);
        // The counter adds the lengths of the share text and of this URL. For example, if
        // Util.getStrLength gives 120 for the text and 25 for the URL, the counter shows 145 and
        // turns red.
        String shareUrl = Util.parserShareUrl(note.getAuthor().getUserId(),
                note.getNoteId()) + "?action=weibo";
        int text_content_length = Util.getStrLength(Util.getShowShareInfo(note))
                + Util.getStrLength(shareUrl);
        textCount.setText(String.valueOf(text_content_length));
        // Only the red case is set here, because the counter starts fresh; otherwise the colour
        // from the layout stays until the first edit.
        if (text_content_length > 140)
            textCount.setTextColor(Color.rgb(255, 0, 0));
        final EditText input = (EditText) view
                .findViewById(R.id.more_action_share_dialog_content);
        input.setText(Util.getShowShareInfo(note));
        // Recomputes the count on every edit. The test is strictly greater than 140, so a total of
        // exactly 140 stays grey.
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The URL is rebuilt from the note on each keystroke; its length does not depend
                // on the typed text.
                String shareUrl = Util.parserShareUrl(note.getAuthor()
                        .getUserId(), note.getNoteId()) + "?action=weibo";
                int text_content_length = Util.getStrLength(s.toString())
                        + Util.getStrLength(shareUrl);
                if (text_content_length > 140)
                    textCount.setTextColor(Color.rgb(255, 0, 0));
                else
                    textCount.setTextColor(Color.rgb(153, 153, 153));
                textCount.setText(String.valueOf(text_content_length));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Cancel mirrors the Back handling: it hides the view, hides the keyboard when the cancel
        // animation starts and cancels the dialog when it ends.
        view.findViewById(R.id.more_action_share_dialog_cancle)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        view.setVisibility(View.GONE);
                        Animation animation = AnimationUtils.loadAnimation(
                                VellefenPlusApplication.getAppContext(),
                                R.anim.brand_pop_more_cancle);
                        animation
                                .setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(
                                            Animation animation) {
                                        hiddenKeyboard(activity);
                                    }

                                    @Override
                                    public void onAnimationRepeat(
                                            Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(
                                            Animation animation) {
                                        dialog.cancel();
                                    }
                                });
                        view.setAnimation(animation);
                    }
                });
        // Sends only when text plus URL fit in 140; otherwise a toast is shown and the dialog
        // stays open for further editing.
        view.findViewById(R.id.more_action_share_dialog_send)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        String shareUrl = Util.parserShareUrl(note.getAuthor()
                                .getUserId(), note.getNoteId()) + "?action=weibo";
                        // The limit is checked again here because the counter only colours the
                        // number and does not stop input.
                        if (Util.getStrLength(input.getText().toString())
                                + Util.getStrLength(shareUrl) > 140) {
                            Toast.makeText(activity, "超过字数限制",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // The URL is appended right after the user's text with no separator
                            // added in between.
                            String desc = input.getText().toString() + shareUrl;
                            // The upload starts before the dismiss animation. Passing the note
                            // lets the upload attach the note_id and photo_url annotation when
                            // both are non-empty.
                            shareToSina(activity, note, desc, bitmap, listener, isneed);
                            view.setVisibility(View.GONE);
                            Animation animation = AnimationUtils.loadAnimation(
                                    VellefenPlusApplication.getAppContext(),
                                    R.anim.brand_pop_more_dismiss);
                            animation
                                    .setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(
                                                Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(
                                                Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(
                                                Animation animation) {
                                            dialog.cancel();
                                        }
                                    });
                            view.setAnimation(animation);
                            // block repeated sends for a short moment
                            v.setClickable(false);
                            // A main-looper handler turns the button back on after 333 ms. The
                            // null check on v guards the delayed run.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (v != null)
                                        v.setClickable(true);
                                }
                            }, 333L);
                        }
                    }
                });
        // The same layout serves every platform, so the title is set here.
        TextView title = (TextView) view
                .findViewById(R.id.more_action_share_dialog_title);
        title.setText("新浪微博");

        // The show animation is attached before setContentView and show, so it plays when the
        // dialog appears. Its end opens the keyboard on the input.
        Animation animation = AnimationUtils.loadAnimation(
                VellefenPlusApplication.getAppContext(),
                R.anim.brand_pop_more_show);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showKeyboard(activity, input);
            }
        });
        view.setAnimation(animation);

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Sticker version of the Sina edit dialog. It differs from the note version in three ways: the
     * preview is the given bitmap, the text starts from Util.getShowShareInfoForSticker, and the
     * share URL is the sticker's own URL when set, or one derived from its id. Send passes a null
     * note, so no annotations are attached.
     */
    public static void shareToSina(final Activity activity, Sticker sticker,
                                   final Bitmap bitmap, final ShareResultListener listener, boolean isneed) {
        final Dialog dialog = new Dialog(activity, R.style.fullscreendialog);
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Computed once and declared final so the TextWatcher and send listener can read it;
        // unlike the note dialog, the URL length is not recomputed per keystroke.
        final int shareUrl_length;
        final View view = LayoutInflater.from(activity).inflate(
                R.layout.share_to_platform_content_dialog, null);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    view.setVisibility(View.GONE);
                    Animation animation = AnimationUtils.loadAnimation(
                            VellefenPlusApplication.getAppContext(),
                            R.anim.brand_pop_more_cancle);
                    animation
                            .setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    hiddenKeyboard(activity);
                                }

                                @Override
                                public void onAnimationRepeat(
                                        Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(
                                        Animation animation) {
                                    dialog.cancel();
                                }
                            });
                    view.setAnimation(animation);
                    return true;
                } else {
                    return false;
                }
            }
        });

        ImageView imageView = (ImageView) view
                .findViewById(R.id.more_action_share_dialog_img);
        // Unlike the note dialog, the preview here is the bitmap that will be uploaded.
        imageView.setImageBitmap(bitmap);

        final TextView textCount = (TextView) view
                .findViewById(R.id.more_action_share_dialog_content_word_count);
        String shareUrl;

        // Uses the sticker's own URL when it is non-null and non-empty; otherwise the URL is
        // derived from the sticker id. Both get the "?action=weibo" suffix.
        if (sticker.getUrl() != null && !sticker.getUrl().equals("")) {
            shareUrl = sticker.getUrl() + "?action=weibo";
        } else {
            shareUrl = Util.parserShareUrlForSticker(sticker.getId()) + "?action=weibo";
        }
        shareUrl_length = Util.getStrLength(shareUrl);
        int text_content_length = Util.getStrLength(Util.getShowShareInfoForSticker(sticker))
                + shareUrl_length;
        textCount.setText(String.valueOf(text_content_length));
        if (text_content_length > 140)
            textCount.setTextColor(Color.rgb(255, 0, 0));
        final EditText input = (EditText) view
                .findViewById(R.id.more_action_share_dialog_content);
        input.setText(Util.getShowShareInfoForSticker(sticker));
        // Same counter rule as the note dialog: text length plus the fixed URL length, red above
        // 140 and grey otherwise.
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                int text_content_length = Util.getStrLength(s.toString())
                        + shareUrl_length;
                if (text_content_length > 140)
                    textCount.setTextColor(Color.rgb(255, 0, 0));
                else
                    textCount.setTextColor(Color.rgb(153, 153, 153));
                textCount.setText(String.valueOf(text_content_length));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        view.findViewById(R.id.more_action_share_dialog_cancle)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        view.setVisibility(View.GONE);
                        Animation animation = AnimationUtils.loadAnimation(
                                VellefenPlusApplication.getAppContext(),
                                R.anim.brand_pop_more_cancle);
                        animation
                                .setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(
                                            Animation animation) {
                                        hiddenKeyboard(activity);
                                    }

                                    @Override
                                    public void onAnimationRepeat(
                                            Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(
                                            Animation animation) {
                                        dialog.cancel();
                                    }
                                });
                        view.setAnimation(animation);
                    }
                });
        // A final copy is needed because shareUrl is assigned in two branches and is not
        // effectively final, so the anonymous listener could not capture it.
        final String finalShareUrl = shareUrl;
        view.findViewById(R.id.more_action_share_dialog_send)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (Util.getStrLength(input.getText().toString())
                                + shareUrl_length > 140) {
                            Toast.makeText(activity, "超过字数限制",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            String desc = input.getText().toString() + finalShareUrl;
                            // With a null note the upload overload skips the annotation block, so
                            // only the text and image are sent.
                            shareToSina(activity, (Note) null, desc, bitmap, listener, isneed);
                            view.setVisibility(View.GONE);
                            Animation animation = AnimationUtils.loadAnimation(
                                    VellefenPlusApplication.getAppContext(),
                                    R.anim.brand_pop_more_dismiss);
                            animation
                                    .setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(
                                                Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(
                                                Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(
                                                Animation animation) {
                                            dialog.cancel();
                                        }
                                    });
                            view.setAnimation(animation);
                            // block repeated sends for a short moment
                            v.setClickable(false);
                            // Same guard as the note dialog: the button comes back after 333 ms on
                            // the main looper.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (v != null)
                                        v.setClickable(true);
                                }
                            }, 333L);
                        }
                    }
                });
        TextView title = (TextView) view
                .findViewById(R.id.more_action_share_dialog_title);
        title.setText("新浪微博");

        Animation animation = AnimationUtils.loadAnimation(
                VellefenPlusApplication.getAppContext(),
                R.anim.brand_pop_more_show);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The keyboard appears only after the show animation, since the window starts with
                // the soft input hidden.
                showKeyboard(activity, input);
            }
        });
        view.setAnimation(animation);

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Requests focus for the input first, so getCurrentFocus normally returns it. The keyboard is
     * asked for only when some view has focus and that view has a window token. If either is
     * missing, nothing happens.
     */
    private static void showKeyboard(final Activity activity,
                                     final EditText input) {
        input.requestFocus();
        View v = activity.getCurrentFocus();
        if (v == null)
            return;
        IBinder ibinder = v.getWindowToken();
        if (ibinder != null)
            ((InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the keyboard for whichever view currently has focus in the activity. Does nothing when
     * no view is focused or the focused view has no window token yet.
     */
    private static void hiddenKeyboard(Activity activity) {
        View v = activity.getCurrentFocus();
        if (v == null)
            return;
        IBinder ibinder = v.getWindowToken();
        if (ibinder != null)
            ((InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(ibinder,
                            InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * This overload does the actual Sina upload; the dialog overloads end here once the text fits.
     * Annotations are attached only when the note is non-null and has both a note id and a photo
     * URL. The attached form is [{"vellefen_brand_note":{"note_id":…,"photo_url":…}}]. A
     * JSONException leaves annotations null and the upload still goes ahead. An IOException aborts
     * the whole call, and the listener is told of a failure.
     */
    public static void shareToSina(final Activity activity, final Note note,
                                   final String desc, Bitmap bitmap, final ShareResultListener listener, boolean isneed) {
        try {
            // Stays null unless the note has both an id and a photo URL and the JSON builds
            // without error; a null value is passed to the upload as is.
            String annotations = null;
            if (note != null) {
                if (!TextUtils.isEmpty(note.getNoteId())
                        && !TextUtils.isEmpty(note.getPhotoUrl())) {
                    JSONArray jsonArray;
                    try {
                        jsonArray = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("note_id", note.getNoteId());
                        jsonObject.put("photo_url", note.getPhotoUrl());
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put(VELLEFEN_BRAND_NOTE, jsonObject);
                        jsonArray.put(jsonObject2);
                        annotations = jsonArray.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The bitmap is saved under the fixed name share.jpeg in CONSTANT.PICTURE_PATH, so
            // every share writes to the same file. The isneed flag goes to saveBitmapWithMark. The
            // token is read from the current account at call time. An IOException from these calls
            // skips the upload and reaches the outer catch.
            WeiboClient.upLoadFile(Util.saveBitmapWithMark(bitmap,
                    CONSTANT.PICTURE_PATH, "share.jpeg", isneed),
                    annotations, desc, StaticCache.mCurrentAccount
                            .getSinaAccessToken(), new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String content) {
                    Log.d("sina success", content);
                    // A null listener is allowed here and in every other callback; the success
                    // code for Sina is 1.
                    if (listener != null)
                        listener.onSuccess(1);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    Log.d("sina failure", error.toString());
                    if (listener != null) {
                        // Falls back to 0 when the body is not JSON (the parse throws and is
                        // logged) or has no "error_code", because optInt gives 0 for a missing
                        // key; 0 goes to the default branch.
                        int error_code = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            error_code = jsonObject.optInt("error_code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only these two codes carry a message and clear the stored Sina login.
                        // Every other code reports failure code 1 with an empty message.
                        switch (error_code) {
                            case 21332:
                                listener.onFailed(1, "需要重新认证新浪微博");
                                // The listener is told first and the account is cleared after, so
                                // a listener that reads the account still sees the old token.
                                removeSinaToken();
                                break;
                            case 21327:
                                listener.onFailed(1, "新浪微博认证过期");
                                removeSinaToken();
                                break;
                            default:
                                listener.onFailed(1, "");
                                break;
                        }
                    }
                }
            });
        } catch (IOException e) {
            // A failure to save or start the upload is reported the same way as an upload failure:
            // code 1 with an empty message.
            e.printStackTrace();
            if (listener != null)
                listener.onFailed(1, "");
        }
    }

    /**
     * Clears the Sina login. It blanks six Sina fields on the current account and five mirrored
     * values in StaticCache, then writes the account to the database. The expiry values become 0
     * and the strings become empty.
     */
    public static void removeSinaToken() {
        StaticCache.mCurrentAccount.setSinaAccessToken("");
        StaticCache.mCurrentAccount.setSinaAvatar("");
        StaticCache.mCurrentAccount.setSinaExpiresTime(0L);
        StaticCache.mCurrentAccount.setSinaGender("");
        StaticCache.mCurrentAccount.setSinaId("");
        StaticCache.mCurrentAccount.setSinaName("");
        StaticCache.mSinaAvatar = "";
        StaticCache.mSinaExpiresTime = 0L;
        StaticCache.mSinaGender = "";
        StaticCache.mSinaId = "";
        StaticCache.mSinaName = "";
        // Persists through a DBManager opened on the application context with flag 0 and closes it
        // straight after the single update.
        DBManager dbm = new DBManager(VellefenPlusApplication.mContext);
        dbm.update(StaticCache.mCurrentAccount, 0);
        dbm.close();
    }

    /**
     * Builds the Sina text from parts rather than from a dialog. The description is cut to a
     * length budget, then hashtags are added from the tags and paster name, then a fixed link. The
     * note_id and photo_url annotation is attached when both are non-empty. Unlike the Note
     * overload, every failure reports code 1 with an empty message and the stored token is left
     * alone.
     */
    public static void shareToSina(final Activity activity,
                                   final List<PlusTag> tags, final String pasterName,
                                   final String noteId, final String photoUrl, final String desc,
                                   Bitmap bitmap, final ShareResultListener listener, boolean isneed) {
        try {
            StringBuffer conStringBuffer = new StringBuffer(desc);
            StringBuffer tagStringBuffer = new StringBuffer();
            // A null or empty tag list leaves the tag text empty. Each tag is written as "#tag# ",
            // so tags a and b give "#a# #b# ".
            if (tags != null && tags.size() != 0) {
                int length = tags.size();
                for (int i = 0; i < length; i++) {
                    tagStringBuffer.append("#").append(tags.get(i).getTag())
                            .append("# ");
                }
            }
            // The paster name is added the same way, unless it is null, empty or the literal text
            // "NULL"; with tags a, b and paster p the result is "#a# #b# #p# ".
            if (pasterName != null && !pasterName.equals("") && !pasterName.equals("NULL")) {
                tagStringBuffer.append("#").append(pasterName).append("# ");
            }

            String content = new String(conStringBuffer.toString());
            String tag = new String(tagStringBuffer.toString());
            String link = " http://link.example/share @BrandApp";
            // Both lengths are counted twice in the budget below. For example, with a link length
            // of 30 and a tag length of 12, the budget passed to WeiboClient.cat is 280 - 60 - 24
            // - 2 = 194.
            int link_len = Util.getStrLength(link);
            int tag_len = Util.getStrLength(tag);
            // room left for the text after link and tags
            int text_content_lenght = 280 - 2 * link_len - 2 * tag_len - 2;
            // The result of WeiboClient.cat replaces the description before anything is appended.
            content = WeiboClient.cat(content, text_content_lenght);
            // The final order is cut description, then tags, then the link.
            content = content + tag;
            content = content + link;

            // Same annotation shape and rule as the Note overload, but built from the noteId and
            // photoUrl parameters directly.
            String annotations = null;
            if (!TextUtils.isEmpty(noteId) && !TextUtils.isEmpty(photoUrl)) {
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("note_id", noteId);
                    jsonObject.put("photo_url", photoUrl);
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put(VELLEFEN_BRAND_NOTE, jsonObject);
                    jsonArray.put(jsonObject2);
                    annotations = jsonArray.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Same fixed file path and current-account token as the other upload. The callbacks do
            // not log, and they do not look at the response body.
            WeiboClient.upLoadFile(Util.saveBitmapWithMark(bitmap,
                    CONSTANT.PICTURE_PATH, "share.jpeg", isneed), annotations,
                    content, StaticCache.mCurrentAccount.getSinaAccessToken(),
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String content) {
                            if (listener != null)
                                listener.onSuccess(1);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            // The failure body is not parsed here, so error codes that clear the
                            // token elsewhere do not do so on this path.
                            if (listener != null)
                                listener.onFailed(1, "");
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null)
                listener.onFailed(1, "");
        }
    }

    /**
     * Hands the picture to ShareManager with the flag set to true, the same value the
     * friends-circle URL share uses.
     */
    public static void shareMinePictureToFriendsCycle(Bitmap bitmap, final ShareResultListener listener) {
        ShareManager.getInstance().sharePictureToWeicat(bitmap, true, listener);
    }

    /**
     * Shares a URL with a WeChat friend through ShareManager. The flag is false here and true in
     * shareUrlToFriendsCycle; that flag is the only difference between the two.
     */
    public static void shareUrlToWeicatFriend(final Bitmap bitmap, final String url, final ShareResultListener listener) {
        ShareManager.getInstance().shareUrlToWeicat(bitmap, url, false, listener);
    }

    public static void shareUrlToFriendsCycle(final Bitmap bitmap, final String url, final ShareResultListener listener) {
        ShareManager.getInstance().shareUrlToWeicat(bitmap, url, true, listener);
    }

    /**
     * Shows a two-button dialog for a note. Each button dismisses the dialog and then builds the
     * note's share URL with "?action=weixin" from the author id and note id. The friend button
     * sends to shareUrlToWeicatFriend and the circle button to shareUrlToFriendsCycle.
     */
    public static void shareToWeicat(final Activity activity, final Note note,
                                     final Bitmap bitmap, final ShareResultListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.fullscreendialog);
        final View view = LayoutInflater.from(activity).inflate(
                R.layout.share_to_weicat_type_dialog, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is 258 dp wide, converted through Util.dpToPix, and as tall as its content;
        // the layout is set after setContentView so the window already exists.
        window.setLayout(Util.dpToPix(258),
                WindowManager.LayoutParams.WRAP_CONTENT);

        TextView friend = (TextView) view
                .findViewById(R.id.share_to_weicat_dialog_to_weicat_friend);
        friend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the share starts, so it is gone even if the share
                // fails.
                dialog.dismiss();
                String url = Util.parserShareUrl(note.getAuthor().getUserId(),
                        note.getNoteId()) + "?action=weixin";
                shareUrlToWeicatFriend(bitmap, url, listener);
            }
        });
        TextView circle = (TextView) view
                .findViewById(R.id.share_to_weicat_dialog_to_friends_circle);

        circle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String url = Util.parserShareUrl(note.getAuthor().getUserId(),
                        note.getNoteId()) + "?action=weixin";
                shareUrlToFriendsCycle(bitmap, url, listener);
            }
        });
        dialog.show();
    }

    /**
     * Same two-button dialog as shareToWeicat, but the URL comes from the sticker. Its own URL is
     * used when non-null and non-empty; otherwise one is derived from its id. The "?action=weixin"
     * suffix is added in both cases.
     */
    public static void shareToWeicatForSticker(final Activity activity, final Sticker sticker,
                                               final Bitmap bitmap, final ShareResultListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.fullscreendialog);
        final View view = LayoutInflater.from(activity).inflate(
                R.layout.share_to_weicat_type_dialog, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(Util.dpToPix(258),
                WindowManager.LayoutParams.WRAP_CONTENT);

        TextView friend = (TextView) view
                .findViewById(R.id.share_to_weicat_dialog_to_weicat_friend);
        friend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String url;
                // The URL is chosen when the button is tapped, not when the dialog is built, so it
                // reflects the sticker's state at tap time.
                if (sticker.getUrl() != null && !sticker.getUrl().equals("")) {
                    url = sticker.getUrl() + "?action=weixin";
                } else {
                    url = Util.parserShareUrlForSticker(sticker.getId()) + "?action=weixin";
                }
                shareUrlToWeicatFriend(bitmap, url, listener);
            }
        });
        TextView circle = (TextView) view
                .findViewById(R.id.share_to_weicat_dialog_to_friends_circle);

        circle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String url;
                if (sticker.getUrl() != null && !sticker.getUrl().equals("")) {
                    url = sticker.getUrl() + "?action=weixin";
                } else {
                    url = Util.parserShareUrlForSticker(sticker.getId()) + "?action=weixin";
                }
                shareUrlToFriendsCycle(bitmap, url, listener);
            }
        });
        dialog.show();
    }

    /**
     * Same two-button dialog, but both buttons share one fixed URL with "?action=weixin", whatever
     * sticker is passed.
     */
    public static void shareToWeicatForAddFriends(final Activity activity, final Sticker sticker,
                                                  final Bitmap bitmap, final ShareResultListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.fullscreendialog);
        final View view = LayoutInflater.from(activity).inflate(
                R.layout.share_to_weicat_type_dialog, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(Util.dpToPix(258),
                WindowManager.LayoutParams.WRAP_CONTENT);

        TextView friend = (TextView) view
                .findViewById(R.id.share_to_weicat_dialog_to_weicat_friend);
        friend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The same constant appears in the circle handler below; change both together.
                String url = "http://app.example/photo-0?action=weixin";
                shareUrlToWeicatFriend(bitmap, url, listener);
            }
        });
        TextView circle = (TextView) view
                .findViewById(R.id.share_to_weicat_dialog_to_friends_circle);

        circle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String url = "http://app.example/photo-0?action=weixin";
                shareUrlToFriendsCycle(bitmap, url, listener);
            }
        });
        dialog.show();
    }

    /**
     * Shares a sticker to Qzone through the Tencent SDK. The sticker's URL is picked as in the
     * other sticker shares, with "?action=qzone". The view is rendered to an image file. The
     * bundle is handed to doShareToQzone, which reports only through toasts.
     */
    public static void shareToQzoneForSticker(final Activity activity, Sticker sticker, View btimapView, final ShareResultListener listener) {
        // Replaces the shared static instance; doShareToQzone reads this field, so this line must
        // run first.
        tencent = Tencent.createInstance(QQ_APP_ID, activity);

        String shareUrl;
        if (sticker.getUrl() != null && !sticker.getUrl().equals("")) {
            shareUrl = sticker.getUrl() + "?action=qzone";
        } else {
            shareUrl = Util.parserShareUrlForSticker(sticker.getId()) + "?action=qzone";
        }

        final Bundle params = new Bundle();
        // The title is the share text plus the URL, and the same URL is sent again as targetUrl;
        // the summary is always empty.
        params.putInt("req_type", shareType);
        params.putString("title", Util.getShowShareInfoForSticker(sticker, 0) + shareUrl);
        params.putString("summary", "");
        params.putString("targetUrl", shareUrl);

        ArrayList<String> imageUrls = new ArrayList<String>();
        // The view is drawn into an RGB_565 bitmap and saved, and the returned path is the only
        // entry in the imageUrl list.
        String pathString = Util.viewToBitMapandSaveFile(btimapView, Bitmap.Config.RGB_565);
        imageUrls.add(pathString);
        params.putStringArrayList("imageUrl", imageUrls);
        doShareToQzone(params, activity);
    }

    /**
     * Qzone share with a fixed title and a fixed target URL instead of ones derived from the
     * sticker. The given bitmap is saved as RGB_565, and its path is the single image.
     */
    public static void shareToQzoneForAddFriends(final Activity activity, Sticker sticker, Bitmap btimap, final ShareResultListener listener) {
        tencent = Tencent.createInstance(QQ_APP_ID, activity);
        String shareUrl;

        final Bundle params = new Bundle();
        params.putInt("req_type", shareType);
        params.putString("title", "生活点滴，标签记录，我在玩@BrandApp http://app.example/photo-0?action=qzone 和我一起来标记自己的生活吧！");
        params.putString("summary", "");
        shareUrl = "http://app.example/photo-0?action=qzone";
        params.putString("targetUrl", shareUrl);

        ArrayList<String> imageUrls = new ArrayList<String>();
        String pathString = Util.bitMapForSaveFile(btimap, Bitmap.Config.RGB_565);
        imageUrls.add(pathString);
        params.putStringArrayList("imageUrl", imageUrls);
        doShareToQzone(params, activity);
    }

    /**
     * Note version of the Qzone SDK share. The URL is built from the author id and note id with
     * "?action=qzone", and the title is Util.getShowShareInfo(note) followed by that URL. The view
     * is rendered to an RGB_565 file for the image.
     */
    public static void shareToQzone(final Activity activity, Note note, View btimapView, final ShareResultListener listener) {
        tencent = Tencent.createInstance(QQ_APP_ID, activity);
        String shareUrl = Util.parserShareUrl(note
                .getAuthor().getUserId(), note.getNoteId()) + "?action=qzone";

        final Bundle params = new Bundle();
        params.putInt("req_type", shareType);
        params.putString("title", Util.getShowShareInfo(note) + shareUrl);
        params.putString("summary", "");
        params.putString("targetUrl", shareUrl);

        ArrayList<String> imageUrls = new ArrayList<String>();
        String pathString = Util.viewToBitMapandSaveFile(btimapView, Bitmap.Config.RGB_565);
        imageUrls.add(pathString);
        params.putStringArrayList("imageUrl", imageUrls);
        doShareToQzone(params, activity);
    }

    /**
     * Starts a new thread that calls shareToQzone on the static tencent instance. The outcome
     * appears only as a success or failure toast, and a cancel shows nothing.
     */
    private static void doShareToQzone(final Bundle params, final Activity activity) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Uses whatever instance the calling share method stored just before; two shares
                // started close together can both read the later instance.
                tencent.shareToQzone(activity, params, new IUiListener() {

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(UiError error) {
                        Toast.makeText(activity, "分享QQ空间失败", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onComplete(Object response) {
                        Toast.makeText(activity, "分享QQ空间成功", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        }).start();
    }

    /**
     * Server-side Qzone share in three steps: save the bitmap as share.jpeg (without the mark used
     * by the Sina and Instagram paths), upload the file, then send the share with the returned
     * photo URL.
     */
    public static void shareToQzone(final Activity activity, Bitmap bitmap,
                                    final String noteId, final String userId, final String title,
                                    final String desc, final ShareResultListener listener) {
        String filePath = Util.saveBitmap(bitmap, CONSTANT.PICTURE_PATH,
                "share.jpeg");
        shareToQZoneUpload(activity, filePath, title, desc, noteId, userId,
                listener);
    }

    /**
     * Uploads the file under the "share" type. When the server replies, the "photo_url" found
     * inside its "response" object is passed to shareToQzoneSend.
     */
    public static void shareToQZoneUpload(final Activity activity,
                                          String filePath, final String title, final String desc,
                                          final String noteId, final String userId,
                                          final ShareResultListener listener) {
        RequestUploadResponse requestListener = new RequestUploadResponse() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject response = jsonObject.optJSONObject("response");
                    // A reply without a "response" object returns without calling the listener. A
                    // reply that is not JSON is only logged, and the listener is not called then
                    // either.
                    if (response == null)
                        return;
                    String url = response.optString("photo_url");
                    shareToQzoneSend(activity, title, desc, noteId, url, userId,
                            listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onProgress(int process) {

            }
        };
        // The upload goes through RequestImplements; the Request pairs the activity with the
        // response handler above.
        RequestImplements.getInstance().uploadPhoto(filePath,
                "share", new Request(activity, requestListener));
    }

    /**
     * Sends the Qzone share through the app's server. Success needs "ret" equal to 0 and "msg"
     * exactly "ok". Success, timeout and error are each posted to the main looper and reported
     * with code 4; timeouts and errors carry an empty message.
     */
    public static void shareToQzoneSend(final Activity activity,
                                        final String title, final String desc, final String noteId,
                                        final String photoUrl, final String userId,
                                        final ShareResultListener listener) {
        RequestResponse requestListener = new RequestResponse() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int ret = jsonObject.optInt("ret");
                    String msg = jsonObject.optString("msg");
                    // Any other ret or msg, including a missing msg, returns without telling the
                    // listener.
                    if (ret != 0 || !msg.equals("ok")) {
                        return;
                    }
                    // Posted to the main looper so the listener always runs on the UI thread,
                    // whichever thread delivers the response; removeCallbacks(this) drops the
                    // runnable once it has run.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onSuccess(4);
                            handler.removeCallbacks(this);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSocketTimeout() {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onFailed(4, "");
                        handler.removeCallbacks(this);
                    }
                });
            }

            @Override
            public void onError() {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onFailed(4, "");
                        handler.removeCallbacks(this);
                    }
                });
            }
        };
        // Sends the title, the photo URL, the description and a second form of the photo URL from
        // Util.adapterNoteUrl(photoUrl, 3).
        RequestImplements.getInstance().shareNoteToQQZone(title, photoUrl,
                desc, Util.adapterNoteUrl(photoUrl, 3),
                new Request(activity, requestListener));
    }

    public static void shareToInstagram(Activity activity, Bitmap bitmap, boolean isneed) {
        String filePath = Util.saveBitmapWithMark(bitmap, CONSTANT.PICTURE_PATH,
                "share.jpeg", isneed);
        Uri uri = Uri.parse("file://" + filePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Setting the package skips the chooser. If no activity in that package handles the
        // intent, startActivity throws ActivityNotFoundException to the caller.
        intent.setPackage("com.instagram.android");
        activity.startActivity(intent);
    }

    /**
     * Sends a favourite request for the note id. Only success is shown, as a toast posted to the
     * main looper; timeout and error show nothing.
     */
    public static void favourNote(final Activity activity, final Note note) {
        RequestResponse requestListener = new RequestResponse() {
            @Override
            public void onSuccess(String result) {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, R.string.favour_success,
                                Toast.LENGTH_SHORT).show();
                        handler.removeCallbacks(this);
                    }
                });
            }

            // Timeouts and errors are left silent; the user sees no message in either case.
            @Override
            public void onSocketTimeout() {
            }

            @Override
            public void onError() {
            }
        };
        RequestImplements.getInstance().favourNote(note.getNoteId(),
                new Request(activity, requestListener));
    }

    /**
     * Shows a dialog with three report choices and a cancel button. Each choice sends a report
     * with an action number and closes the dialog. A result toast appears one second later.
     */
    public static void reportNote(final Activity activity, final Note note) {
        final Dialog dialog = new Dialog(activity, R.style.fullscreendialog);
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        // ALWAYS_HIDDEN rather than the ADJUST_PAN mode of the Sina dialogs, since this dialog has
        // no text input.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The labels map to actions 1, 2 and 3. Any other id keeps the initial value 3,
                // the same as the third label.
                int action = 3;
                switch (v.getId()) {
                    case R.id.report_note_dialog_layout_label_0:
                        action = 1;
                        break;
                    case R.id.report_note_dialog_layout_label_1:
                        action = 2;
                        break;
                    case R.id.report_note_dialog_layout_label_2:
                        action = 3;
                        break;
                    default:
                        break;
                }
                // The request carries no response listener, so the toast below does not depend on
                // whether the report reached the server.
                RequestImplements.getInstance().reportNote(note.getNoteId(),
                        action, new Request(activity, null));
                dialog.dismiss();
                // Delayed by 1000 ms on the main looper so it appears after the dialog has closed.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(activity, R.string.report_result,
                                Toast.LENGTH_SHORT).show();
                        handler.removeCallbacks(this);
                    }
                }, 1000L);
            }
        };
        // The three report labels share one listener and tell themselves apart by view id.
        View view = LayoutInflater.from(activity).inflate(
                R.layout.report_note_dialog_layout, null);
        view.findViewById(R.id.report_note_dialog_layout_label_0)
                .setOnClickListener(clickListener);
        view.findViewById(R.id.report_note_dialog_layout_label_1)
                .setOnClickListener(clickListener);
        view.findViewById(R.id.report_note_dialog_layout_label_2)
                .setOnClickListener(clickListener);
        view.findViewById(R.id.report_note_dialog_layout_label_cancel)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Asks the user to confirm a note deletion. The dialog only reports the choice: yes calls
     * onDeleteClick with the note and no calls onCancelClick. The listener does the deletion.
     */
    public static void deleteNote(final Activity activity, final Note note,
                                  final DeleteNoteListener listener) {
        Resources res = VellefenPlusApplication.mContext.getResources();
        // Title empty, message and button labels from the app's string resources; the last
        // argument 1 is passed to YesOrNoDialog as is.
        YesOrNoDialog dialog = new YesOrNoDialog(activity, "",
                res.getString(R.string.delete_note),
                res.getString(R.string.yes), res.getString(R.string.no),
                1);
        dialog.setYesOrNoListener(new YesOrNoDialog.YesOrNoListener() {

            @Override
            public void onYesListener() {
                // A null listener means neither answer has any effect beyond closing the dialog.
                if (listener != null)
                    listener.onDeleteClick(note);
            }

            @Override
            public void onNoListener() {
                if (listener != null)
                    listener.onCancelClick();
            }
        });
        dialog.show();
    }

}
