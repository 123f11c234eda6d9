/*
 * Shows the static help layout under the help title, with a top-left button that finishes the
 * activity.
 */
package com.mitenia.accontrol.hisense.activity;

import android.os.Bundle;
import android.view.View;

import com.mitenia.accontrol.hisense.R;

public class HelpTextActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_text);
		
		initView();
		
	}

	private void initView() {
		setTitleBarTitle(R.string.help_small);
		// Both calls look the button up by id again; its click only finishes this activity and
		// returns no result.
		findViewById(R.id.top_left_button).setVisibility(View.VISIBLE);
		findViewById(R.id.top_left_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HelpTextActivity.this.finish();
			}
		});
	}
}
