/*
 * Serves as the start screen: when the launching intent carries the fromNotification flag, it
 * forwards straight to HomeActivity with the same flag and closes itself. Otherwise it shows the
 * launch layout, opens the database, reads the stored login preferences and asks for runtime
 * permissions through PermissionGen. Permission results come back through
 * onRequestPermissionsResult, which hands them to PermissionGen so that it calls whichever
 * annotated success or failure method matches the request code. The sign-up handler keeps this
 * screen on the back stack, while the sign-in handler replaces it.
 */
package com.mitenia.accontrol.hisense.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.controller.LaunchController;
import com.mitenia.accontrol.hisense.db.DatabaseHelper;
import com.mitenia.accontrol.libwrapper.util.Loger;
import com.mitenia.accontrol.libwrapper.util.SharedPrefsHelper;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 启动页
 */
public class LaunchActivity extends BaseActivity {

    /**
     * ModifyPwdActivity opens the same "aylaLoginPrefs" file by name, so both screens read and
     * write the same stored username and password.
     */
    private static final String PREFERENCE_NAME = "aylaLoginPrefs";

    /**
     * Both annotations below refer to this constant, so the request made in checkPermisstion and
     * the two callbacks always use the same code.
     */
    private static final int PERMISSION_REQUEST_CODE = 653;
    
    private String username = "";

    private String password = "";

    /**
     * Set by initData to the stored value, or to an empty string when nothing was saved.
     */
    private String savedUsername = null;

    private String savedPassword = null;

    /**
     * Read from the "remember_password" preference, which defaults to false when it is absent.
     */
    private Boolean autoLogin = false;

    private SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(PREFERENCE_NAME);

    /**
     * 判断从通知(点击了通知栏上的通知)过来
     */
    private boolean fromNotification = false;

    private LaunchController mLaunchController = new LaunchController();

    /**
     * 数据库操作辅助类
     */
    DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Loger.d("Launch Activity onCreate()");

        // The extra defaults to false when it is missing, so a normal launch takes the else
        // branch.
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);

        if (fromNotification) {
            Intent intent = new Intent(LaunchActivity.this, HomeActivity.class);
            intent.putExtra("fromNotification", true);
            startActivity(intent);
            // Closing here means that pressing back from HomeActivity does not return to the
            // launch screen.
            finish();
        } else {
            setContentView(R.layout.activity_launch);

            // Preferences and the database are set up before the permission prompt, so they load
            // whatever the user answers.
            initData(); // 初始化数据
            checkPermisstion();
        }
    }

    private void checkPermisstion() {
        PermissionGen.with(this)
                .addRequestCode(PERMISSION_REQUEST_CODE)
                .permissions(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                )
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without this forwarding, PermissionGen never invokes the annotated success or failure
        // methods.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Both callbacks are empty, so granting or denying permissions leaves the screen unchanged.
     */
    @PermissionSuccess(requestCode = PERMISSION_REQUEST_CODE)
    public void onPermissionsGranted(){
    }

    @PermissionFail(requestCode = PERMISSION_REQUEST_CODE)
    public void onPermissionsDenied(){
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitApp();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //初始化数据库
        initDatabase();

        // 是否保存了密码的标志
        autoLogin = sharedPrefsHelper.getBoolean(
                "remember_password", false);
        savedUsername = sharedPrefsHelper.getString(
                "username", "");
        savedPassword = sharedPrefsHelper.getString(
                "password", "");
    }

    /**
     * 初始化数据库操作
     */
    private void initDatabase() {
        try {
            //初始化数据连接池
            databaseHelper = DatabaseHelper.init(this);
           //删除表
            databaseHelper.dropTable();

        } catch (Exception e) {
            // Any failure from init or dropTable is only printed, and if init threw,
            // databaseHelper stays null.
            e.printStackTrace();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private int getAndroidSDKVersion() {
        int version = 0;
        try {
            // Build.VERSION.SDK holds the API level as a string, and a parse failure leaves the
            // result at 0.
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {

        }
        return version;
    }

    /**
     * 点击跳转到注册页面
     */
    public void turnToSignUpPage(View v) {
        Intent signupIntent = new Intent(this, SignUpActivity.class);
        // The launch screen is not finished here, so back from sign-up returns to it.
        startActivity(signupIntent);

    }

    /**
     * 登录
     */
    public void turnToSignInPage(View v) {
        Intent signinIntent = new Intent(this, SignInActivity.class);
        startActivity(signinIntent);
        // Finishing here means back from the sign-in screen does not return to the launch screen.
        finish();

    }

    /**
     * 跳转到登录页面
     */
    private void gotoSignIn() {
        // Closes any progress dialog before switching screens, and this screen stays open.
        dismissProgressDialog();
        Intent intent = new Intent(LaunchActivity.this, SignInActivity.class);
        startActivity(intent);
    }

}
