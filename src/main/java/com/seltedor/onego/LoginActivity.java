/*
 * Shows a login screen with its buttons hidden and waits for a network connection before moving
 * on. onCreate starts a polling runnable on the main-thread Handler. Each run checks NetUtil and
 * either posts itself again five seconds later or, once any network is found, stops polling and
 * asks for the runtime permissions through PermissionHelper. If they are granted, MainActivity
 * opens after a short delay and this screen finishes; if any is denied, a toast is shown and the
 * screen finishes. onDestroy removes the pending runnable so polling stops with the activity.
 */
package com.seltedor.onego;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.seltedor.sdk.PermissionHelper;
import com.seltedor.sdk.PermissionListener;
import com.seltedor.sgppl.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    /**
     * Created during field initialisation on the main thread, so the runnables it posts run on the
     * main looper.
     */
    private Handler mHandler = new Handler();
    /**
     * True while polling should go on; the run that starts the permission request sets it false,
     * so one polling chain makes that request at most once.
     */
    private boolean flag = true;
    /**
     * Application context read by the network check; it is null until onCreate sets it, which
     * happens before the first run is posted.
     */
    private Context thisContext = null;
    private String newCode = "0.0";

    /**
     * Each run either starts the permission flow and ends the chain, or posts itself again.
     * Example: no network at 0.3 s and 5.3 s, network at 10.3 s, gives three runs and a single
     * permission request.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            //检查网络状态
            if (NetUtil.getNetWorkStart(thisContext) != NetUtil.NETWORK_NONE)
            {
                flag = false;
                requestPermission();
            }
            else
            {
                flag = true;
            }

            if (flag)
            {
                //延迟5秒，如果返回true，还要执行
                mHandler.postDelayed(this, 5000);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        Log.d("appsdk", "LoginActivity  onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_login);
        // The views must exist before this, so it comes after setContentView.
        initView();
        // Set before the timer starts, because the first run, 300 ms later, reads it.
        thisContext = getApplicationContext();
        setTimerToIsNet();
        System.out.println("======> 登录界面");
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        System.out.println("======> Login onResume");

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Drops any queued polling run, so no network checks or permission requests happen after
        // the activity is destroyed.
        mHandler.removeCallbacks(runnable);

        System.out.println("======> Login onDestroy");

    }

    /**
     * Starts the polling chain with a 300 ms first delay instead of the five seconds used between
     * later runs.
     */
    public void setTimerToIsNet()
    {
        mHandler.postDelayed(runnable, 300);
    }

    /**
     * GONE hides both buttons and removes them from layout, so this screen offers no action the
     * user can trigger.
     */
    private void initView() {
        //login button
        Button loginBtn = findViewById(R.id.btn_login);
        //pay button
        Button payBtn = findViewById(R.id.btn_pay);
        loginBtn.setVisibility(View.GONE);
        payBtn.setVisibility(View.GONE);
    }

    /**
     * finish() follows startActivity, so Back from MainActivity does not come back to this screen.
     */
    private void startMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    protected void showUpdataDialog()
    {
        //创建AlertDialog构建器
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        //设置标题
        builer.setTitle("版本升级");
        //设置消息内容
        builer.setMessage("检查到游戏APP有更新，请前往应用商城下载最新版本");
        //创建并显示弹窗
        AlertDialog dialog = builer.create();
        dialog.show();
    }

    private void ExitAPP()
    {
        //关闭本activity
        finish();

        System.exit(0);

    }

    private boolean CompareVersion()
    {
        String oldCode = getOldVersion();
        System.out.println("======> newCode" + newCode);

        boolean ret;

        if (oldCode.equals(newCode))
        {
            ret =  true;
        }
        else
        {
            ret =  false;
        }

        if (!ret)
        {
            showUpdataDialog();
        }

        return ret;
    }

    private String getOldVersion()
    {
        String version;

        try
        {
            //包管理器
            PackageManager manager = this.getPackageManager();
            //通过管理器获取包
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            //获取包中的版本号
            version = info.versionName;
            System.out.println("======> old version" + version);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            version = "找不到版本号";
        }

        return version;
    }

    private  String getNewVersion()
    {
        String version;
        //到服务器获取最新的版本号
        try
        {
            version = getVersion();
            System.out.println("======> new version" + version);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("======> http error :" + e);
            version = "找不到后台版本号";
        }

        return version;

    }

    private String getVersion() throws IOException, JSONException {
        //连接地址
        URL url = new URL("http://192.168.1.62:8080/version.txt");
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        //打开输入流开关
        httpURLConnection.setDoInput(true);
        //设置超时时间
        httpURLConnection.setReadTimeout(8000);
        //通过HTTP获取输入流
        InputStream inputStream = httpURLConnection.getInputStream();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

        String code;
        String strJsonObj = bufferedReader.readLine();
        JSONObject jsonObject = new JSONObject(strJsonObj);
        code = jsonObject.getString("code");

        return code;

    }

    /**
     * On API 23 and later the helper asks the system for these permissions; below that it calls
     * onGranted directly without asking.
     */
    private void requestPermission() {
        String[] permissionArray = new String[]{
                android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.ACCESS_WIFI_STATE,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
        };

        PermissionHelper permissionHelper = new PermissionHelper(this);
        permissionHelper.requestPermissions(permissionArray, new PermissionListener() {
            @Override
            public void onGranted() {
                Log.d("MainActivity", "onGranted: ");

                // startMain runs 300 ms after the grant callback rather than inside it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startMain();
                    }
                }, 300);
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                Log.d("MainActivity", "onDenied: ");
                // Only the first entry of the denied list is shown in the toast; the screen then
                // closes without retrying.
                Toast.makeText(LoginActivity.this, "拒绝了权限"+deniedPermission.get(0),Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onShouldShowRationale(List<String> deniedPermission) {
                Log.d("MainActivity", "onShouldShowRationale: ");
            }
        });

    }



}
