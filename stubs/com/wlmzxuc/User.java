/*
 * Stand-in for the channel SDK (not the real SDK): a plain replacement so that the app runs here.
 */
package com.wlmzxuc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.wlmzxuc.entity.GameRoleInfo;
import com.wlmzxuc.entity.UserInfo;

import java.util.UUID;

/**
 * Sign-in through a small dialog: any account name signs in, with a uid derived from the name and
 * a fresh token.
 */
public class User {

    private static final User instance = new User();

    private GameRoleInfo roleInfo;
    private boolean roleCreated;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        final EditText account = new EditText(activity);
        account.setHint("账号");
        account.setSingleLine();
        new AlertDialog.Builder(activity)
                .setTitle("登录")
                .setView(account)
                .setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = account.getText().toString().trim();
                        if (name.isEmpty()) {
                            Platform.getInstance().getLoginNotifier().onFailed("账号不能为空", "");
                            return;
                        }
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserName(name);
                        userInfo.setUID(UUID.nameUUIDFromBytes(name.getBytes()).toString().replace("-", "").substring(0, 16));
                        userInfo.setToken(UUID.randomUUID().toString());
                        Platform.getInstance().getLoginNotifier().onSuccess(userInfo);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Platform.getInstance().getLoginNotifier().onCancel();
                    }
                })
                .show();
    }

    public void logout(Activity activity) {
        Log.d(Sdk.TAG, "logout");
        Platform.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        Log.d(Sdk.TAG, (isCreate ? "role created: " : "role login: ") + roleInfo);
        this.roleInfo = roleInfo;
        this.roleCreated = isCreate;
    }

    public GameRoleInfo getRoleInfo() {
        return roleInfo;
    }

    public boolean isRoleCreated() {
        return roleCreated;
    }
}
