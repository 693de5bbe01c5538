/*
 * Keeps the signed-in account for the whole app in one eagerly created instance. The current user
 * and token live in memory and are mirrored into a preferences file so they outlive the process,
 * and every profile getter reads the in-memory user first and falls back to the stored value.
 * Phone login runs as a chain: requestPhoneCode sends a code, loginWithCode trades phone and code
 * for a data string, and loginSync sends that string to the sync endpoint. A successful sync fills
 * memory through setSessionData, persists through saveLoginData, notifies the callback and then
 * broadcasts. Replies and callbacks arrive on RxJava io threads, not the main thread.
 */
package com.zalnetro.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.ArrayMap;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.zalnetro.R;
import com.zalnetro.base.BaseApplication;
import com.zalnetro.network.ApiService;
import com.zalnetro.network.ServiceProvider;
import com.zalnetro.entity.User;
import com.zalnetro.user.login.model.LoginRespModel;
import com.zalnetro.user.login.model.LoginSyncRespModel;
import com.zalnetro.user.login.model.PhoneCodeRespModel;
import com.zalnetro.user.login.model.UserInfoRespModel;
import com.zalnetro.utils.StringUtils;
import com.zalnetro.utils.PreferenceHelper;
import com.zalnetro.utils.crypto.Encryptor;

import java.io.UnsupportedEncodingException;

/**
 * User Account Manager
 */

public class UserManager {

    private static final String TAG = "a";
    private final String ACCOUNT_FILE = "account_file";
    private final String LOGIN_TIME_KEY = "login_time";
    private final String NICK_NAME_KEY = "nick_name";
    private final String USER_NICK_NAME_KEY = "user_nick_name";
    private final String SIGNATURE_KEY = "signature";
    private final String MOBILE_KEY = "mobile";
    private final String AVATAR_URL_KEY = "avatar_url";
    private final String TOKEN_KEY = "user_token";
    private final String USER_ID_KEY = "user_id";
    private final String LOGIN_PHONE_KEY = "user_login_phone";
    private final String APP_OPENED_KEY = "application_has_opened";
    private final String USER_REAL_KEY = "user_is_real";
    private final int TOKEN_LENGTH = 14;
    private final String ET_TIME_KEY = "et_time";
    private final String ET_NUMBER_KEY = "et_number";

    /**
     * Built during class initialisation, so the first getInstance() call runs the constructor,
     * including its possible network refresh.
     */
    private static UserManager INSTANCE = new UserManager();

    private ApiService apiService;

    private Context context;

    /**
     * In-memory copy of the signed-in user: null at start until a sync, refresh or profile save
     * succeeds, and null again after logout.
     */
    private User user;

    private String token;

    PreferenceHelper preferences;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * The preferences helper must exist before refreshLoginState, which checks the stored token
     * through isLoggedIn. With a non-blank stored token, a refresh request starts from inside the
     * constructor.
     */
    private UserManager() {
        apiService = ServiceProvider.getApiService();
        context = BaseApplication.getAppContext();
        preferences = new PreferenceHelper(BaseApplication.getAppContext(), ACCOUNT_FILE);
        refreshLoginState();
    }

    /**
     * Profile getters share one rule: a loaded user wins even when its field is null; otherwise
     * the stored value is returned, or an empty string when nothing was stored.
     */
    public String getName() {
        if (user != null) {
            return user.name;
        } else {
            return preferences.getString(NICK_NAME_KEY, "");
        }
    }

    public String getNickname() {
        if (user != null) {
            return user.nickname;
        } else {
            return preferences.getString(USER_NICK_NAME_KEY, "");
        }
    }

    public String getMobile() {
        if (user != null) {
            return user.mobile;
        } else {
            return preferences.getString(MOBILE_KEY, "");
        }
    }

    public String getSignature() {
        if (user != null) {
            return user.signature;
        } else {
            return preferences.getString(SIGNATURE_KEY, "");
        }
    }

    public String getAvatarUrl() {
        if (user != null) {
            return user.image;
        } else {
            return preferences.getString(AVATAR_URL_KEY, "");
        }
    }

    /**
     * -1 means no id: it is the default when nothing is stored and also the value logout writes.
     */
    public int getUserId() {
        if (user != null) {
            return user.userId;
        } else {
            return preferences.getInt(USER_ID_KEY, -1);
        }
    }

    public String getToken() {
        if (!StringUtils.isBlank(token)) {
            return token;
        } else {
            return preferences.getString(TOKEN_KEY, "");
        }
    }

    /**
     * True at once when both user and token are in memory. Otherwise the answer rests only on a
     * non-blank stored token, so after a restart a saved token counts as logged in before any
     * refresh returns.
     */
    public boolean isLoggedIn() {
        if (user == null || StringUtils.isBlank(token)) {
            return this.hasToken();
        } else {
            return true;
        }
    }

    public boolean hasToken() {
        return !StringUtils.isBlank(preferences.getString(TOKEN_KEY, null));
    }

    public void clearPreferences() {
        preferences.clear();
    }

    @SuppressLint("CheckResult")
    public void requestPhoneCode(final String phone, final String validateToken, final String blackBox, final LoginCallback callback) {
        // UTF-8 is always supported in Java, so the catch does not run in practice and the
        // encrypted phone is what gets sent. The empty default just gives the variable a value
        // before the try.
        String encryptedPhone = "";
        try {
            encryptedPhone = new Encryptor().encrypt(phone.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("phone", encryptedPhone);
        params.put("validateToken", validateToken);
        params.put("black_box", blackBox);

        // Both subscribeOn and observeOn use the io scheduler, so the consumers, and with them the
        // LoginCallback methods, run on a background thread; callers must switch to the main
        // thread before touching views. Success means ret is 0. Other replies pass their desc text
        // to onFailure, transport errors pass a fixed message, and the code is -1 either way.
        ServiceProvider.getAuthApi().requestPhoneCode(params).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(new Consumer<PhoneCodeRespModel>() {
            @Override
            public void accept(PhoneCodeRespModel respModel) throws Exception {
                if (respModel != null && respModel.getRet() == 0) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(-1, respModel.getDesc());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (callback != null) {
                    callback.onFailure(-1, "验证码发送失败");
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    public void loginWithCode(final String phone, final String code, final String validateToken, final String blackBox, final LoginCallback callback) {
        String encryptedPhone = "";
        try {
            encryptedPhone = new Encryptor().encrypt(phone.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String encryptedCode = "";
        try {
            encryptedCode = new Encryptor().encrypt(code.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("phone", encryptedPhone);
        params.put("piccode", encryptedCode);
        params.put("validateToken", validateToken);
        params.put("black_box", blackBox);
        // A ret of 0 does not finish the login: the reply's data string goes to loginSync, and the
        // callback hears success only once that second request succeeds.
        ServiceProvider.getAuthApi().loginByPhone(params).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(new Consumer<LoginRespModel>() {
            @Override
            public void accept(LoginRespModel respModel) throws Exception {
                if (respModel != null && respModel.getRet() == 0) {
                    loginSync(respModel.getData(), callback);
                } else {
                    if (callback != null) {
                        callback.onFailure(-1, respModel.getDesc());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (callback != null) {
                    callback.onFailure(-1, context.getResources().getString(R.string.login_fail));
                }
            }
        });
    }

    /**
     * Success here is a code field of 0, not ret as in the auth replies.
     */
    @SuppressLint("CheckResult")
    public void loginSync(final String data, final LoginCallback callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("data", data);
        ServiceProvider.getApiService().syncUserInfo(params).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(new Consumer<LoginSyncRespModel>() {
            @Override
            public void accept(LoginSyncRespModel respModel) throws Exception {
                if (respModel != null && respModel.code == 0) {
                    // Memory is filled before the callback runs, so getters and getToken called
                    // inside onSuccess already see the new user. The login broadcast follows the
                    // callback.
                    setSessionData(respModel);
                    saveLoginData(respModel);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    broadcastLoginSuccess();
                } else {
                    if (callback != null) {
                        callback.onFailure(-1, respModel.msg);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (callback != null) {
                    callback.onFailure(-1, context.getResources().getString(R.string.login_fail));
                }
            }
        });
    }

    /**
     * Does nothing without a stored or in-memory session. A code-0 reply replaces the session in
     * memory and in preferences, like loginSync but with no callback or broadcast. Other replies
     * and errors are dropped, so the previous token stays in use.
     */
    @SuppressLint("CheckResult")
    public void refreshLoginState() {
        if (!isLoggedIn()) {
            return;
        }
        apiService.refreshToken().subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(new Consumer<LoginSyncRespModel>() {
            @Override
            public void accept(LoginSyncRespModel respModel) throws Exception {
                if (respModel != null && respModel.code == 0) {
                    setSessionData(respModel);
                    saveLoginData(respModel);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Fails at once with code -1 when not logged in. From the reply, only the signature is taken:
     * updateSignature writes it, then saveUser rewrites the other fields from the in-memory user,
     * which does nothing while user is null. Only success reaches the callback; other replies and
     * errors produce no call.
     */
    @SuppressLint("CheckResult")
    public void refreshUserInfo(final LoginCallback callback) {
        if (!isLoggedIn()) {
            if (callback != null) {
                callback.onFailure(-1, "登录失效");
            }
            return;
        }
        ServiceProvider.getApiService().getUserInfo(String.valueOf(this.getUserId())).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(new Consumer<UserInfoRespModel>() {
            @Override
            public void accept(UserInfoRespModel respModel) throws Exception {
                if (respModel != null && respModel.code == 0) {
                    updateSignature(respModel.data.signature);
                    saveUser(user);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Sends the three fields without a logged-in check. On a code-0 reply, the returned user
     * replaces the in-memory one as a whole and is stored; the callback is invoked only in that
     * case.
     */
    @SuppressLint("CheckResult")
    public void updateProfile(final String nickname, final String signature, final String imageUrl, final LoginCallback callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("nickname", nickname);
        params.put("signature", signature);
        params.put("image", imageUrl);
        ServiceProvider.getApiService().saveUserInfo(params).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(new Consumer<UserInfoRespModel>() {
            @Override
            public void accept(UserInfoRespModel respModel) throws Exception {
                if (respModel != null && respModel.code == 0) {
                    user = respModel.data;
                    saveUser(respModel.data);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    private void broadcastLoginSuccess() {
        Intent intent = new Intent();
        intent.setAction("com.meal.grab.LOGIN.SUCCESS");
        context.sendBroadcast(intent);
    }

    private void broadcastLogout() {
        Intent intent = new Intent();
        intent.setAction("com.meal.grab.LOGOUT.SUCCESS");
        context.sendBroadcast(intent);
    }

    /**
     * Writes the six profile keys, including the nickname key that saveLoginData leaves alone, but
     * not the token or login time. A null user writes nothing.
     */
    public void saveUser(User args) {
        if (args == null) {
            return;
        }
        preferences.put(NICK_NAME_KEY, args.name);
        preferences.put(USER_NICK_NAME_KEY, args.nickname);
        preferences.put(AVATAR_URL_KEY, args.image);
        preferences.put(SIGNATURE_KEY, args.signature);
        preferences.put(USER_ID_KEY, args.userId);
        preferences.put(MOBILE_KEY, args.mobile);
    }

    /**
     * Stores the profile fields from data.user, the token, and the current time in milliseconds as
     * login time. Only a code of 0 is stored, the same check setSessionData makes.
     */
    public void saveLoginData(LoginSyncRespModel respModel) {
        if (respModel == null || respModel.code != 0) {
            return;
        }
        preferences.put(NICK_NAME_KEY, respModel.data.user.name);
        preferences.put(AVATAR_URL_KEY, respModel.data.user.image);
        preferences.put(SIGNATURE_KEY, respModel.data.user.signature);
        preferences.put(USER_ID_KEY, respModel.data.user.userId);
        preferences.put(MOBILE_KEY, respModel.data.user.mobile);
        preferences.put(TOKEN_KEY, respModel.data.token);
        preferences.put(LOGIN_TIME_KEY, System.currentTimeMillis());
        preferences.put(LOGIN_TIME_KEY, System.currentTimeMillis());
    }

    /**
     * Clears the name, avatar, user id (back to -1) and the token, stored and in memory. Signature,
     * mobile, nickname and login time stay in preferences.
     */
    public void logout() {
        preferences.put(NICK_NAME_KEY, "");
        preferences.put(AVATAR_URL_KEY, "");
        preferences.put(USER_ID_KEY, -1);
        preferences.put(TOKEN_KEY, "");
        user = null;
        token = null;
        broadcastLogout();
    }

    /**
     * Memory-only counterpart of saveLoginData. Both check the same code, so calling them as a
     * pair keeps the getters and preferences in step.
     */
    public void setSessionData(LoginSyncRespModel respModel) {
        if (respModel == null || respModel.code != 0) {
            return;
        }
        user = respModel.data.user;
        token = respModel.data.token;
    }

    /**
     * Updates the loaded user when there is one and always stores the value, so the getter returns
     * the new url either way.
     */
    public void updateAvatar(String avatarUrl) {
        if (user != null) {
            user.image = avatarUrl;
        }
        preferences.saveString(AVATAR_URL_KEY, avatarUrl);
    }

    public void updateSignature(String signature) {
        if (user != null) {
            user.signature = signature;
        }
        preferences.saveString(SIGNATURE_KEY, signature);
    }

    /**
     * Every onFailure call in UserManager passes -1 as errorCode, so callers can tell failures
     * apart only by the message.
     */
    public interface LoginCallback {
        void onSuccess();

        void onFailure(int errorCode, String errorMessage);
    }
}
