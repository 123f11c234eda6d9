/*
 * Puts the extra "email" into its message and offers a button that opens EnterCodeActivity.
 */
package com.mitenia.accontrol.hisense.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitenia.accontrol.hisense.R;

/** Tells the user that a confirmation code was emailed (extra "email"). */
public class EmailSendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_send);
        setTitleBarTitle(R.string.title_activity_signup);
        showBackButton();
        ((TextView) findViewById(R.id.tv_email_sent)).setText(getString(R.string.code_sent_to, getIntent().getStringExtra("email")));
        findViewById(R.id.btn_enter_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EmailSendActivity.this, EnterCodeActivity.class));
                // Finishes itself after starting the code screen, so Back from there skips this
                // screen.
                finish();
            }
        });
    }
}
