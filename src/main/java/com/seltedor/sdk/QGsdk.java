/*
 * Wraps a third-party platform SDK behind one shared instance. A game calls it for init, login,
 * role reporting, payment, logout and exit, and each outcome comes back as a string to a per-event
 * listener. init stores the current activity, hooks lifecycle forwarding into Lksdk, registers the
 * logout, account-switch, init and exit notifiers, and then starts the SDK. login and pay each
 * register their notifier just before the call whose result they wait for. Login and account
 * switch both store the user's uid, name and token, then run a real-name query that delivers the
 * final login message. Role data saved by setGameRoleInfo is reused by pay.
 */
package com.seltedor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.seltedor.onego.LoginActivity;
import com.wlmzxuc.BaseCallBack;
import com.wlmzxuc.Extend;
import com.wlmzxuc.Payment;
import com.wlmzxuc.Platform;
import com.wlmzxuc.Sdk;
import com.wlmzxuc.User;
import com.wlmzxuc.entity.GameRoleInfo;
import com.wlmzxuc.entity.OrderInfo;
import com.wlmzxuc.entity.UserInfo;
import com.wlmzxuc.notifier.ExitNotifier;
import com.wlmzxuc.notifier.InitNotifier;
import com.wlmzxuc.notifier.LoginNotifier;
import com.wlmzxuc.notifier.LogoutNotifier;
import com.wlmzxuc.notifier.PayNotifier;
import com.wlmzxuc.notifier.SwitchAccountNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class QGsdk {

    /**
     * Every notifier and SDK call reads this field at the moment it runs, so after refreshContext,
     * later callbacks finish or use the new activity.
     */
    public Activity activity;

    private static QGsdk instance;

    private String loginUid;

    private String loginToken;

    private String loginUserName;

    /**
     * realName, resumeGame and age keep these defaults (age -2) until a real-name query succeeds
     * and overwrites them.
     */
    private boolean realName = false;
    private boolean resumeGame = true;
    private int age = -2;


    /**
     * Set by verifyRealName according to whether the channel supports extension function 105.
     */
    private boolean isSupportRealName = false;


    private boolean inited = false;


    // Game role information
    private String serverId;
    /**
     * These fields, together with serverId, are stored by setGameRoleInfo and read by pay, so a
     * pay before any role report sends null role data.
     */
    private String serverName;
    private String gameRoleId;
    private String gameRoleName;

    /**
     * Only the logout and exit listeners are null-checked before use; the init, login and pay
     * listeners must be set before the calls that can fire them.
     */
    private LksdkListener mInitListener;
    private LksdkListener mPayListener;
    private LksdkListener mLoginListener;
    private LksdkListener mLogoutListener;
    private LksdkListener mExitListener;

    public void setLkInitListener(LksdkListener listener)
    {
        mInitListener = listener;
    }

    public void setLkPayListener(LksdkListener listener)
    {
        mPayListener = listener;
    }

    public void setLkLoginListener(LksdkListener listener)
    {
        mLoginListener = listener;
    }

    public void setLkLogoutListener(LksdkListener listener)
    {
        mLogoutListener = listener;
    }

    public void setLkExitListener(LksdkListener listener)
    {
        mExitListener = listener;
    }

    public String getLoginName()
    {
        return loginUserName;
    }

    public String getLoginUid()
    {
        return loginUid;
    }

    public String getLoginToken()
    {
        return loginToken;
    }

    public boolean getRealName()
    {
        return realName;
    }

    public boolean getResumeGame()
    {
        return resumeGame;
    }

    public boolean getisSupportRealName()
    {
        return isSupportRealName;
    }

    public int getAge()
    {
        return age;
    }

    /**
     * Created lazily on the first call and then reused for the rest of the process.
     */
    public static QGsdk getInstance() {
        if (instance == null) {
            instance = new QGsdk();
        }
        return instance;
    }

    /**
     * setLkInitListener must be called first, because the init notifier calls mInitListener
     * without a null check. activity is set before initSdk, since the notifiers and Sdk.init use
     * it.
     */
    public void init(Activity context)
    {

        activity = context;
	    // Registers mIActivityListener as the Lksdk activity callback; its methods pass each
	    // lifecycle event on to the SDK with the current activity.
	    Lksdk.getInstance().setActivityCallback(mIActivityListener);
        initSdk();

    }

    /**
     * Replaces the activity that notifiers and SDK calls use and registers the lifecycle callback
     * again, without running initSdk a second time.
     */
    public void refreshContext(Activity context)
    {
        activity = context;
        Lksdk.getInstance().setActivityCallback(mIActivityListener);

    }

    private void initSdk()
    {
        Log.d("appsdk","quicksdk init");
        //注销回调
        Platform.getInstance().setLogoutNotifier(new LogoutNotifier() {

            @Override
            public void onSuccess() {
                // 注销成功后的处理
                Log.d("appsdk","注销成功");
                if (mLogoutListener != null)
                {
                    mLogoutListener.onResult("注销成功");
                }

                // After a logout, the current activity finishes and LoginActivity opens, so the
                // user goes through the network and permission checks again before reaching
                // MainActivity.
                activity.finish();
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
            }

            @Override
            public void onFailed(String message, String trace) {
                // 注销失败后的处理

                Log.d("appsdk","注销失败");
                if (mLogoutListener != null)
                {
                    mLogoutListener.onResult("注销失败");
                }
            }
        });

        // An account switch is handled like a login: the new credentials replace the old ones and
        // the real-name query runs again, so the login listener gets another success message.
        Platform.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.d("appsdk","切换账号成功");
                loginUid = userInfo.getUID();
                loginUserName = userInfo.getUserName();
                loginToken = userInfo.getToken();
                verifyRealName();
            }

            @Override
            public void onCancel() {
                Log.d("appsdk","切换账号取消");
            }

            @Override
            public void onFailed(String message, String trace) {

                Log.d("appsdk","切换账号失败");
            }
        });


        Platform.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess()
            {
                Log.d("appsdk","初始化成功");


                mInitListener.onResult("初始化成功");
                inited = true;

            }

            @Override
            public void onFailed(String message, String trace) {
                Log.d("appsdk","初始化失败:"+ message);

                mInitListener.onResult("初始化失败:"+ message);

            }

        });

        // 退出游戏回调
        Platform.getInstance().setExitNotifier(new ExitNotifier() {

            @Override
            public void onSuccess() {
                // 退出SDK
                Log.d("appsdk","退出成功");
                if (mExitListener != null)
                {
                    mExitListener.onResult("退出成功");
                }

                // Only the current activity is finished here; the process keeps running on this
                // path.
                activity.finish();
            }

            @Override
            public void onFailed(String message, String trace) {
                // 退出失败后的处理

                Log.d("appsdk","退出失败");

                if (mExitListener != null)
                {
                    mExitListener.onResult("退出失败");
                }

            }
        });

        String productCode = "YOUR_PRODUCT_CODE";
        String productKey = "YOUR_PRODUCT_KEY";

        // All notifiers are registered above before init starts, so the init result and later
        // events reach them.
        Sdk.getInstance().init(activity, productCode, productKey);
    }

    /**
     * The login notifier is set again on each call, and only the latest registration gets the
     * result.
     */
    public void login()
    {
	    Log.d("appsdk","quicksdk login");
        Platform.getInstance().setLoginNotifier(new LoginNotifier() {

            @Override
            public void onSuccess(UserInfo userInfo) {
                // 登陆成功后的处理

                Log.d("appsdk","登录成功");

                loginUid = userInfo.getUID();
                loginUserName = userInfo.getUserName();
                loginToken = userInfo.getToken();

                verifyRealName();

            }

            @Override
            public void onCancel() {
                // 登陆取消的处理，重新登录

                Log.d("appsdk","登录取消");
                mLoginListener.onResult("登录取消");

                // A cancel is reported and then login opens again straight away, so the login
                // prompt keeps coming back until the user logs in or login fails.
                login();
            }

            @Override
            public void onFailed(String message, String trace) {
                // 登陆失败的处理

                Log.d("appsdk","登录失败");
                mLoginListener.onResult("登录失败");

            }
        });

        User.getInstance().login(activity);
    }

    /**
     * Runs the extension query on the UI thread and ends the login flow by sending a message with
     * name, uid and token to mLoginListener. There are three outcomes: supported and succeeded,
     * giving message 1 after age, realName and resumeGame are stored; supported but failed, giving
     * message 2 with those values unchanged; and unsupported, giving message 3.
     */
    private void verifyRealName()
    {
        Log.d("appsdk","verifyRealName");

        activity.runOnUiThread(new Runnable(){
            public void run(){

                // 105: 实名认证/防沉迷查询功能
                boolean isSupported = Extend.getInstance().isFunctionSupported(105);
                if (isSupported){
                    //支持该功能
                    isSupportRealName = true;
                    Extend.getInstance().callFunctionWithParamsCallBack(activity, 105,new BaseCallBack(){
                        @Override
                        public void onSuccess(final Object... args){

                            Log.d("appsdk","==========onSuccess Supported:"+args.length);
                            // args[0] is taken as a JSONObject holding age, realName and
                            // resumeGame, and the listener is called only if all three are read
                            // without a JSONException.
                            if (args != null && args.length > 0){
                                JSONObject jsonObject = (JSONObject) args[0];
                                Log.d("appsdk","==========" + jsonObject.toString());
                                try {
                                    age = jsonObject.getInt("age");
                                    realName = jsonObject.getBoolean("realName");
                                    resumeGame = jsonObject.getBoolean("resumeGame");
                                    mLoginListener.onResult("登录成功1 , 用户名:"+loginUserName +", userid:"+loginUid+",token:"+loginToken);
                                } catch (JSONException e) {
                                }

                            }
                        }
                        @Override
                        public void onFailed(final Object... args){
                            // A failed query still ends in a login success message, only without
                            // fresh real-name data.
                            JSONObject jsonObject = (JSONObject) args[0];
                            Log.d("appsdk","==========onFailed Supported:"+jsonObject.toString());
                            mLoginListener.onResult("登录成功2 , 用户名:"+loginUserName +", userid:"+loginUid+",token:"+loginToken);

                        }
                    });

                }else{
                    //当前渠道不支持该功能
                    Log.d("json","==========isSupportRealName:false");
                    isSupportRealName = false;
                    mLoginListener.onResult("登录成功3 , 用户名:"+loginUserName +", userid:"+loginUid+",token:"+loginToken);
                }

            }
        });
    }

    /**
     * Stores the role for later pay calls and reports it to the SDK. isCreated "1" marks a newly
     * created role; any other value, null included, reports entry with an existing role. Party
     * name and creation time are sent empty.
     */
    public void setGameRoleInfo(String serverId, String serverName, String gameRoleName, String gameRoleID, String isCreated)
    {
        Log.d("appsdk","quicksdk setGameRoleInfo");
        //角色信息上报
        this.serverId = serverId;
        this.serverName = serverName;
        gameRoleId = gameRoleID;
        this.gameRoleName = gameRoleName;
        GameRoleInfo gameRole = new GameRoleInfo();
        //服务器id
        gameRole.setServerID(serverId);
        //服务器名字或者数字
        gameRole.setServerName(serverName);
        //角色名字
        gameRole.setGameRoleName(gameRoleName);
        //角色ID
        gameRole.setGameRoleID(gameRoleID);
        //帮派
        gameRole.setPartyName("");
        //创角时间
        gameRole.setRoleCreateTime("");
        //提交方法
        if ("1".equals(isCreated))
        {
            //创建
            User.getInstance().setGameRoleInfo(activity, gameRole, true);
        }
        else
        {
            //登陆
            User.getInstance().setGameRoleInfo(activity, gameRole, false);
        }

    }

    /**
     * count and amount arrive as strings and go through Integer.parseInt, so "2" and "600" become
     * 2 and 600, while a non-numeric value throws NumberFormatException before Payment is called.
     * On success the pay listener gets a fixed text, on cancel the cp order id, and on failure the
     * SDK message.
     */
    public void pay (String productId, String productName, String orderId,
                     String count, String amount, String extra)
    {
        Log.d("appsdk","quicksdk pay");

        //支付回调
        Platform.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID,
                                  String extrasParams) {
                // 支付成功后的处理

                Log.d("appsdk","支付成功");
                mPayListener.onResult("支付成功");

            }

            @Override
            public void onCancel(String cpOrderID) {
                // 支付取消的处理

                Log.d("appsdk","支付取消");
                mPayListener.onResult(cpOrderID);


            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                // 支付失败的处理

                Log.d("appsdk","支付失败，msg=" + message);
                mPayListener.onResult(message);

            }
        });


        // Role data comes from the last setGameRoleInfo call, not from this method's parameters.
        GameRoleInfo gameRole = new GameRoleInfo();
        //服务器id
        gameRole.setServerID(serverId);
        //服务器名字或者数字
        gameRole.setServerName(serverName);
        //角色名字
        gameRole.setGameRoleName(gameRoleName);
        //角色ID
        gameRole.setGameRoleID(gameRoleId);

        //商品信息
        OrderInfo order = new OrderInfo();
        //订单号
        order.setCpOrderID(orderId);
        //商品描述
        order.setGoodsName(productName);
        //商品购买数量
        order.setCount(Integer.parseInt(count));
        //商品货币金额
        order.setAmount(Integer.parseInt(amount));
        //商品ID
        order.setGoodsID(productId);
        //透传参数
        order.setExtrasParams(extra);
        //支付方法
        Payment.getInstance().pay(activity, order, gameRole);

    }


    /**
     * The outcome arrives through the logout notifier registered in initSdk.
     */
    public void logout()
    {
        Log.d("appsdk","quicksdk logout");
        //注销
        User.getInstance().logout(activity);
    }


    //退出游戏
    public void exitGame()
    {
        // Registers the exit notifier again with the same handling as initSdk, then exits either
        // through the SDK's own dialog or through a local confirmation dialog.
        Log.d("appsdk","quicksdk exitGame");

        //退出回调
        Platform.getInstance().setExitNotifier(new ExitNotifier() {

            @Override
            public void onSuccess() {
                // 退出SDK
                Log.d("appsdk","退出成功");
                if (mExitListener != null)
                {
                    mExitListener.onResult("退出成功");
                }

                activity.finish();
            }

            @Override
            public void onFailed(String message, String trace) {
                // 退出失败后的处理

                Log.d("appsdk","退出失败");
                if (mExitListener != null)
                {
                    mExitListener.onResult("退出失败");
                }

            }
        });

        // When the SDK shows its own exit dialog, exit is called at once; otherwise the local
        // dialog asks first, and Cancel only closes it.
        if (Platform.getInstance().isShowExitDialog())
        {
            System.out.println("======> 退出游戏框1");
            Sdk.getInstance().exit(activity);
        }
        else
        {
            //自定义退出框
            new AlertDialog.Builder(activity).setTitle("退出").setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.out.println("======> 退出游戏框2");
                            Sdk.getInstance().exit(activity);

                            // After the SDK exit call this path also ends the process, while the
                            // SDK-dialog path relies on the notifier to finish the activity.
                            System.exit(0);
                        }
                    }).setNegativeButton("取消", null).show();
        }


    }


    /**
     * Forwards each lifecycle event to the SDK together with whichever activity the field holds
     * when the event fires.
     */
    private IActivityListener mIActivityListener = new IActivityListener() {

        @Override
        public void onRestart() {
            Sdk.getInstance().onRestart(activity);
        }

        @Override
        public void onPause() {
            Sdk.getInstance().onPause(activity);
        }

        @Override
        public void onCreate() {
            Sdk.getInstance().onCreate(activity);
        }

        @Override
        public void onResume() {
            Sdk.getInstance().onResume(activity);
        }

        @Override
        public void onNewIntent(Intent intent) {
            Sdk.getInstance().onNewIntent(intent);
        }

        @Override
        public void onStart() {
            Sdk.getInstance().onStart(activity);
        }

        @Override
        public void onStop() {
            Sdk.getInstance().onStop(activity);
        }

        @Override
        public void onDestroy() {
            Sdk.getInstance().onDestroy(activity);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        }

        // Left empty because Back is handled in onKeyDown.
        @Override
        public void onBackPressed() {
        }

        // Only Back is consumed here; other keys, such as volume, are left to the system.
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event){

            // Back starts the exit flow instead of the default back handling.
            if(keyCode == KeyEvent.KEYCODE_BACK){
                exitGame();
            }
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
    };
}
