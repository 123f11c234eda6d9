/*
 * Signs in with email and password through the SDK's login manager, under the session name from
 * the session manager. On success it records the username, stores the login in aylaLoginPrefs
 * through the base editor, caches the authorization, adds a LogOutListener to the named session
 * and opens HomeActivity. On failure showCloudError closes the progress dialog and shows the
 * message. When remember_password was saved as true, onCreate prefills both fields.
 */
package com.mitenia.accontrol.hisense.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.volley.Response;
import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.common.HisenseSessionManager;
import com.mitenia.accontrol.hisense.common.LogOutListener;
import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.auth.AylaAuthorization;
import com.mitenia.aylasdk.auth.CachedAuthProvider;
import com.mitenia.aylasdk.auth.UsernameAuthProvider;

/** Sign in with email and password; saves the login, then opens the device list. */
public class SignInActivity extends BaseActivity implements View.OnClickListener {
    private EditText etEmail;
    private EditText etPassword;
    private CheckBox cbRemember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        setTitleBarTitle(R.string.sign_in);
        etEmail = findViewById(R.id.et_email);
        etPassword = findViewById(R.id.et_password);
        cbRemember = findViewById(R.id.cb_remember);
        findViewById(R.id.btn_signin).setOnClickListener(this);
        findViewById(R.id.tv_signup).setOnClickListener(this);
        SharedPreferences prefs = getSharedPreferences("aylaLoginPrefs", MODE_PRIVATE);
        // The fields are prefilled only when the box was checked at the last successful sign-in.
        if (prefs.getBoolean("remember_password", false)) {
            etEmail.setText(prefs.getString("username", ""));
            etPassword.setText(prefs.getString("password", ""));
            cbRemember.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Only btn_signin and tv_signup get this listener, so any other click here is btn_signin.
        if (v.getId() == R.id.tv_signup) {
            startActivity(new Intent(this, SignUpActivity.class));
        } else {
            hideSoftKeyboard(etEmail);
            // The email is trimmed, but the password is sent exactly as typed, so spaces at its
            // ends are kept.
            signIn(etEmail.getText().toString().trim(), etPassword.getText().toString());
        }
    }

    private void signIn(final String email, final String password) {
        showProgressDialog("");
        // Read once and captured, so the listener later asks for the session with the same name
        // that was signed in.
        final String sessionName = HisenseSessionManager.getInstance().getSessionName();
        MiteNia.sharedInstance().getLoginManager().signIn(new UsernameAuthProvider(email, password), sessionName,
                new Response.Listener<AylaAuthorization>() {
                    @Override
                    public void onResponse(AylaAuthorization authorization) {
                        dismissProgressDialog();
                        HisenseSessionManager.getInstance().setUsername(email);
                        boolean remember = cbRemember.isChecked();
                        // The username is saved every time. The password is saved only when the
                        // box is checked and is otherwise replaced by an empty string. commit
                        // writes synchronously before the next screen opens.
                        editor1.putString("username", email).putString("password", remember ? password : "")
                                .putBoolean("remember_password", remember).commit();
                        CachedAuthProvider.cacheAuthorization(SignInActivity.this, authorization);
                        MiteNia.sharedInstance().getSessionManager(sessionName).addListener(new LogOutListener());
                        startActivity(new Intent(SignInActivity.this, HomeActivity.class));
                        // Finishing keeps sign-in off the back stack, so Back from the home screen
                        // does not return here.
                        finish();
                    }
                }, showCloudError);
    }
}
