/*
 * Signs a user in with an account name and password, then records the session. The login button
 * shows the progress bar and calls login(), which hashes the password with SHA1 and sends it
 * through RequestImplements.loginAccount with a RequestResponse callback. An error response, or
 * one that cannot be parsed, appends a reason to errorToast and shows it. A good response copies
 * the tokens and user into StaticCache, saves the account through DBManager as the current one,
 * and sends SUCCESS, which sets RESULT_OK and finishes. View updates go through a main-looper
 * Handler, and the progress bar's visibility doubles as the in-flight flag.
 */
package com.vellefen.brand.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.db.DBManager;
import com.vellefen.brand.util.SHA1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现Weico账号的登录功能
 */
@SuppressLint("HandlerLeak")
public class VellefenLoginActivity extends BaseGestureActivity implements View.OnClickListener
{
    /** Edit View ***********************************************************************/
    private EditText mAccountInput; // 输入用户名的编辑栏

    private EditText mPasswordInput; // 输入用户密码的编辑栏

    /** Bar View ************************************************************************/
    private ProgressBar mProgressBar; // 正在进行网络请求的进度条

    /**
     * Starts as the login_failed string and has a reason appended per failure; the error_code
     * branch resets it after showing it, so reasons do not pile up across those attempts.
     */
    private String errorToast; // 网络请求失败的Toast

    /** Handler *************************************************************************/
    private Handler handler = new Handler(Looper.getMainLooper())
    {
        // Runs on the main thread because the handler is bound to the main looper, so the request
        // callbacks can update views through it whichever thread they run on.
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            // Used for both socket timeouts and other request errors; hiding the bar re-enables
            // the login button, and the current errorToast text is shown.
            case TIMEOUT:
                mProgressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(VellefenLoginActivity.this, errorToast, Toast.LENGTH_SHORT).show();
                break;
            // Hides the bar, reports RESULT_OK to the activity that started this one for a result,
            // and closes the screen; the account has already been written to the database before
            // this message is sent.
            case SUCCESS:

                // 隐藏progressView
                mProgressBar.setVisibility(View.INVISIBLE);

                // 登录账号成功
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    /**
     * Message codes read by handleMessage; they must stay distinct because it switches on
     * msg.what.
     */
    private static final int SUCCESS = 1;

    private static final int TIMEOUT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 加载Layout布局文件
        setContentView(R.layout.vellefen_login_activity_layout);

        // 初始化View
        mAccountInput = (EditText)findViewById(R.id.vellefen_login_activity_account_input);
        mPasswordInput = (EditText)findViewById(R.id.vellefen_login_activity_password_input);

        // 初始化Label
        findViewById(R.id.vellefen_login_activity_password_forget).setOnClickListener(this);

        // 初始化Btn
        findViewById(R.id.vellefen_login_activity_login_btn).setOnClickListener(this);

        // 初始化Title
        findViewById(R.id.vellefen_login_activity_title_back_icon).setOnClickListener(this);
        mProgressBar = (ProgressBar)findViewById(R.id.vellefen_login_activity_title_progressbar);

        // 初始化错误Toast
        errorToast = VellefenPlusApplication.mContext.getResources().getString(R.string.login_failed);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Reads both inputs, hashes the password, and fires the login request; the result arrives only
     * through the anonymous RequestResponse, which reports back through handler.
     */
    private void login()
    {
        String account = mAccountInput.getText().toString();
        String pwd = mPasswordInput.getText().toString();

        // 对用户输入的密码进行SHA1加密
        SHA1 sha1 = new SHA1();
        // Only the digest string, not the typed password, is passed on to loginAccount.
        pwd = sha1.getDigestOfString(pwd.getBytes());

        Request request = new Request(this, new RequestResponse()
        {
            @Override
            public void onSuccess(String res)
            {
                // A plain substring test: any response text containing "error_code" is treated as
                // a failure, before it is ever parsed as JSON.
                if (res != null && res.indexOf("error_code") != -1)
                {
                    try
                    {
                        JSONObject responseJson = new JSONObject(res);
                        // Error details may sit under a "response" object or at the top level; for
                        // example {"response":{"error_code":3}} and {"error_code":3} both reach
                        // case 3 and append the invalid-key text.
                        JSONObject json = responseJson.optJSONObject("response");
                        if (json == null)
                        {
                            json = responseJson;
                        }
                        switch (json.optInt("error_code"))
                        {
                        case 1:
                            errorToast += ",密码无效";
                            break;
                        case 2:
                            errorToast += ",不支持的请求";
                            break;
                        case 3:
                            errorToast += ",无效的key";
                            break;
                        case 4:
                            errorToast += ",验证失败";
                            break;
                        // Catches every other code, including 0 when error_code is missing or not
                        // a number, because optInt returns 0 in that case.
                        default:
                            errorToast += ",用户名或密码错误";
                            break;
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();

                        // When the body is not valid JSON, a "403" anywhere in it selects the
                        // wrong-password text that points to password reset; anything else gets
                        // the generic wrong-name-or-password text.
                        if (res.indexOf("403") != -1)
                        {
                            errorToast += ",密码错误，如多次登陆失败，请点击“忘记密码”进行密码重置";
                        }
                        else
                        {
                            errorToast += ",用户名或密码错误";
                        }
                    }
                    // Shows the message on the main thread, hides the bar so login can be tapped
                    // again, then resets errorToast so the next failure starts from the base text.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(VellefenLoginActivity.this, errorToast, Toast.LENGTH_SHORT).show();
                            mProgressBar.setVisibility(View.INVISIBLE); // 隐藏进度条

                            // 重置错误Toast
                            errorToast = VellefenPlusApplication.mContext.getResources().getString(R.string.login_failed);

                            // Drops any still-queued post of this same Runnable instance from the
                            // handler.
                            handler.removeCallbacks(this);
                        }
                    });
                }
                else
                {
                    try
                    {
                        JSONObject responseJson = new JSONObject(res);
                        JSONObject json = responseJson.optJSONObject("response");

                        // optString yields an empty string for a missing key, so absent fields are
                        // stored as empty values rather than raising an error.
                        String oauth_token = json.optString("oauth_token");
                        String oauth_2_token = json.optString("oauth2_token");
                        String oauth_token_secret = json.optString("oauth_token_secret");
                        String userId = json.optString("user_id");

                        // The global session fields are set before the database write, so other
                        // code reading StaticCache sees the new login at once.
                        StaticCache.mUserId = userId;
                        StaticCache.OAUTH_TOKEN = oauth_token;
                        StaticCache.OAUTH_2_TOKEN = oauth_2_token;
                        StaticCache.OAUTH_TOKEN_SECRET = oauth_token_secret;

                        // Reuses the cached Account object when there is one, overwriting its
                        // fields, and creates one only when none is set.
                        if (StaticCache.mCurrentAccount == null)
                        {
                            StaticCache.mCurrentAccount = new Account();
                        }

                        StaticCache.mCurrentAccount.setUserId(userId);
                        StaticCache.mCurrentAccount.setOauthToken(oauth_token);
                        StaticCache.mCurrentAccount.setOauth2Token(oauth_2_token);
                        StaticCache.mCurrentAccount.setOauthTokenSecret(oauth_token_secret);
                        StaticCache.mCurrentAccount.setName(json.optJSONObject("user").optString("name"));
                        StaticCache.mCurrentAccount.setAvatar(json.optJSONObject("user").optString("avatar"));

                        // Inserts the account only when its userId is not stored yet, then marks
                        // it current in both cases, so logging in again as the same user does not
                        // insert it a second time.
                        DBManager dbm = new DBManager(VellefenLoginActivity.this);

                        // 在缓存数据库中寻找当前账户
                        if (dbm.queryAccount(userId) == null)
                        {
                            // 当前账户不在缓存数据库中
                            dbm.insert(StaticCache.mCurrentAccount);

                            // 将当前账户设为默认值
                            dbm.changeCurrentAccount(StaticCache.mCurrentAccount);
                        }
                        else
                        {
                            // 将当前账户设为默认值
                            dbm.changeCurrentAccount(StaticCache.mCurrentAccount);
                        }

                        // 断开数据库连接
                        dbm.close();

                        // 发送登录成功
                        handler.sendMessage(handler.obtainMessage(SUCCESS));

                    }
                    catch (JSONException e)
                    {
                        // A parse failure on a response without error_code shows errorToast and
                        // hides the bar but sends no SUCCESS, so the screen stays open.
                        e.printStackTrace();
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Toast.makeText(VellefenLoginActivity.this, errorToast, Toast.LENGTH_SHORT).show();
                                mProgressBar.setVisibility(View.INVISIBLE); // 隐藏进度条
                            }
                        });
                    }
                }

            }

            @Override
            public void onSocketTimeout()
            {
                handler.sendMessage(handler.obtainMessage(TIMEOUT));
            }

            @Override
            public void onError()
            {
                // Errors reuse the TIMEOUT message, so the user sees the same generic failure text
                // for both cases.
                handler.sendMessage(handler.obtainMessage(TIMEOUT));
            }
        });

        // 使用Weico登录
        RequestImplements.getInstance().loginAccount(account, pwd, request);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // 返回按钮
        case R.id.vellefen_login_activity_title_back_icon:
            finish();
            // Called right after finish() so this enter/exit animation pair replaces the default
            // closing transition.
            overridePendingTransition(R.anim.activity_finish_enter_ani, R.anim.activity_finish_exit_ani);
            break;

        // 密码重置按钮
        case R.id.vellefen_login_activity_password_forget:
            // Opens the password reset page in WebviewActivity, passing its address and title
            // through the "url" and "title_name" extras.
            Intent intent = new Intent(this, WebviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", "http://app.example/account/forget");
            bundle.putString("title_name", getResources().getString(R.string.forget_password));
            intent.putExtras(bundle);
            startActivity(intent);
            break;

        // 登录按钮
        case R.id.vellefen_login_activity_login_btn:
            // A visible bar means a request is in flight; ignoring taps then prevents a second
            // login request from being sent.
            if (mProgressBar.getVisibility() != View.VISIBLE)
            {
                // 显示progressView
                mProgressBar.setVisibility(View.VISIBLE);
                login();
            }

            break;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // onPageEnd and onPageStart use the same page name so the analytics library can pair them
        // into one page visit.
        MobclickAgent.onPageEnd("Weico登录页");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("Weico登录页");
        MobclickAgent.onResume(this);
    }
}
