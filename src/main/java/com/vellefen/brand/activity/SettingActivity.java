/*
 * Shows a settings screen whose rows come from a raw JSON resource, and carries out the action
 * each row names. onCreate loads the saved settings bean, reads the JSON (the default resource or
 * one passed in the intent), parses it into groups and hands them to SettingAdapter. Row taps call
 * a public no-argument method of this activity, chosen by the row's "func" name through
 * reflection. Checkbox toggles update the bean, rewrite the "setting_conf" cache file and notify
 * StaticCache. The actions open other screens, confirm cache clearing, logout or exit in dialogs,
 * or run a version check that posts its result to a main-thread handler.
 */
package com.vellefen.brand.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.adapter.SettingAdapter;
import com.vellefen.brand.adapter.SharePinco2OtherPlatformAdapter;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.Setting;
import com.vellefen.brand.bean.SettingBean;
import com.vellefen.brand.bean.SettingGroup;
import com.vellefen.brand.db.DBManager;
import com.vellefen.brand.util.CacheFileManager;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.YesOrNoDialog;
import com.vellefen.volley.VolleyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseGestureActivity {

    /**
     * Intent extra keys: SETTING_TITLE is optional title text, and SETTING_JSON_RAW is the raw
     * resource id of the row JSON. openPushSetting uses both to reopen this same screen with other
     * rows.
     */
    public static final String SETTING_TITLE = "setting_title";
    public static final String SETTING_JSON_RAW = "setting_json";

    private View setting_headline;
    private ImageView settingBack;
    ListView settingList;

    private SettingAdapter mSettingAdapter;
    private TextView setting_title;
    /**
     * Created on the first sharePinco call and reused on later calls.
     */
    private SharePinco2OtherPlatformAdapter mSharePinco2OtherPlatformAdapter;

    /**
     * Filled by initSettingConf before the adapter exists, so it is non-null whenever the checkbox
     * callback writes into it.
     */
    private SettingBean mSettingConf;

    /**
     * Static and bound to the main looper, so the version-check response can post dialog and toast
     * work to the UI thread, whatever thread delivers it.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        MobclickAgent.onEvent(SettingActivity.this, "EOpenSetting");
        setting_headline = findViewById(R.id.setting_headline);
        settingList = (ListView) findViewById(R.id.setting_list);
        setting_title = (TextView) findViewById(R.id.setting_title);
        settingBack = (ImageView) findViewById(R.id.activity_back);
        // Must run before the adapter is built, because the checkbox listener below writes into
        // mSettingConf.
        initSettingConf();

        Intent intent = getIntent();
        String title = intent.getStringExtra(SETTING_TITLE);
        // Falls back to R.raw.setting when no extra is given; openPushSetting passes
        // R.raw.push_setting instead.
        int jsonRaw = intent.getIntExtra(SETTING_JSON_RAW, R.raw.setting);

        // A missing or empty title leaves the text the layout already set.
        if (!TextUtils.isEmpty(title)) {
            setting_title.setText(title);
        }

        // readString closes the stream and returns the whole resource, with each line ending in a
        // newline.
        InputStream is = getResources().openRawResource(jsonRaw);
        String settingJsonString = readString(is, "UTF-8");

        List<SettingGroup> settingGroupList = listFromJson(settingJsonString);
        mSettingAdapter = new SettingAdapter(this, settingGroupList, new SettingAdapter.SettingItemClickListener() {

            @Override
            public void onClick(String funcName) {
                if (!TextUtils.isEmpty(funcName)) {
                    // the setting's "func" names a public no-arg method of this activity
                    try {
                        // getMethod finds only public methods, which is why every row action below
                        // is public. For example, func "openAbout" resolves to openAbout() and is
                        // invoked on this activity.
                        Method method = SettingActivity.class.getMethod(funcName);
                        method.invoke(SettingActivity.this);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCheckBoxChange(String key, boolean isChecked) {
                // A checked box is stored as 1 and an unchecked one as 0.
                int value = isChecked ? 1 : 0;
                // Only these five keys map to bean fields. Any other key leaves the bean
                // unchanged, but the file is still rewritten below.
                if ("G_keySaveOriginalImage".equals(key)) {
                    mSettingConf.setOriginalImage(value);
                } else if ("G_keySaveEditedImage".equals(key)) {
                    mSettingConf.setDealedImage(value);
                } else if ("G_keyFavorNotify".equals(key)) {
                    mSettingConf.setPraiseNotice(value);
                } else if ("G_keyCommentNotify".equals(key)) {
                    mSettingConf.setCommentNotice(value);
                } else if ("G_keyAttentionNotify".equals(key)) {
                    mSettingConf.setFollowNotice(value);
                }
                // The whole bean is serialized through toString and overwrites the file on every
                // toggle, and only then is StaticCache notified.
                CacheFileManager.getInstance().cacheDataToFile("setting_conf", mSettingConf.toString());
                StaticCache.changeSettingConf();
            }
        });
        settingList.setAdapter(mSettingAdapter);

        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        settingBack.setOnClickListener(closeListener);
    }

    /**
     * Expects a top-level array of group objects, each with "groupName" and a "settingGroup"
     * array. optString turns a missing field into "", so
     * [{"groupName":"A","settingGroup":[{"func":"openAbout"}]}] gives one group holding one
     * Setting whose key, type, name and other fields are "". A JSONException stops parsing, and
     * the groups finished so far are returned, possibly none.
     */
    private List<SettingGroup> listFromJson(String settingJsonString) {
        List<SettingGroup> sgList = new ArrayList<SettingGroup>();
        try {
            final JSONArray jsonRoot = new JSONArray(settingJsonString);
            JSONObject jsonObject;
            SettingGroup settingGroup;
            int size = jsonRoot.length();
            for (int i = 0; i < size; i++) {
                jsonObject = jsonRoot.getJSONObject(i);
                settingGroup = new SettingGroup();
                settingGroup.setGroupName(jsonObject.optString("groupName"));
                // The empty list is attached first, so the loop can add to it through
                // getSettingGroup().
                settingGroup.setSettingGroup(new ArrayList<Setting>());
                JSONArray settingJsonArrays = jsonObject.optJSONArray("settingGroup");
                JSONObject settingJsonObject;
                int sgSize = settingJsonArrays.length();
                for (int j = 0; j < sgSize; j++) {
                    Setting setting = new Setting();
                    settingJsonObject = settingJsonArrays.getJSONObject(j);
                    setting.func = settingJsonObject.optString("func");
                    setting.key = settingJsonObject.optString("key");
                    setting.type = settingJsonObject.optString("type");
                    setting.name = settingJsonObject.optString("name");
                    setting.view = settingJsonObject.optString("view");
                    setting.depend = settingJsonObject.optString("depend");
                    setting.defaultValue = settingJsonObject.optString("defaultValue");
                    setting.select_key = settingJsonObject.optString("select_key");
                    settingGroup.getSettingGroup().add(setting);
                }
                sgList.add(settingGroup);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sgList;
    }

    /**
     * Any failure, such as a missing cache file or bad JSON, is swallowed, and a default
     * SettingBean is used instead.
     */
    private void initSettingConf() {
        try {
            String settingString = CacheFileManager.getInstance().
                    loadCacheDataFromFile("setting_conf");
            mSettingConf = new SettingBean(new JSONObject(settingString));
        } catch (Exception e) {
        }
        if (mSettingConf == null) {
            mSettingConf = new SettingBean();
        }
    }

    /**
     * Opens the photo list for photos the current user liked: the title extra, type "0" and
     * StaticCache.mUserId select what MyPhotoActivity shows.
     */
    public void openFavorPic() {
        MobclickAgent.onEvent(SettingActivity.this, "ESetLiked");
        Intent intent = new Intent(SettingActivity.this, MyPhotoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title_name", "我赞过的照片");
        bundle.putString("myphoto_type", "0");
        bundle.putString("user_id", StaticCache.mUserId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void bindShare() {
        Intent intent = new Intent(this, BindSharePlatformActivity.class);
        startActivity(intent);
    }

    public void invinteFriend() {
        Intent intent = new Intent(SettingActivity.this, InviteSinaUserActivity.class);
        startActivity(intent);
    }

    /**
     * The adapter is kept in a field, so repeat taps reuse the same instance to show the share
     * chooser.
     */
    public void sharePinco() {
        if (mSharePinco2OtherPlatformAdapter == null) {
            mSharePinco2OtherPlatformAdapter = new SharePinco2OtherPlatformAdapter(SettingActivity.this);
        }
        mSharePinco2OtherPlatformAdapter.showShareChooseDialog();
    }

    public void openAbout() {
        Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
        startActivity(intent);
    }

    public void openFeedback() {
        Intent intent = new Intent(SettingActivity.this, FeedBackActivity.class);
        startActivity(intent);
    }

    /**
     * Asks first; only "yes" clears the Volley memory and disk caches and shows a success toast,
     * while "no" does nothing.
     */
    public void cleanCache() {
        MobclickAgent.onEvent(SettingActivity.this, "ESetClear");
        String text_clear = "清除缓存？";
        YesOrNoDialog dialog_clear = new YesOrNoDialog(SettingActivity.this, "提示", text_clear,
                getResources().getString(R.string.yes),
                getResources().getString(R.string.no), 0);
        dialog_clear.setYesOrNoListener(new YesOrNoDialog.YesOrNoListener() {

            @Override
            public void onYesListener() {
                VolleyManager.clear();
                VolleyManager.clearDiskCache();
                Toast.makeText(SettingActivity.this, "清除缓存成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoListener() {
            }
        });
        dialog_clear.show();
    }

    public void scoreMe() {
        Toast.makeText(SettingActivity.this, "scoreMe", Toast.LENGTH_SHORT).show();
    }

    public void checkUpdate() {
        checkVersion();
    }

    /**
     * Asks first; on "yes", the order matters. The DB row is deleted using
     * StaticCache.mCurrentAccount, and unregisterClientId sends StaticCache.mUserId, so both run
     * before StaticCache.reset(). Then WelcomeActivity starts with an "exit" flag bundle and this
     * screen finishes.
     */
    public void loginOut() {
        String text = "登出当前用户？";
        YesOrNoDialog dialog = new YesOrNoDialog(SettingActivity.this, "提示", text,
                getResources().getString(R.string.yes),
                getResources().getString(R.string.no), 0);
        dialog.setYesOrNoListener(new YesOrNoDialog.YesOrNoListener() {

            @Override
            public void onYesListener() {
                CacheFileManager.getInstance().changeCurrentAccount();
                Util.clearActivityStack();
                DBManager dbm = new DBManager(SettingActivity.this);
                dbm.delete(StaticCache.mCurrentAccount);
                dbm.close();
                unregisterClientId();
                StaticCache.reset();
                Intent intent = new Intent(SettingActivity.this, WelcomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("exit", true);
                intent.putExtra("bundle_exit", bundle);
                startActivity(intent);
                finish();
            }

            @Override
            public void onNoListener() {
            }
        });
        dialog.show();
    }

    /**
     * An empty stored id (the default when none is saved) sends no request. Success, timeout and
     * error callbacks are all ignored, so logout never waits on or reacts to the server.
     */
    private void unregisterClientId() {
        String localClientId = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).getString("pinco_client_id", "");
        if (!TextUtils.isEmpty(localClientId)) {
            RequestResponse requestResponse = new RequestResponse() {
                @Override
                public void onSuccess(String content) {

                }

                @Override
                public void onSocketTimeout() {

                }

                @Override
                public void onError() {

                }
            };
            RequestImplements.getInstance().unregisterClientId(localClientId, StaticCache.mUserId, new Request(requestResponse));
        }
    }

    /**
     * "Yes" only clears the activity stack; nothing is deleted or reset, unlike loginOut.
     */
    public void exitApp() {
        String text = "退出Pinco？";
        YesOrNoDialog dialog = new YesOrNoDialog(SettingActivity.this, "提示", text,
                getResources().getString(R.string.yes),
                getResources().getString(R.string.no), 0);
        dialog.setYesOrNoListener(new YesOrNoDialog.YesOrNoListener() {

            @Override
            public void onYesListener() {
                Util.clearActivityStack();
            }

            @Override
            public void onNoListener() {
            }
        });
        dialog.show();
    }

    /**
     * Reopens this activity with the push JSON and title, so the same reflection dispatch and
     * checkbox persistence handle the push rows.
     */
    public void openPushSetting() {
        Intent intent = new Intent(SettingActivity.this, SettingActivity.class);
        intent.putExtra(SettingActivity.SETTING_JSON_RAW, R.raw.push_setting);
        intent.putExtra(SettingActivity.SETTING_TITLE, "推送");
        startActivity(intent);
    }

    /**
     * Sends the installed versionCode and reads "uptodate", "forceupdate" and "tips" from the
     * "response" object. forceupdate 1 shows a forced dialog even when uptodate is 1; otherwise
     * uptodate 0 shows an optional dialog; otherwise a toast appears. For example,
     * {"response":{"uptodate":1,"forceupdate":0}} gives the toast. optInt yields 0 for a missing
     * field, so a response without "uptodate" shows the optional dialog.
     */
    private void checkVersion() {
        try {
            PackageInfo pi = getApplication().getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = pi.versionCode;
            RequestResponse requestResponse = new RequestResponse() {

                @Override
                public void onSuccess(String content) {
                    JSONObject jsonRoot = null;
                    try {
                        // Content that is not JSON, or has no "response" object, is printed and
                        // nothing is shown. Timeouts and errors below are ignored the same way.
                        jsonRoot = new JSONObject(content);
                        JSONObject response = jsonRoot.getJSONObject("response");
                        final int uptodate = response.optInt("uptodate");
                        final int force = response.optInt("forceupdate");
                        final String tips = response.optString("tips");
                        if (force == 1) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showUpdataDialog(tips, true);
                                }
                            });
                        } else if (uptodate == 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showUpdataDialog(tips, false);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SettingActivity.this, "当前是最新版本哟", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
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
            };
            RequestImplements.getInstance().checkVersion(versionCode, new Request(this, requestResponse));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the most recently shown update dialog, so VersionClickListener can cancel it after
     * either button.
     */
    private Dialog mVersionDialog;

    /**
     * Both buttons get a listener that carries isForce, which decides whether "cancel" also closes
     * this screen.
     */
    private void showUpdataDialog(String tips, boolean isForce) {
        View view = LayoutInflater.from(this).inflate(R.layout.version_up_to_date_dialog, null);
        view.findViewById(R.id.version_up_to_date_dialog_cancel).setOnClickListener(new VersionClickListener(isForce));
        view.findViewById(R.id.version_up_to_date_dialog_ok).setOnClickListener(new VersionClickListener(isForce));
        ((TextView) view.findViewById(R.id.version_up_to_date_dialog_desc)).setText(tips);
        // An empty listener on the content root consumes taps on the dialog body, so only the two
        // buttons react.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mVersionDialog = new Dialog(this, R.style.fullscreendialog);
        // Returns true for every key, including back, so the dialog can only be closed through its
        // buttons.
        mVersionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });

        final Window window = mVersionDialog.getWindow();
        // Keeps the status bar visible even though the dialog style fills the screen.
        window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        /**
         * 设置window背景，默认的背景会有Padding值，不能全屏。当然不一定要是透明，你可以设置其他背景，替换默认的背景即可。
         */
        window.setBackgroundDrawable(new ColorDrawable(0));
        /**
         * 一定要设置Window要初的动，不然dialog弹不会有动画效果
         */
        window.setWindowAnimations(R.style.fullscreendialog_animation);
        // Keeps the soft keyboard hidden while the dialog is up.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mVersionDialog.setContentView(view);
        mVersionDialog.show();
    }

    /**
     * The "ok" button starts the APK download through Util. In forced mode, "cancel" also sets
     * RESULT_CANCELED and finishes this activity, so the user cannot stay on the screen without
     * updating; in optional mode it just closes the dialog.
     */
    private class VersionClickListener implements View.OnClickListener {
        public boolean isForce = false;

        public VersionClickListener(boolean isForce) {
            this.isForce = isForce;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.version_up_to_date_dialog_ok) {
                Util.DownloadNewApk(SettingActivity.this);
            } else if (v.getId() == R.id.version_up_to_date_dialog_cancel) {
                if (isForce) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
            // Runs after either button, so the dialog always closes after a tap.
            mVersionDialog.cancel();
        }
    }

    public void showBlackList() {
        MobclickAgent.onEvent(SettingActivity.this, "ETapBanList");
        Intent intent = new Intent(SettingActivity.this, BlackListActivity.class);
        startActivity(intent);
    }

    /**
     * Reads line by line and appends "\n" after every line, the last one included, so "a\r\nb"
     * becomes "a\nb\n". Returns null on IOException. Closing the reader in finally also closes the
     * given stream, and errors from close are ignored.
     */
    public static String readString(InputStream inputStream, String encoding) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(inputStream,
                    encoding));
            StringBuilder sb = new StringBuilder();
            String tmp = null;
            while ((tmp = br.readLine()) != null) {
                sb.append(tmp).append("\n");
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
    }

}
