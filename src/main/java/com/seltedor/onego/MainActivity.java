/*
 * Runs a game page inside a web view, but only after an SDK login succeeds, and reports account
 * events to a stats server along the way. Startup runs isFirstOpen (channel, device UUID, first or
 * repeat open record), then initSDKLogin, then login, and on a successful login startMain,
 * initWebView and startWeb, which loads the page with login fields in the query. The web view
 * client shows a waiting dialog and arms a 15-second timeout for each page start, switches to a
 * bundled error page on failure, and serves matching https resources from assets or a download
 * cache. Page JavaScript calls back through Js2JavaInterfaceApp, and the activity pushes
 * lifecycle, payment and capture results into the page by calling named JavaScript functions.
 */
package com.seltedor.onego;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.seltedor.sdk.Lksdk;
import com.seltedor.sdk.LksdkListener;
import com.seltedor.sdk.QGsdk;
import com.seltedor.sgppl.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.crash.h5.H5JavaScriptInterface;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.wlmzxuc.Extend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Lifecycle, key and activity-result events go to Lksdk first, while the web view only exists once
 * login has succeeded, so every page call here must tolerate a null webView.
 */
public class MainActivity extends Activity {

	/**
	 * Stays null until startMain runs after a successful login; onResume, onPause and
	 * visibilitychange check for null, so they do nothing during the login phase.
	 */
	private WebView webView;
	private WaitingDialog mDialog;
	private Button loginBtn;

	private final static String DEFAULT_CHANNEL = "20106";
	private final static int ALIPAY = 2;
	private final static int WECHAT = 3;

	/**
	 * Loaded by the timeout handler and by onReceivedError; isLoadingErrorPage is set first so
	 * that the waiting dialog is not shown again for the error page itself.
	 */
	private String mErrorUrl = "file:///android_asset/website_open_error.html";
	/**
	 * Base address that startWeb extends with query fields; readAccount also compares its scheme
	 * and authority with the current page before it hands out the saved password.
	 */
	private String mUrl = "https://game.example/redirect.php";
	/**
	 * Target of every account-flow record sent by postAppDate.
	 */
	private String mUrl_loginphp = "http://game.example/login.php";

	/**
	 * Milliseconds from onPageStarted until the timer posts TIMER_RUN; the page must reach
	 * progress 100 within this window.
	 */
	private final int TIMEOUT = 15 * 1000;
	/**
	 * Handler message that swaps in the error page.
	 */
	private final int TIMEOUT_ERROR = 1001;
	/**
	 * Message the timer thread posts so that the progress check runs on the UI thread.
	 */
	private final int TIMER_RUN = 1002;
	/**
	 * True from the moment the error page starts loading until webhtml loads a real page; while it
	 * is true, showDialog does nothing.
	 */
	private boolean isLoadingErrorPage = false;

	/**
	 * Replaced on every page start; it is cancelled when the page finishes or by the handler once
	 * the check has run.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	// Address of the page last started in the web view; the bridge runs off the UI thread.
	private volatile String mPageUrl;
	/**
	 * Channel read from the APK, or DEFAULT_CHANNEL plus "_" plus ChannelType when none is found,
	 * for example "20106_1"; getChannel turns the underscore into a comma.
	 */
	private String mChannel;
	/*-----------------------------------------------------------*/
	public String Phone_UUID = "0";
	public String Phone_Model = "mate30";
	public String Phone_Brand = "huawei";
	/**
	 * Value from Extend; it is raised to 1 when below 1, but only when the APK has no channel.
	 */
	private int ChannelType;
	/**
	 * Hidden except while saveAccountPic renders the account picture.
	 */
	private View layoutPic;
	/*-----------------------------------------------------------*/

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Timeout: close the dialog, set the flag, then load the error page, in that order, so
			// that the new page start does not reopen the dialog.
			if (msg.what == TIMEOUT_ERROR) {
				closeDialog();
				isLoadingErrorPage = true;
				webView.loadUrl(mErrorUrl);
			}
			// Runs once, TIMEOUT after the page started. For example, at progress 80 it posts
			// TIMEOUT_ERROR and the error page replaces the game; at 100 it only stops the timer.
			if (msg.what == TIMER_RUN) {
				System.out.println("======> "
						+ "mWebView.getProgress()=" + webView.getProgress());
				if (webView.getProgress() < 100) {
					Message mess = new Message();
					mess.what = TIMEOUT_ERROR;
					mHandler.sendMessage(mess);
					if (mTimer != null) {
						mTimer.cancel();
						mTimer.purge();
					}
				}
				if (webView.getProgress() == 100) {
					System.out.println("======> " + "未超时");
					if (mTimer != null) {
						mTimer.cancel();
						mTimer.purge();
					}
				}
			}
		}
	};

	@SuppressLint("NewApi")
	private void visibilitychange(final int flag) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webView != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						webView.evaluateJavascript("javascript:visibilitychange(" + flag + ")", new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String value) {
							}
						});
					} else {
						webView.loadUrl("javascript:visibilitychange("+flag+")");
					}
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: isFirstOpen sets mChannel, ChannelType and Phone_UUID, which the login
		// record built in login() reads.
		setContentView(R.layout.activity_main);
		layoutPic = findViewById(R.id.layout_pic);

		isFirstOpen();

		initLoginBtn();

		initSDKLogin();

	}

	/**
	 * The retry button starts hidden and appears only when login reports failure; a click disables
	 * it so that the whole init runs once per click.
	 */
	private void initLoginBtn() {
		loginBtn = findViewById(R.id.btn_login);
		loginBtn.setVisibility(View.GONE);

		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginBtn.setClickable(false);
				initSDKLogin();
			}
		});
	}

	/**
	 * The init listener is registered before QGsdk.init so that its result is not missed; the
	 * result is cast to String, and only the exact init-success text leads to login, so any other
	 * result leaves the screen with no button.
	 */
	private void initSDKLogin() {
		// 初始化
		Lksdk.getInstance().init(this);
		QGsdk.getInstance().setLkInitListener(new LksdkListener() {

			@Override
			public void onResult(Object arg) {
				Lksdk.getInstance().onCreate();
				String result = (String) arg;

				if("初始化成功".equals(result)) {
					// 调用登录接口
					login();
				}
			}
		});
		QGsdk.getInstance().init(this);
	}

	/**
	 * The login listener is set before the type 3 record is sent and before login() starts. A
	 * result beginning with the success text hides the button and opens the game; any other result
	 * re-enables and shows the retry button.
	 */
	private void login() {
		// 登录状态返回
		QGsdk.getInstance().setLkLoginListener(new LksdkListener() {

			@Override
			public void onResult(Object arg) {
				String result = (String) arg;

				if (result.startsWith("登录成功")) {
					//不需要再显示登录按钮
					loginBtn.setVisibility(View.GONE);
					startMain();
				} else {
					loginBtn.setClickable(true);
					loginBtn.setVisibility(View.VISIBLE);
				}
			}
		});

		String final_param_login = FinalParam("3", DEFAULT_CHANNEL, "" + ChannelType, Phone_UUID, "", "", "", "", "", "", "102");
		System.out.println("======222> " + "login:" + final_param_login);
		postAppDate(final_param_login);

		//调用登录
		QGsdk.getInstance().login();
	}

	/**
	 * Joins "AccountFlow", the current time and the eleven arguments with "|", so login() produces
	 * "AccountFlow|<time>|3|20106|1|<uuid>|||||||102". Arguments are not escaped, so a "|" inside
	 * one would shift every later field.
	 */
	private String FinalParam(String type, String mainChannel, String subChannel, String phoneUUID,
							  String phoneModel, String loginName, String serverID, String serverName, String roleID, String roleName, String platId)
	{
		String dtEventTime = getDtEventTime();

		String FinalParam = "AccountFlow|" + dtEventTime + "|" + type + "|" + mainChannel +"|" + subChannel + "|" + phoneUUID + "|" + phoneModel + "|" + loginName + "|"
				+ serverID + "|" + serverName + "|" + roleID + "|" + roleName + "|" + platId;

		return FinalParam;
	}

	private String getDtEventTime()
	{
		// Uses the device's default time zone and seconds precision.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// 进行格式化输出
		String s = formatter.format(System.currentTimeMillis());

		return s;
	}

	/**
	 * Sets mChannel and ChannelType, then uses the "share" preferences to tell a first run from a
	 * later one. A first run creates a random UUID and stores it together with isFirstRun=false
	 * through a synchronous commit, then sends a type 1 record that includes brand and model;
	 * later runs send a type 2 record with the stored UUID. "101" appears only if the flag is
	 * stored but the UUID key is missing.
	 */
	private void isFirstOpen() {
		/*-----------------------------------------------------------*/
		mChannel = ChannelUtils.getChannelFromApk(this, "channel");
		ChannelType = Extend.getInstance().getChannelType();
		if (TextUtils.isEmpty(mChannel)) {
			if (ChannelType < 1) {
				ChannelType = 1;
			}

			mChannel = DEFAULT_CHANNEL + "_" + ChannelType;
		}

		SharedPreferences sharedPreferences = getSharedPreferences("share",
				MODE_PRIVATE);
		// 获得相应的值判断是否是第一次
		boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
		Phone_UUID = sharedPreferences.getString("Phone_UUID", "101");

		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (!isFirstRun) {
			String final_param_account2 = FinalParam("2", DEFAULT_CHANNEL, "" + ChannelType, Phone_UUID, "", "", "", "", "", "", "102");
			System.out.println("======222> " + "UUID:" + Phone_UUID);
			postAppDate(final_param_account2);
		} else {
			// 生成一个新的UUID
			String tempUUID = UUID.randomUUID().toString();
			editor.putString("Phone_UUID", tempUUID);
			editor.putBoolean("isFirstRun", false);
			editor.commit();
			Phone_UUID = tempUUID;

			// 获取手机型号
			Phone_Model = android.os.Build.MODEL;
			// 获取手机厂商
			Phone_Brand = android.os.Build.BRAND;

			// 第一次登入游戏
			String final_param_account1 = FinalParam("1", DEFAULT_CHANNEL, "" + ChannelType, tempUUID, Phone_Brand + ": " + Phone_Model, "", "", "", "", "", "102");
			postAppDate(final_param_account1);

			System.out.println("======111> " + "UUID:" + tempUUID
					+ "Phone_Model:" + Phone_Brand + ": " + Phone_Model + " mChannel:" + mChannel);
		}
	}

	/**
	 * Starts one thread per record, so records sent close together, such as types 1 and 3, may
	 * arrive in either order; the server reply is discarded and failures are only printed.
	 */
	private void postAppDate(final String param) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// 输送请求内容
					Map<String, String> params = new HashMap<String, String>();
					params.put("type", "account_flow");
					params.put("msg", param);

					submitPostData(mUrl_loginphp, params, "utf-8");

				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("========11:" + e.toString());
				}
			}
		}).start();
	}

	/*-----------------------------------------------------------*/



	private void startMain() {
		// 背景透明
		getWindow().setFormat(PixelFormat.TRANSLUCENT); // 透明
		/*-----------------------------------------------------------*/
		mChannel = ChannelUtils.getChannelFromApk(this, "channel");
		// Repeats the channel resolution from isFirstOpen with the same fallback, so the page URL
		// uses the same channel as the stats records.
		ChannelType = Extend.getInstance().getChannelType();

		if (TextUtils.isEmpty(mChannel)) {
			if (ChannelType < 1) {
				ChannelType = 1;
			}
			mChannel = DEFAULT_CHANNEL + "_" + ChannelType;
		}
		/*-----------------------------------------------------------*/

		System.out.println("======> " + "startMain");
		// On the first call this builds and configures the web view; on later logins webView is
		// already set and it only reloads through startWeb.
		initWebView();

		webView = findViewById(R.id.webView);

	}

	/**
	 * Called on every page start and progress step, so the isShowing check keeps the dialog from
	 * being shown twice; the dialog is created on first use.
	 */
	public void showDialog() {
		if (!isLoadingErrorPage) {
			if (mDialog == null) {
				mDialog = new WaitingDialog(this);
			}

			if (!mDialog.isShowing()) {
				mDialog.show();
				mDialog.setWindowBackground();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (webView != null) {
			// 1 makes frontbackCallback call the page's frontPauseCallback; onPause passes 0,
			// which calls backResumeCallback.
			frontbackCallback(1);
			webView.onResume();
		}

		Lksdk.getInstance().onResume();

		System.out.println("======> " + "前台");
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (webView != null) {
			frontbackCallback(0);
			webView.onPause();
		}

		System.out.println("======> " + "后台");

		Lksdk.getInstance().onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		Lksdk.getInstance().onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Lksdk.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Lksdk.getInstance().onStart();
		Log.d("appsdk", "MainActivity onStart");
		// Before login the web view is null, so this call does nothing.
		visibilitychange(1);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Lksdk.getInstance().onStop();
		visibilitychange(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Lksdk.getInstance().onDestroy();
		closeDialog();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back is always passed to Lksdk and reported as handled, so the activity's default back
		// action never runs from here.
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Lksdk.getInstance().onKeyDown(keyCode, event);
			handled = true;
			break;
		default: 
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;

	}

	/**
	 * Consent result from the screen-capture prompt, kept so that capture can resume after the
	 * storage permission prompt returns.
	 */
	private Intent captureData;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the consent prompt started by screenCapture. A copy of the data is
		// kept, and capture starts at once if storage write permission is already granted,
		// otherwise after onRequestPermissionsResult.
		if (requestCode == 1 && data != null) {
			captureData = new Intent(data);
			String[] PERMISSIONS = {
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE };

			int permission = ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
			} else {
				doScreenCapture(data);
			}
		}

		Lksdk.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Capture runs for request code 1 whenever any result came back, using the intent saved in
		// onActivityResult.
		if (requestCode == 1 && grantResults.length > 0) {
			doScreenCapture(captureData);
		}
	}

	@SuppressLint("NewApi")
	private void doScreenCapture(Intent data) {
		final MediaProjection mediaProjection = ((MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE))
				.getMediaProjection(RESULT_OK, data);

		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();

		windowManager.getDefaultDisplay().getMetrics(dm);

		final int displayWidth = dm.widthPixels;
		final int displayHeight = dm.heightPixels;

		final ImageReader imageReader = ImageReader.newInstance(displayWidth, displayHeight, PixelFormat.RGBA_8888, 1);
		final VirtualDisplay virtualDisplay = mediaProjection.createVirtualDisplay(
				"screen-mirror",
				displayWidth,
				displayHeight,
				Resources.getSystem().getDisplayMetrics().densityDpi,
				DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
				imageReader.getSurface(), null, null);

		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				Image image = imageReader.acquireLatestImage();
				// No frame arrived: release the display, reader and projection, and report 0 to
				// the page.
				if (image == null) {
					virtualDisplay.release();
					imageReader.close();
					mediaProjection.stop();

					screenCaptureCallback(0);
					return;
				}

				int width = image.getWidth();
				int height = image.getHeight();

				final Image.Plane[] planes = image.getPlanes();
				final ByteBuffer buffer = planes[0].getBuffer();
				int pixelStride = planes[0].getPixelStride();
				int rowStride = planes[0].getRowStride();
				// Rows may be wider than the image. For example, width 1080, pixelStride 4 and
				// rowStride 4352 give 32 padding bytes, so the bitmap is made 1088 pixels wide to
				// match the buffer layout and then cropped back to 1080.
				int rowPadding = rowStride - pixelStride * width;
				Bitmap bitmap = Bitmap.createBitmap(
						width + rowPadding / pixelStride,
						height,
						Bitmap.Config.ARGB_8888);
				bitmap.copyPixelsFromBuffer(buffer);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);

				File appDir = new File(Environment.getExternalStorageDirectory(), "lieyantianjiang");
				if (!appDir.exists()) {
					appDir.mkdir();
				}
				// The file name is the current time in milliseconds, so each capture creates a new
				// file; a failed write is only printed, and the gallery insert is still attempted.
				String fileName = new Date().getTime() + ".jpg";
				File file = new File(appDir, fileName);
				try {
					FileOutputStream fos = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 把文件插入到系统图库
				try {
					MediaStore.Images.Media.insertImage(getContentResolver(),
							file.getAbsolutePath(), fileName, null);
					Toast.makeText(MainActivity.this, "截图成功",
							Toast.LENGTH_SHORT).show();
					screenCaptureCallback(1);
				} catch (FileNotFoundException e) {
					Toast.makeText(MainActivity.this, "截图失败",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

				// The virtual display is released before the reader is closed, so it stops drawing
				// into the reader's surface first.
				image.close();
				virtualDisplay.release();
				imageReader.close();
				mediaProjection.stop();

			}
		}, 300);

	}

	public void closeDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// Only the first call configures the view; the bridge object is exposed to page script
		// under the name "Js2JavaInterface".
		if (webView != null) {
			startWeb();
		} else {
			// 设置webivew
			System.out.println("======> " + "initWebView");
			webView = findViewById(R.id.webView);
			webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色

			webView.addJavascriptInterface(new Js2JavaInterfaceApp(), "Js2JavaInterface");

			WebView.setWebContentsDebuggingEnabled(true);

			WebSettings webSetting = webView.getSettings();
			webSetting.setJavaScriptEnabled(true); // 打开JavaScript支持
			webSetting.setJavaScriptCanOpenWindowsAutomatically(true); // JavaScript可以打开新窗口
			webSetting.setAllowFileAccess(true); // X_allow file access
			webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			webSetting.setMediaPlaybackRequiresUserGesture(false);

			webSetting.setSupportZoom(true); // 支持缩放
			webSetting.setBuiltInZoomControls(true); // 显示缩放控制到屏幕上,可以撤销缩放功能
			webSetting.setUseWideViewPort(true); // 和“setLoadWithOverviewMode”一起使用
			webSetting.setSupportMultipleWindows(true); // 支持多窗口
			webSetting.setLoadWithOverviewMode(true); // 网页缩放到能全部在一个屏幕上显示

			// 设置启用应用缓存
			webSetting.setAppCacheEnabled(true);

			webSetting.setDatabaseEnabled(true);
			webSetting.setDomStorageEnabled(true); // dom cache

			// 设置是否允许webview使用内容URL访问
			webSetting.setAllowContentAccess(true);

			// 是否自动加载图片
			webSetting.setLoadsImagesAutomatically(true);

			// 设置appCache最多可以占用多少字节
			webSetting.setAppCacheMaxSize(1410065408L);

			// 是否可访问本地文件
			 webSetting.setAllowFileAccess(true);

			// 不禁止加载网络图片
			webSetting.setBlockNetworkImage(false);

			// define the priority of resources loading to speed up page show
			webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

			// 优先使用缓存
			webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

			// 是否缓存
			String cacheDirPath = getFilesDir().getAbsolutePath() + "/webcache";
			// Root of the interceptor's download cache; the web view client captures it, and
			// isInsideFolder keeps cache files under it.
			String downSourcePath = getFilesDir().getAbsolutePath() + "/downSourcecache";
			// 设置数据库缓存路径
			webSetting.setDatabasePath(cacheDirPath);
			// 设置Appcache缓存路径
			webSetting.setAppCachePath(cacheDirPath);

			// 设置密码是否缓存
			webSetting.setSaveFormData(false);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				webSetting.setPluginState(WebSettings.PluginState.ON);
			}

			// 禁止通过file url访问文件
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				webSetting.setAllowFileAccessFromFileURLs(false);
				webSetting.setAllowUniversalAccessFromFileURLs(false);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// mixed content compatibility mode
				webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}

			// 设置垂直的ScrollBar不可见
			webView.setVerticalScrollBarEnabled(false);

			webView.requestFocus(View.FOCUS_DOWN);

			// Handles app-scheme payment links, error pages, the per-page timeout and local
			// serving of resources.
			webView.setWebViewClient(new WebViewClient() {
				// Sent as the Referer header only for loads of the payment host checked in
				// shouldOverrideUrlLoading.
				String referer = "https://portal.example";
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					try {
						if(url.startsWith("weixin://") || url.startsWith("alipays://")){
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);

							intent.setData(Uri.parse(url));//url为a标签的链接

							startActivity(intent);
							return true ;
						}
					} catch (Exception e) {
						return false ;
					}

					// Every other URL loads in this same web view, with the extra Referer header
					// only for the payment host.
					if(url.contains("https://wx.tenpay.com"))
					{
						Map<String,String> extraHeaders = new HashMap<String,String>();
						extraHeaders.put("Referer", referer);
						view.loadUrl(url,extraHeaders);
					}
					else
					{
						view.loadUrl(url);
					}

					return true;
				}

				/**
				 * 加载出错时显示错误页面。
				 */
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					// Loading stops first, and the flag is set before the error page load so that
					// its page start shows no dialog.
					view.stopLoading();
					isLoadingErrorPage = true;
					Log.d("MainActivity", "load errorurl");
					view.loadUrl(mErrorUrl);
				}

				/**
				 * 页面开始加载：显示等待框，并启动超时计时。
				 *
				 * @param view  The WebView that is initiating the callback.
				 * @param url   The url to be loaded.
				 * @param favicon 页面的图标，可能为空。
				 */
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// Stores the address for readAccount and restarts the timeout, so a redirect
					// from mUrl begins a fresh 15-second window and only one timer is active.
					mPageUrl = url;
					showDialog();
					if (mTimer != null) {
						mTimer.cancel();
					}
					mTimer = new Timer();
					mTimerTask = new TimerTask() {
						@Override
						public void run() {
							Message message = new Message();
							message.what = TIMER_RUN;
							mHandler.sendMessage(message);
						}
					};
					mTimer.schedule(mTimerTask, TIMEOUT);
				}

				/**
				 * 页面加载完成：取消超时计时并关闭等待框。
				 *
				 * @param view  The WebView that is initiating the callback.
				 * @param url   The url of the page.
				 */
				@Override
				public void onPageFinished(WebView view, String url) {

					// Stopping the timer here means the handler never sees TIMER_RUN for a page
					// that finished.
					if (mTimer != null) {
						mTimer.cancel();
						mTimer.purge();
					}

					webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
					closeDialog();

				}

				@Override
				public WebResourceResponse shouldInterceptRequest(WebView view, String url){
					String fileName;
					if (url.startsWith("https://") || url.indexOf("bugly.js")>=0) {
						if(url.indexOf("bugly.js")>=0){
							fileName = "bugly.js";
							System.out.println("this is bugly.js");
						}else{
							fileName = url.split("https://")[1];
						}
						if (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".js") || url.endsWith(".json") || url.endsWith(".fnt") || url.endsWith(".mp3") || url.endsWith(".ogg") ) {
							String mimeType = getMimeType(url);
							InputStream is = null;
							try {
								is = MainActivity.this.getApplicationContext().getAssets().open(fileName);
								System.out.println("WebResourceResponse 旧API===" + mimeType + "  fileName:" + fileName);
							} catch (IOException e) {
								e.printStackTrace();
							}
							if (is != null) {
								return new WebResourceResponse(mimeType, "utf-8", is);
							}
							// Scripts and JSON that are not in assets always come from the
							// network; other types are served from the download cache, or streamed
							// by DownCacheInputStream given the URL, the final path and a ".lktmp"
							// path.
							if (!url.endsWith(".js") && !url.endsWith(".json")) {
								String downSourceName = downSourcePath + "/" + fileName;
								String tmpSourceName = downSourceName + ".lktmp";
								File downSourceFile = new File(downSourceName);
								// A name containing segments such as ".." that would resolve
								// outside downSourcePath is not cached and falls back to the
								// normal load.
								if (!isInsideFolder(downSourcePath, downSourceFile)) {
									return super.shouldInterceptRequest(view, url);
								}
								if (!downSourceFile.getParentFile().exists()) {
									downSourceFile.getParentFile().mkdirs();
								}

								if (downSourceFile.isFile()) {
									InputStream downSourceIS = null;
									try {
										downSourceIS = new FileInputStream(downSourceFile);
									} catch (FileNotFoundException e) {
										System.out.println("new FileInputStream error:" + e);
									}
									return new WebResourceResponse(mimeType, "utf-8", downSourceIS);
								}
								return new WebResourceResponse(mimeType, "utf-8", new DownCacheInputStream(url, downSourceName, tmpSourceName));
							}
						}
					}

					return super.shouldInterceptRequest(view, url);
				}

				@TargetApi(Build.VERSION_CODES.LOLLIPOP)
				@Override
				public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request){
					String fileName;
					String url = request.getUrl().toString();
					WebResourceResponse response;
					if (url.startsWith("https://") || url.indexOf("bugly.js")>=0) {
						if (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".js") || url.endsWith(".json") || url.endsWith(".fnt") || url.endsWith(".mp3") || url.endsWith(".ogg") ) {
							if(url.indexOf("bugly.js")>=0){
								fileName = "bugly.js";
								System.out.println("this is bugly.js");
							}else{
								fileName = url.split("https://")[1];
							}
							String mimeType = getMimeType(url);
							System.out.println("=======fileName:" + fileName);
							InputStream is = null;
							try {
								is = MainActivity.this.getApplicationContext().getAssets().open(fileName);
							} catch (IOException e) {
								e.printStackTrace();
							}
							if (is != null) {
								response = new WebResourceResponse(mimeType, "utf-8", is);
								Log.d("===WebResourceResponse:", fileName);
								return response;
							} else {
								if (!url.endsWith(".js") && !url.endsWith(".json")) {
									String downSourceName = downSourcePath + "/" + fileName;
									String tmpSourceName = downSourceName + ".lktmp";
									File downSourceFile = new File(downSourceName);
									if (!isInsideFolder(downSourcePath, downSourceFile)) {
										return super.shouldInterceptRequest(view, request);
									}
									if (!downSourceFile.getParentFile().exists()) {
										downSourceFile.getParentFile().mkdirs();
									}

									if (downSourceFile.isFile()) {
										InputStream downSourceIS = null;
										try {
											downSourceIS = new FileInputStream(downSourceFile);
										} catch (FileNotFoundException e) {
											System.out.println("new FileInputStream error:" + e);
										}

										response = new WebResourceResponse(mimeType, "utf-8", downSourceIS);
										return response;
									} else {
										response = new WebResourceResponse(mimeType,
												"utf-8",
												new DownCacheInputStream(url, downSourceName, tmpSourceName));
										return response;
									}
								}
							}

						}
					}

					response = super.shouldInterceptRequest(view, request);
					return response;
				}
			});

			// 监听H5崩溃
			CrashReport.WebViewInterface webViewCrash = new CrashReport.WebViewInterface() {

				@Override
				public String getUrl() {
					return webView.getUrl();
				}

				@Override
				public void setJavaScriptEnabled(boolean flag) {
					WebSettings webSettings = webView.getSettings();
					webSettings.setJavaScriptEnabled(flag);
				}

				@Override
				public void loadUrl(String url) {
					webView.loadUrl(url);
				}

				@Override
				public void addJavascriptInterface(
						H5JavaScriptInterface jsInterface, String name) {
					webView.addJavascriptInterface(jsInterface, name);
					System.out.print("setJavascriptMonitor222" + name + "\n");
				}

				@Override
				public CharSequence getContentDescription() {
					return webView.getContentDescription();
				}
			};

			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Complements onPageStarted: the dialog stays up while progress is below 100
					// and closes at 100, unless the error page flag suppresses it.
					if (newProgress < 100) {
						showDialog();
					} else {
						closeDialog();

					}
					super.onProgressChanged(webView, newProgress);
				}
			});

			startWeb();

			boolean monitorSet = CrashReport.setJavascriptMonitor(webViewCrash, false);
			System.out.print("setJavascriptMonitor===" + monitorSet);
		}
	}

	private void startWeb() {
		// 生成随机数
		String url = mUrl;
		// A 130-bit random number in hex, up to 33 digits, gives each load a distinct URL.
		SecureRandom random = new SecureRandom();
		String randNum = new BigInteger(130, random).toString(16);

		webView.setVisibility(View.VISIBLE);

		// 最终的url = 主url(url) + ?rnd= + 随机数(randNum) + 渠道 + 平台 + 登录信息
		String url1 = "?rnd=";
		String url2 = "&channel=";
		String url3 = "&plat=102";
		// Field values go into the query without URL encoding, so they are sent exactly as QGsdk
		// returns them.
		String finalUrl = url + url1 + randNum + url2 + mChannel + url3;

		finalUrl += "&uid=" + QGsdk.getInstance().getLoginUid() + "&userName=" +
				QGsdk.getInstance().getLoginName() + "&token=" +
				QGsdk.getInstance().getLoginToken() + "&version=1" + "&isRealName=" +
				QGsdk.getInstance().getRealName() + "&age=" + QGsdk.getInstance().getAge() + "&isResumeGame=" + QGsdk.getInstance().getResumeGame();

		Log.d("wlmz", "=======mUrl = " + mUrl);
		webhtml(finalUrl);
	}

	private void testPay() {
		InputStream in;
		try {
			in = getAssets().open("test.txt");
			Scanner scanner = new Scanner(in);
			scanner.nextLine();
			scanner.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void webhtml(String url) {
		try {
			Log.i("MainActivity loading", "webhtml");
			// Clears the error page flag so that the waiting dialog can show again for this real
			// page.
			isLoadingErrorPage = false;
			webView.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("MainActivity", "webhtml");
		}
	}
	private void sdkPay(final int type, final String jsonStr) {
	}

	@SuppressLint("NewApi")
	private void payCallback(final int success) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					webView.evaluateJavascript("javascript:payCallback("+success + ")", new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {

						}
					});
				}
			}
		});
	}


	@SuppressLint("NewApi")
	private void channelPayCallback(final int success) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					webView.evaluateJavascript("javascript:channelPayCallback("+success + ")", new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {

						}
					});
				}
			}
		});
	}

	@SuppressLint("NewApi")
	private void screenCaptureCallback(final int success) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					webView.evaluateJavascript("javascript:saveCallback("+success + ")",new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {

						}
					});
				}
				else
				{
					webView.loadUrl("javascript:saveCallback("+success + ")");
				}
			}
		});
	}

	@SuppressLint("NewApi")
	public void frontbackCallback(int isfront) {
		if (isfront == 1) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						webView.evaluateJavascript("javascript:frontPauseCallback()",new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String value) {

							}
						});
					}
					else
					{
						webView.loadUrl("javascript:frontPauseCallback()");
					}
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						webView.evaluateJavascript("javascript:backResumeCallback()",new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String value) {

							}
						});
					}
					else
					{
						webView.loadUrl("javascript:backResumeCallback()");
					}
				}
			});
		}
	}

	/**
	 * 复制到粘贴板
	 * @param activity Activity 不能为null
	 * @param content  不能为空字符串""或者null
	 */
	private void copy(final Activity activity, final String content) {
		Log.d("MainActivity", "copyToClipboard(),activity=" + activity + ",content=" + content);
		if (activity == null) {
			Log.d("MainActivity", "复制到粘贴板失败，参数有误");
			return;
		}

		if (TextUtils.isEmpty(content)) {
			Log.d("MainActivity", "复制到粘贴板失败，参数有误");
			return;
		}

		// Bridge methods run off the UI thread, so the clipboard write and the toast are posted to
		// it.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager clipboardManager = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clipData = ClipData.newPlainText("text", content);
				clipboardManager.setPrimaryClip(clipData);

				Toast.makeText(activity.getApplicationContext(), "已复制到粘贴板", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@SuppressLint("NewApi")
	private void screenCapture() {
		// Asks the user for capture consent; the answer arrives in onActivityResult with request
		// code 1.
		startActivityForResult(((MediaProjectionManager) getSystemService(
				Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent(), 1);
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the prefix test, and requiring the
	 * separator rejects both the base folder itself and siblings such as "downSourcecache2". An
	 * IOException counts as outside.
	 */
	private static boolean isInsideFolder(String basePath, File file) {
		try {
			String base = new File(basePath).getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private String getMimeType(String url) {
		String[] mimeType = {"image/jpeg", "image/png", "application/x-javascript", "audio/x-mpeg", "application/json", "application/octet-stream", "audio/ogg"};
		// Picks the type by suffix, with image/jpeg as the fallback; callers only pass URLs ending
		// in one of the seven listed suffixes.
		return (url.endsWith(".jpg")) ? mimeType[0] : (url.endsWith(".png")) ? mimeType[1] : (url.endsWith(".js")) ? mimeType[2] : (url.endsWith(".mp3")) ? mimeType[3] : (url.endsWith(".json")) ? mimeType[4] : (url.endsWith(".fnt")) ? mimeType[5] : (url.endsWith(".ogg")) ? mimeType[6] : mimeType[0];
	}

	/**
	 * Every method runs on the web view's bridge thread, not the UI thread, so the methods that
	 * touch views post their work with runOnUiThread.
	 */
	public class Js2JavaInterfaceApp {

		private String TAG = "Js2JavaInterface";

		@JavascriptInterface
		public void pay(final int type, final String jsonStr) {
			Log.d(TAG, "pay:" + type + "," + jsonStr);
			// Types below 2 are ignored; ALIPAY and WECHAT are 2 and 3.
			if (type < 2) {
				return;
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sdkPay(type, jsonStr);
				}
			});
		}

		@JavascriptInterface
		public String getPlatformID() {
			return "and";
		}

		@JavascriptInterface
		public void reload() {
			// Rebuilds the page URL with a new rnd value and the current QGsdk login fields.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					startWeb();
				}
			});
		}

		@JavascriptInterface
		public String getChannel() {
			String result = "";
			// Turns "20106_1" into "20106,1,102"; an empty channel yields the fixed fallback
			// string.
			if (TextUtils.isEmpty(mChannel)) {
				result = "10001,1,102";
			} else {
				String final_channel = mChannel.replace('_', ',');
				System.out.println("final_channel=" + final_channel + ",102");
				result = final_channel + ",102";
			}

			return result;
		}

		@JavascriptInterface
		public void copyToClipboard(String content) {
			copy(MainActivity.this, content);
		}

		@JavascriptInterface
		public void saveScreenShoot() {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				screenCapture();
			}
		}

		@JavascriptInterface
		public void writeAccount(String argJson) {
			Log.d(TAG, "writeAccount");
			// Both keys must be present; a missing key or bad JSON throws, the exception is
			// printed, and nothing is written.
			try {
				JSONObject jsonObject = new JSONObject(argJson);
				String account = jsonObject.getString("account");
				String password = jsonObject.getString("password");

				AccountUtils.writeData(account, password);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@JavascriptInterface
		public String readAccount() {
			Log.d(TAG, "readAccount");
			String result = "";

			// The saved password goes only to pages of the game's own scheme and host.
			Uri page = Uri.parse(String.valueOf(mPageUrl));
			Uri game = Uri.parse(mUrl);
			if (!TextUtils.equals(page.getScheme(), game.getScheme())
					|| !TextUtils.equals(page.getEncodedAuthority(), game.getEncodedAuthority())) {
				return result;
			}

			String[] accountData = AccountUtils.readData();

			// Returns {"account","password"} only when readData gives at least two entries,
			// otherwise the empty string; only the account is logged.
			if (null != accountData) {
				if (accountData.length > 1) {
					JSONStringer jsonStringer = new JSONStringer();
					try {
						jsonStringer.object();
						jsonStringer.key("account");
						jsonStringer.value(accountData[0]);
						jsonStringer.key("password");
						jsonStringer.value(accountData[1]);
						jsonStringer.endObject();
						Log.d(TAG, "readAccount:" + accountData[0]);
						result = jsonStringer.toString();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			return result;
		}

		@JavascriptInterface
		public void saveAccountPic(final String argJson) {
			Log.d(TAG, "saveAccountPic");

			// Views change only on the UI thread. If the JSON is bad, the picture is still drawn
			// and saved with whatever text the views held before.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					layoutPic.setVisibility(View.VISIBLE);
					layoutPic.setDrawingCacheEnabled(true);

					try {
						JSONObject jsonObject = new JSONObject(argJson);
						String account = jsonObject.getString("account");
						String password = jsonObject.getString("password");
						String gameName = jsonObject.getString("gameName");

						TextView tvUser = findViewById(R.id.tv_user);
						TextView tvPwd = findViewById(R.id.tv_pwd);
						TextView tvTips = findViewById(R.id.tv_account_tips);
						tvUser.setText(account);
						tvPwd.setText(password);
						String format = getString(R.string.save_account_tips);

						tvTips.setText(Html.fromHtml(String.format(format, gameName)));
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The one-shot draw listener removes itself and then saves, so the bitmap is
					// taken once per call and only after the new text has been drawn.
					layoutPic.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
						@Override
						public void onDraw() {
							layoutPic.getViewTreeObserver().removeOnDrawListener(this);
							saveBitmap();
						}
					});

				}
			});

		}

		@JavascriptInterface
		public String getPhone_UUID() {
			return Phone_UUID;

		}

		@JavascriptInterface
		public String getLoginName() {
			return QGsdk.getInstance().getLoginName();

		}

		@JavascriptInterface
		public void channelLogout() {
			Log.d("MainActivity", "应用宝执行退出登录");
			QGsdk.getInstance().logout();
		}

		@JavascriptInterface
		public void login(String serverId, String serverName, String gameRoleName, String gameRoleID, String isCreated) {
			QGsdk.getInstance().setGameRoleInfo(serverId, serverName, gameRoleName, gameRoleID, isCreated);
		}

		@JavascriptInterface
		public void channelPay(String productId, String productName, String orderId,
							   String count, String amount, String extra) {
			// Registers a listener that ignores the payment result before pay starts.
			QGsdk.getInstance().setLkPayListener(new LksdkListener() {
				@Override
				public void onResult(Object arg) {
				}
			});
			System.out.println("channelPay: productId=" + productId + ",productName=" + productName
				+ ",orderId=" + orderId + ",count=" + count + ",amount=" + amount + ",extra=" + extra);
			QGsdk.getInstance().pay(productId, productName, orderId, count, amount, extra);
		}

	}

	/**
	 * Copies the drawing cache of the shown layout into a JPEG with a fixed name, so each save
	 * overwrites the previous file, inserts it into the gallery and then hides the layout.
	 */
	private void saveBitmap()
	{
		Bitmap bitmap = Bitmap.createBitmap(layoutPic.getDrawingCache());

		//保存到sdcard
		String sdcardPath = Environment.getExternalStorageDirectory() + "/xiongdibaye";
		File f = new File(sdcardPath);
		if(!f.exists()){
			f.mkdir();
		}

		String strName = "temp_account.jpg";
		File file = new File(f, strName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 把文件插入到系统图库
		try {
			MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), strName, null);
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
		} catch (FileNotFoundException e) {
			Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

		layoutPic.setVisibility(View.GONE);
	}

	public static String submitPostData(String strUrlPath, Map<String, String> params, String encode) {
		// The body is URL-encoded, so converting it with the default charset yields plain ASCII
		// bytes.
		byte[] data = getRequestData(params, encode).toString().getBytes();//获得请求体
		String result = "";
		try {
			// 输送请求内容
			URL url = new URL(strUrlPath);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set, at 3 seconds. The call returns the body on HTTP
			// 200, "-1" for any other status, and "err: " plus the message on an IOException.
			httpURLConnection.setConnectTimeout(3000);     //设置连接超时时间
			httpURLConnection.setDoInput(true);                  //打开输入流，以便从服务器获取数据
			httpURLConnection.setDoOutput(true);                 //打开输出流，以便向服务器提交数据
			httpURLConnection.setRequestMethod("POST");     //设置以Post方式提交数据
			httpURLConnection.setUseCaches(false);               //使用Post方式不能使用缓存
			//设置请求体的类型是文本类型
			httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			//设置请求体的长度
			httpURLConnection.setRequestProperty("Content-Length", String.valueOf(data.length));
			//获得输出流，向服务器写入数据
			OutputStream outputStream = httpURLConnection.getOutputStream();
			outputStream.write(data);
			outputStream.close();

			int response = httpURLConnection.getResponseCode();            //获得服务器的响应码
			if(response == HttpURLConnection.HTTP_OK) {
				InputStream inptStream = httpURLConnection.getInputStream();
				result = dealResponseResult(inptStream);                     //处理服务器的响应结果
				inptStream.close();
			} else {
				result = "-1";
			}
			httpURLConnection.disconnect();
		} catch (IOException e) {
			result = "err: " + e.getMessage().toString();
		}
		return result;
	}

	/*
	 * Function  :   封装请求体信息
	 * Param     :   params请求体内容，encode编码格式
	 */

	public static StringBuffer getRequestData(Map<String, String> params, String encode) {
		// Builds key=value pairs joined by "&" and encodes only the values, so "AccountFlow|x"
		// becomes "AccountFlow%7Cx"; pair order follows the map. An empty map makes
		// deleteCharAt(-1) throw, which is caught, so an empty body is returned.
		StringBuffer stringBuffer = new StringBuffer();        //存储封装好的请求体信息
		try
		{
			for(Map.Entry<String, String> entry : params.entrySet())
			{
				stringBuffer.append(entry.getKey())
						.append("=")
						.append(URLEncoder.encode(entry.getValue(), encode))
						.append("&");
			}
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);    //删除最后的一个"&"

		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer;
	}

	/*
	 * Function  :   处理服务器的响应结果（将输入流转化成字符串）
	 * Param     :   inputStream服务器的响应输入流
	 */
	public static String dealResponseResult(InputStream inputStream) {
		// Reads in 1 KB chunks until end of stream and decodes with the default charset; on a read
		// error the bytes read so far are still returned, and the caller closes the stream.
		String resultData = null;      //存储处理结果
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		try
		{
			while((len = inputStream.read(data)) != -1) {
				byteArrayOutputStream.write(data, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		resultData = new String(byteArrayOutputStream.toByteArray());
		return resultData;
	}
}
