/*
 * Sends the trimmed code from the text field to the login manager's confirmSignUp. On success it
 * closes the progress dialog, shows a toast, opens SignInActivity and finishes. On failure the
 * screen stays open, and showCloudError closes the dialog and shows the cloud's message.
 */
package com.mitenia.accontrol.hisense.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.mitenia.accontrol.hisense.R;
import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.MiteNia;

/** Confirms the sign-up with the emailed code, then opens sign-in. */
public class EnterCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_code);
        setTitleBarTitle(R.string.enter_code);
        showBackButton();
        final EditText etCode = findViewById(R.id.et_code);
        findViewById(R.id.btn_confirm_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(etCode);
                showProgressDialog("");
                // Trimming drops spaces around the code; an empty field is not checked here and is
                // sent as is.
                MiteNia.sharedInstance().getLoginManager().confirmSignUp(etCode.getText().toString().trim(),
                        new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                            @Override
                            public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                dismissProgressDialog();
                                Toast.makeText(EnterCodeActivity.this, R.string.account_confirmed, Toast.LENGTH_LONG).show();
                                startActivity(new Intent(EnterCodeActivity.this, SignInActivity.class));
                                // Finishing removes this screen from the back stack, so Back from
                                // sign-in does not return to code entry.
                                finish();
                            }
                        }, showCloudError);
            }
        });
    }
}
