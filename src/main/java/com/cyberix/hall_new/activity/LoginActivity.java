/*
 * Runs the login screen: it restores saved accounts from a preferences store, lets the user pick
 * or delete one from a drop-down popup, and sends login or refresh requests through a GameClient
 * whose callbacks come back to this activity. Callback results are wrapped in Handler messages,
 * which the handler created in onCreate receives. Session data lives in the static ExchangeCache,
 * which decides whether the login form or the account info panel is visible. A saved password is
 * never shown: the field holds a fixed mask string, and the stored value waits in restore_pwd
 * until login. The screen returns a result to its caller through finishWithResult.
 */
package com.cyberix.hall_new.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.stats.agent.StatsAgent;
import com.cyberix.hall_new.R;
import com.cyberix.hall_new.network.GameClient;
import com.cyberix.hall_new.network.PrefsStore;
import com.cyberix.hall_new.network.ResultListener;
import com.cyberix.hall_new.util.Logger;
import com.cyberix.hall_new.util.Md5Util;
import com.cyberix.hall_new.hall.state.ExchangeCache;
import com.cyberix.hall_new.hall.state.Item;
import com.cyberix.hall_new.hall.state.ScreenScale;
import com.cyberix.hall_new.hall.adapter.ChoiceListener;
import com.cyberix.hall_new.hall.adapter.PropAdapter;
import com.cyberix.hall_new.hall.adapter.popup.ChoicePopup;
import com.cyberix.hall_new.hall.progress.ProgressHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoginActivity extends Activity implements View.OnClickListener, ResultListener, ChoiceListener {
    /**
     * Message codes placed in Message.what so the handler can tell a login reply from a refresh
     * reply; arg1 carries the result.
     */
    static final int LOGIN_RESULT = 1;
    static final int REFRESH_RESULT = 2;
    public static final int REQUEST_REGISTERVIEW_CODE = 1001;
    public static final int RESULT_FINISH_LOGINVIEW_CODE = 1000;
    /**
     * Name of the preference group holding one entry per saved account (account id to stored
     * password) plus a "lastname" entry.
     */
    public static final String SHARED_PREFERENCES_ID = "hall_new_uInfo";
    /**
     * Intent extra keys the register screen uses to return the new account id and its plain
     * password.
     */
    public static final String USER_INFO_PWD = "upwd";
    public static final String USER_INFO_UID = "uid";

    public ImageButton backButton;
    public ChoicePopup accountPopup;
    private PropAdapter propAdapter;
    /**
     * Saved accounts read from the preference group with "lastname" removed, so every key is an
     * account id.
     */
    private Map accountMap;
    /**
     * Account ids shown in the popup; built in onCreate only when more than one account is stored,
     * otherwise first created by saveAccount.
     */
    private List accountList;
    private PrefsStore accountStore;
    public ImageButton choiceButton;
    public ImageButton loginButton;
    public RelativeLayout loginPart;
    public GameClient loginPresenter;
    /**
     * Account most recently used or picked; falls back to the first listed account when the stored
     * one is missing.
     */
    private String lastName;
    public ImageButton logoutButton;
    public EditText phoneEdit;
    public ImageButton refreshButton;
    public ImageButton registerButton;
    /**
     * Stored password value for the account in phoneEdit, used instead of the field text whenever
     * the field still holds the mask "********".
     */
    private String restore_pwd = "";
    /**
     * Caller's "from" extra, echoed back in the result; any non-zero value also triggers the
     * "please log in first" toast.
     */
    public int sourceFrom = 0;
    public TextView nickText;
    public TextView coinText;
    public RelativeLayout infoPart;
    public ImageView titleImage;
    public ImageView propTitleImage;
    public ListView propListView;
    public EditText pwdEdit;

    public Handler handler;
    boolean pendingRestore = false;

    public static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Switches the header buttons to match ExchangeCache.loggedIn; when logged in it also swaps
     * the login panel for the info panel and attaches the prop list.
     */
    final void updateLoginState() {
        if (ExchangeCache.loggedIn) {
            registerButton.setVisibility(View.INVISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
            loginPart.setVisibility(View.INVISIBLE);
            infoPart.setVisibility(View.VISIBLE);
            nickText.setText(ExchangeCache.nickname + "");
            coinText.setText(ExchangeCache.coins + "");

            if (propAdapter == null) {
                // Adds a row with id -1 to the shared item list when it is empty, so the list has
                // one entry; a null list is left as it is.
                if (ExchangeCache.items != null && ExchangeCache.items.isEmpty()) {
                    // placeholder entry for an empty prop list
                    Item item = new Item();
                    item.id = -1;
                    ExchangeCache.items.add(item);
                }
                propAdapter = new PropAdapter(this, ExchangeCache.items);
            } else {
                if (ExchangeCache.items != null && ExchangeCache.items.isEmpty()) {
                    Item item = new Item();
                    item.id = -1;
                    ExchangeCache.items.add(item);
                }
            }

            propListView.setAdapter(propAdapter);
        } else {
            registerButton.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both the on-screen back button and the hardware back key end here; "result" is 1 when logged
     * in and 0 otherwise, returned under result code 1000.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("result", ExchangeCache.loggedIn ? 1 : 0);
        intent.putExtra("from", sourceFrom);
        setResult(RESULT_FINISH_LOGINVIEW_CODE, intent);
        finish();
    }

    /**
     * Refreshes nickname, coins and props after new data arrives; unlike updateLoginState it
     * notifies an existing adapter and does not attach a newly created one to the list view.
     */
    protected final void refreshAccountView() {
        nickText.setText(ExchangeCache.nickname + "");
        coinText.setText(ExchangeCache.coins + "");

        if (propAdapter == null) {
            if (ExchangeCache.items != null && ExchangeCache.items.isEmpty()) {
                Item item = new Item();
                item.id = -1;
                ExchangeCache.items.add(item);
            }
            propAdapter = new PropAdapter(this, ExchangeCache.items);
        } else {
            if (ExchangeCache.items != null && ExchangeCache.items.isEmpty()) {
                Item item = new Item();
                item.id = -1;
                ExchangeCache.items.add(item);
            }
            propAdapter.notifyDataSetChanged();
        }
    }

    // GameClient 已把账号和 "lastname" 存入 hall_new_uInfo，这里让下拉列表的账号与之一致
    static void saveAccount(LoginActivity activity) {
        // Putting into the map replaces any earlier password for the same id, and the contains
        // check keeps the id from appearing twice in the list.
        activity.lastName = ExchangeCache.userId;
        activity.accountMap.put(ExchangeCache.userId, ExchangeCache.password);
        if (activity.accountList == null) {
            // A null list here covers the single-account and no-account starts, where onCreate
            // never built one; creating it from the map keys includes the id just added.
            activity.accountList = new ArrayList(activity.accountMap.keySet());
        } else if (!activity.accountList.contains(ExchangeCache.userId)) {
            activity.accountList.add(ExchangeCache.userId);
        }
        activity.accountPopup.refresh();
    }

    @Override
    public final void onLoginResult(int result) {
        ProgressHelper.getInstance(this).dismiss();
        Message message = new Message();
        message.what = LOGIN_RESULT;
        message.arg1 = result;
        handler.sendMessage(message);
    }

    @Override
    public final void onItemSelected(int position) {
        lastName = (String) accountList.get(position);
        phoneEdit.setText(lastName);

        if (accountMap.containsKey(lastName)) {
            restore_pwd = (String) accountMap.get(lastName);
            pwdEdit.setText("********");
        } else {
            pwdEdit.setText("");
        }

        accountPopup.dismiss();
    }

    @Override
    public final void onItemDelete(int position) {
        accountStore.removeValue((String) accountList.get(position), SHARED_PREFERENCES_ID);
        if (((String) accountList.get(position)).compareTo(phoneEdit.getText().toString()) == 0) {
            if (accountList.size() > 1) {
                if (position > 0) {
                    // restore_pwd briefly holds the neighbour's id here and is replaced by that
                    // account's stored password when the map has it.
                    restore_pwd = (String) accountList.get(position - 1);
                } else {
                    restore_pwd = (String) accountList.get(1);
                }
                phoneEdit.setText(restore_pwd);

                if (accountMap.containsKey(restore_pwd)) {
                    restore_pwd = (String) accountMap.get(restore_pwd);
                    pwdEdit.setText("********");
                } else {
                    pwdEdit.setText("");
                }
            } else {
                phoneEdit.setText("");
                pwdEdit.setText("");
            }
        }

        // remove(Object) drops the first matching id; the popup is refreshed so it no longer lists
        // it, and closed once nothing is left.
        if (accountList != null && accountList.contains(accountList.get(position))) {
            accountList.remove(accountList.get(position));
            accountPopup.refresh();
        }

        if (accountList.size() == 0) {
            accountPopup.dismiss();
        }
    }

    @Override
    public final void onRefreshResult(int result) {
        ProgressHelper.getInstance(this).dismiss();
        Message message = new Message();
        message.what = REFRESH_RESULT;
        message.arg1 = result;
        handler.sendMessage(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Matches the result code, not the request code, against 1001, and acts only when the
        // register screen reports "result" as true.
        if (resultCode == REQUEST_REGISTERVIEW_CODE && intent != null && intent.getBooleanExtra("result", false)) {
            String uid = intent.getStringExtra(USER_INFO_UID);
            String upwd = intent.getStringExtra(USER_INFO_PWD);

            // Clears any current session so the newly registered account is the one that logs in
            // next.
            if (ExchangeCache.loggedIn) {
                ExchangeCache.reset();
            }

            phoneEdit.setText(uid.trim());
            // The plain password goes into the field, so a login click hashes it rather than using
            // restore_pwd.
            pwdEdit.setText(upwd.trim());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
        case R.id.login_back:
            finishWithResult();
            break;

        case R.id.login_register:
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            startActivityForResult(intent, REQUEST_REGISTERVIEW_CODE);
            break;

        case R.id.login_loginout:
            // Clears the cached session and shows the login form again with focus on the account
            // field.
            ExchangeCache.reset();
            infoPart.setVisibility(View.INVISIBLE);
            loginPart.setVisibility(View.VISIBLE);
            registerButton.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.INVISIBLE);
            phoneEdit.requestFocus();
            break;

        case R.id.login_choice:
            // The popup is loaded with the current list on every open so deletions and new
            // accounts are reflected.
            if (accountPopup != null) {
                accountPopup.load(accountList, this);
                accountPopup.toggle(phoneEdit);
            }
            break;

        case R.id.login_btnlogin:
            String newPhone = phoneEdit.getText().toString().trim();
            String newPwd = pwdEdit.getText().toString().trim();

            // Both fields are trimmed first, so input made only of spaces counts as empty and is
            // cleared before refocusing.
            if (newPhone.compareTo("") == 0) {
                showToast(this, "账号不能为空");
                phoneEdit.setText("");
                phoneEdit.requestFocus();
            } else if (newPwd.compareTo("") == 0) {
                showToast(this, "密码不能为空");
                pwdEdit.setText("");
                pwdEdit.requestFocus();
            } else {
                ProgressHelper.getInstance(this).show("正在登陆,请稍等...");
                Logger.log("doLogin");
                // The mask means the password was never retyped, so the stored value goes out
                // unchanged; a typed password is MD5-hashed twice, hex each time, before sending.
                if (newPwd.compareTo("********") == 0) {
                    loginPresenter.login(newPhone, restore_pwd, (byte) 0);
                } else {
                    loginPresenter.login(newPhone, Md5Util.md5Hex(Md5Util.md5Hex(newPwd)), (byte) 0);
                }
            }
            break;

        case R.id.login_refresh:
            ProgressHelper.getInstance(this).show("正在刷新信息,请稍等...");
            // Refresh logs in again with the cached id and password and passes 1 as the last
            // argument instead of 0.
            loginPresenter.login(ExchangeCache.userId, ExchangeCache.password, (byte) 1);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.hall_loginview);

        Intent intent = getIntent();
        // Without a "from" extra sourceFrom stays 0 and no toast is shown.
        if (intent.hasExtra("from")) {
            sourceFrom = intent.getIntExtra("from", 0);
        }

        if (sourceFrom != 0) {
            showToast(this, "请先登陆");
        }

        // Created before any view lookup; the listener must be set so replies reach onLoginResult
        // and onRefreshResult.
        loginPresenter = new GameClient(this);
        loginPresenter.setListener(this);
        accountPopup = new ChoicePopup(this);

        backButton = (ImageButton) findViewById(R.id.login_back);
        backButton.setOnClickListener(this);
        registerButton = (ImageButton) findViewById(R.id.login_register);
        registerButton.setOnClickListener(this);
        logoutButton = (ImageButton) findViewById(R.id.login_loginout);
        logoutButton.setOnClickListener(this);
        titleImage = (ImageView) findViewById(R.id.login_title_img);
        loginPart = (RelativeLayout) findViewById(R.id.login_loginpart);
        loginPart.setVisibility(View.VISIBLE);
        phoneEdit = (EditText) findViewById(R.id.login_phone_edt);
        pwdEdit = (EditText) findViewById(R.id.login_pwd_edt);
        choiceButton = (ImageButton) findViewById(R.id.login_choice);
        choiceButton.setOnClickListener(this);
        loginButton = (ImageButton) findViewById(R.id.login_btnlogin);
        loginButton.setOnClickListener(this);
        infoPart = (RelativeLayout) findViewById(R.id.login_infopart);
        infoPart.setVisibility(View.INVISIBLE);
        nickText = (TextView) findViewById(R.id.login_txt_nick);
        coinText = (TextView) findViewById(R.id.login_txt_coin);
        refreshButton = (ImageButton) findViewById(R.id.login_refresh);
        refreshButton.setOnClickListener(this);
        propTitleImage = (ImageView) findViewById(R.id.login_prop_title_img);
        propListView = (ListView) findViewById(R.id.login_gridview_prop);

        // 布局适配
        RelativeLayout.LayoutParams param = (android.widget.RelativeLayout.LayoutParams) backButton.getLayoutParams();
        // Sizes and margins are design-unit numbers multiplied by ScreenScale factors and
        // truncated to int; with scaleWidth 1.5, the back button width 41 becomes 61.
        int left = (int) (8 * ScreenScale.scaleWidth);
        int top = (int) (4 * ScreenScale.scaleHeight);
        int width = (int) (41 * ScreenScale.scaleWidth);
        int height = (int) (41 * ScreenScale.scaleHeight);
        param.width = width;
        param.height = height;
        param.setMargins(left, top, 0, 0);

        param = (android.widget.RelativeLayout.LayoutParams) registerButton.getLayoutParams();
        left = (int) (405 * ScreenScale.scaleWidth);
        top = (int) (4 * ScreenScale.scaleHeight);
        width = (int) (67 * ScreenScale.scaleWidth);
        height = (int) (41 * ScreenScale.scaleHeight);
        param.width = width;
        param.height = height;
        param.setMargins(left, top, 0, 0);

        param = (android.widget.RelativeLayout.LayoutParams) logoutButton.getLayoutParams();
        left = (int) (366 * ScreenScale.scaleWidth);
        top = (int) (4 * ScreenScale.scaleHeight);
        width = (int) (107 * ScreenScale.scaleWidth);
        height = (int) (41 * ScreenScale.scaleHeight);
        param.width = width;
        param.height = height;
        param.setMargins(left, top, 0, 0);

        param = (android.widget.RelativeLayout.LayoutParams) titleImage.getLayoutParams();
        top = (int) (5 * ScreenScale.scaleHeight);
        width = (int) (142 * ScreenScale.scaleWidth);
        height = (int) (39 * ScreenScale.scaleHeight);
        param.width = width;
        param.height = height;
        param.setMargins(0, top, 0, 0);

        param = (android.widget.RelativeLayout.LayoutParams) phoneEdit.getLayoutParams();
        width = (int) (393 * ScreenScale.scaleWidth);
        height = (int) (62 * ScreenScale.scaleHeight);
        param.width = width;
        param.height = height;

        param = (android.widget.RelativeLayout.LayoutParams) pwdEdit.getLayoutParams();
        width = (int) (393 * ScreenScale.scaleWidth);
        height = (int) (62 * ScreenScale.scaleHeight);
        param.width = width;
        param.height = height;

        param = (android.widget.RelativeLayout.LayoutParams) choiceButton.getLayoutParams();
        width = (int) (32 * ScreenScale.scaleWidth);
        height = (int) (28 * ScreenScale.scaleHeight);
        left = (int) (350 * ScreenScale.scaleWidth);
        param.width = width;
        param.height = height;
        param.setMargins(left, 0, 0, 0);

        param = (android.widget.RelativeLayout.LayoutParams) refreshButton.getLayoutParams();
        width = (int) (36 * ScreenScale.scaleWidth);
        height = (int) (26 * ScreenScale.scaleHeight);
        left = (int) (340 * ScreenScale.scaleWidth);
        param.width = width;
        param.height = height;
        param.setMargins(left, 0, 0, 0);

        // Any failure while reading saved accounts is swallowed, so the screen still opens with
        // empty fields.
        try {
            if (accountStore == null) {
                accountStore = new PrefsStore(this);
            }
            accountMap = accountStore.getAllPrefs(SHARED_PREFERENCES_ID);
            // Removing "lastname" leaves only account ids, so the size checks below count accounts
            // alone.
            if (accountMap.containsKey("lastname")) {
                accountMap.remove("lastname");
            }
            lastName = accountStore.getString("lastname", SHARED_PREFERENCES_ID);

            if (accountMap != null && !accountMap.isEmpty()) {
                if (accountMap.size() > 1) {
                    if (accountList == null) {
                        // The id list is filled in the map's iteration order, which also decides
                        // the fallback account at index 0.
                        accountList = new ArrayList(accountMap.size() - 1);
                        Iterator iterator = accountMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            accountList.add((String) entry.getKey());
                        }
                    }

                    if (lastName == null || !accountList.contains(lastName)) {
                        lastName = (String) accountList.get(0);
                    }
                    Logger.log("getLocalInfo--lastName = " + lastName);
                    if (accountMap.containsKey(lastName)) {
                        restore_pwd = (String) accountMap.get(lastName);
                        phoneEdit.setText(lastName);
                        pwdEdit.setText("********");
                        Logger.log("getLocalInfo--restore_pwd loaded");
                    }
                } else {
                    // With exactly one saved account its id and password are used directly,
                    // whatever "lastname" holds, and no list is built.
                    Iterator iterator = accountMap.entrySet().iterator();
                    Map.Entry entry = (Map.Entry) iterator.next();
                    lastName = (String) entry.getKey();
                    Logger.log("getLocalInfo--lastName = " + lastName);
                    restore_pwd = (String) accountMap.get(lastName);
                    phoneEdit.setText(lastName);
                    pwdEdit.setText("********");
                }
            }
        } catch (Exception e) {
        }

        // Created after the views are bound, then updateLoginState shows the info panel at once if
        // a session is already cached.
        handler = new LoginHandler(this);
        updateLoginState();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends through finishWithResult so the caller still receives the login state; other
        // keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onResume are paired so the stats agent sees when this screen is in the
        // foreground.
        StatsAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsAgent.onResume(this);
    }
}
