/*
 * Lets the user change the account password. It shows the username from the shared
 * "aylaLoginPrefs" preferences, checks the three input fields in a fixed order, and once all
 * checks pass calls updatePassword on the session manager named by HisenseSessionManager. On
 * success it confirms, writes the new password into the preferences and closes. On failure it
 * shows either a wrong-old-password message or the raw error text. myHandler treats a message
 * holding a result string in a similar way.
 */
package com.mitenia.accontrol.hisense.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.common.HisenseSessionManager;
import com.mitenia.accontrol.hisense.util.CheckUtil;
import com.mitenia.accontrol.hisense.util.ToastUtill;
import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.AylaSessionManager;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

public class ModifyPwdActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_useraddress;
	private EditText et_pwd;
	private EditText et_newpwd;
	private EditText et_confirmpwd;
	private Button btn_ok;
	private Button btn_cancel;
	private ImageView icon_back;
	private String user="";
	private final int PWD_LEAST_LENGTH = 6;
	/**
	 * Kept as a field so the asynchronous success callback can store it, and it holds the value
	 * read by the latest modifyPwd call.
	 */
	private String newPwd;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	ToastUtill toastUtil=new ToastUtill();
	/**
	 * An empty result string counts as success: it confirms, saves newPwd and closes, while text
	 * containing the current_password error fragment shows the wrong-old-password toast.
	 */
	Handler myHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			String result = msg.obj.toString();
			if (result == null || "".equals(result)) {
				toastUtil.showToast(ModifyPwdActivity.this,
						getResources().getString(R.string.changesuccess));
				editor.putString("password", newPwd).commit();
				finish();
			}
			// Detects a rejected old password by searching the result text for the JSON fragment
			// "current_password":["is invalid"].
			if(result.indexOf("\"current_password\":[\"is invalid\"]")>=0){
				toastUtil.showToast(ModifyPwdActivity.this, getResources().getString(R.string.oldpwdwrong));
			}
		}
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		// initView must come first, because initData writes into tv_useraddress, which initView
		// looks up.
		initView();
		initData();
	}
	private void initData(){
		sharedPreferences=getSharedPreferences("aylaLoginPrefs", Context.MODE_PRIVATE);
		editor=sharedPreferences.edit();
		// Falls back to an empty string when no username is stored.
		user = sharedPreferences.getString("username", "");
		tv_useraddress.setText(user);
	}
	private void initView() {
		tv_useraddress= findViewById(R.id.tv_useraddress);
		et_pwd= findViewById(R.id.et_pwd);
		et_newpwd= findViewById(R.id.et_newpwd);
		et_confirmpwd= findViewById(R.id.et_confirmpwd);
		btn_ok= findViewById(R.id.btn_ok);
		btn_cancel= findViewById(R.id.btn_cancel);
		icon_back= findViewById(R.id.icon_back);
		
		icon_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			hideSoftKeyboard(et_pwd);
			finish();
			break;
		case R.id.btn_ok:
			hideSoftKeyboard(et_pwd);
			modifyPwd();
			break;
		case R.id.btn_cancel:
			hideSoftKeyboard(et_pwd);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The checks run in order and only the first failing one shows its toast. For example, old
	 * "abc123", new "abc123" and confirm "abc124" pass the three emptiness checks and stop at the
	 * identical-password toast, so the confirm mismatch is never reported.
	 */
	private void modifyPwd(){
		String oldPwd=et_pwd.getText().toString();
		newPwd=et_newpwd.getText().toString();
		String confirmPwd=et_confirmpwd.getText().toString();
		if (TextUtils.isEmpty(oldPwd)) {
			toastUtil.showToast(ModifyPwdActivity.this, getResources().getString(R.string.remindOldPwd));
		}else if (newPwd==null ||"".equals(newPwd)) {
			toastUtil.showToast(ModifyPwdActivity.this, getResources().getString(R.string.remindNewPwd));
		}else if (TextUtils.isEmpty(confirmPwd)) {
			toastUtil.showToast(ModifyPwdActivity.this, getResources().getString(R.string.remindConfirmPwd));
		}else if (oldPwd.equals(newPwd)) {
			toastUtil.showToast(ModifyPwdActivity.this, getResources().getString(R.string.identicalremind));
		}else if (!newPwd.equals(confirmPwd)) {
			toastUtil.showToast(ModifyPwdActivity.this, getResources().getString(R.string.notAssistant));
		}else if (!CheckUtil.isPassword(newPwd)) {
			toastUtil.showToast(this, getResources().getString(R.string.sign_up_alert));
		}else {
			// The dialog opened here is closed in both the success and the error callback.
			showProgressDialog("");
			AylaSessionManager sessionmanager = MiteNia.sharedInstance().getSessionManager(HisenseSessionManager.getInstance().getSessionName());
			sessionmanager.updatePassword(oldPwd, newPwd, new Response.Listener<AylaAPIRequest.EmptyResponse>() {

				@Override
				public void onResponse(
						AylaAPIRequest.EmptyResponse response) {
					dismissProgressDialog();
					toastUtil.showToast(ModifyPwdActivity.this,
							getResources().getString(R.string.changesuccess));
					// Keeps the stored "password" in step with the server, so later reads of the
					// preference, such as LaunchActivity's savedPassword, see the new value.
					editor.putString("password", newPwd).commit();
					finish();

				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(AylaError error) {
					dismissProgressDialog();
					// The message is null-checked before the search, and any other error shows its
					// raw message through mContext.
					if (error.getMessage() != null && error.getMessage().indexOf("\"current_password\":[\"is invalid\"]") >= 0) {
						toastUtil.showToast(ModifyPwdActivity.this, getResources().getString(R.string.old_password_is_invalid));
					} else {
						Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
}
