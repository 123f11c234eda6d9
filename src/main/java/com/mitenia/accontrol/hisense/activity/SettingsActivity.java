/*
 * Shows the settings screen: two lists are built from parallel title and icon resource arrays, an
 * item click opens a screen chosen by list and row position, and logout asks for confirmation
 * first. Sign-out with a live Ayla session shows progress and marks logging out. On success it
 * clears the device, time-schedule and location managers, finishes, and then either exits or opens
 * sign-in with a "logout" extra; on error it clears the flag and stays. With no session it goes
 * straight to sign-in.
 */
package com.mitenia.accontrol.hisense.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.Response;
import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.common.HisenseDeviceManager;
import com.mitenia.accontrol.hisense.common.HisenseSessionManager;
import com.mitenia.accontrol.hisense.common.LogOutListener;
import com.mitenia.accontrol.hisense.controller.schedule.TimeScheduleManager;
import com.mitenia.accontrol.hisense.geofencing.LocationScheduleManager;
import com.mitenia.accontrol.libwrapper.util.Loger;
import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.AylaSessionManager;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		initView();
	}

	private void initView() {

		setTitleBarTitle(R.string.settings);

		// 注销登录
		findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickLogout(v);
			}
		});


		initListView();
	}

	private void initListView() {
		// The three arrays are parallel: entry listIndex of each describes one ListView with its
		// icon and title arrays.
		int[] listviewIds = {R.id.listview_0, R.id.listview_1};
		int[] imgIds = {R.array.settings_listview_0_item_imgid, R.array.settings_listview_1_item_imgid};
		int[] titleIds = {R.array.settings_listview_0_item_title, R.array.settings_listview_1_item_title};
		for (int listIndex = 0; listIndex < listviewIds.length; listIndex++) {
			ListView listView = findViewById(listviewIds[listIndex]);
			String[] titles = getResources().getStringArray(titleIds[listIndex]);
			TypedArray images = getResources().obtainTypedArray(imgIds[listIndex]);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < titles.length; i++) {
				// Privacy rows in English, French or Spanish are skipped. Icons stay aligned
				// because the same index i reads both arrays.
				if (titles[i].contains("Privacy") || titles[i].contains("Confidentialité") || titles[i].contains("Privacidad")) {
					continue;
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("img", images.getResourceId(i, 0));
				map.put("title", titles[i]);
				list.add(map);
			}
			// The TypedArray is recycled once every icon id has been copied into the row maps.
			images.recycle();
			// The keys "img" and "title" bind to R.id.img and R.id.title in each row layout.
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, list, R.layout.settings_listview_item,
					new String[]{"img", "title"}, new int[]{R.id.img, R.id.title});
			listView.setAdapter(simpleAdapter);
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count the filtered rows, not resource indices: if resource title 1 were
		// skipped, resource item 2 would arrive here as position 1.
		if (parent.getId() == R.id.listview_0) {
			switch (position) {
				case 0:
					startActivity(new Intent(mContext, DiagnosticActivity.class));
					break;
				case 1:
					startActivity(new Intent(mContext, LanguageActivity.class));
					break;
				case 2:
					Intent intent = new Intent(mContext, SharedDeviceListActivity.class);
					startActivity(intent);
					break;
				default:
					break;
			}
		} else if (parent.getId() == R.id.listview_1) {
			switch (position) {
				case 0:
					startActivity(new Intent(mContext, HelpTextActivity.class));
					break;
				case 1:
					startActivity(new Intent(mContext, ModifyPwdActivity.class));
					break;
				case 2:
					startActivity(new Intent(mContext, AboutActivity.class));
					break;
				default:
					break;
			}
		}
	}


	// 注销登录
	public void clickLogout(View view) {
		// Only opens the confirmation dialog; nothing is signed out until the user confirms.
		backToSignIn();
	}

	private void backToSignIn() {
		// 提示确认注销登录
		new AlertDialog.Builder(mContext).setTitle(getString(R.string.notice)).setMessage(getString(R.string.sure_to_logout))
				.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Passing false returns to sign-in instead of exiting the app.
						handleSignOut(false);
					}
				}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(true).show();
	}

	/**
	 * Shut down the current session, then exit the app or return to sign in
	 */
	public void handleSignOut(final boolean isExit) {
		Loger.i("==handleSignOut");

		// The session is looked up by the name HisenseSessionManager holds; a null result takes
		// the direct sign-in path below.
		AylaSessionManager session = MiteNia.sharedInstance().getSessionManager(HisenseSessionManager.getInstance().getSessionName());
		if (session != null) {
			showProgressDialog("");
			// Set before shutDown starts; only the error callback resets it.
			LogOutListener.setLoggingOut(true);
			session.shutDown(new Response.Listener<AylaAPIRequest.EmptyResponse>() {
				@Override
				public void onResponse(AylaAPIRequest.EmptyResponse response) {
					// Cleanup and navigation happen even when the activity is paused by then.
					dismissProgressDialog();

					// Clean up the HisenseDeviceManager data
					HisenseDeviceManager.getInstance().clear();

					// Schedule caches are cleared along with the device data so the next user does
					// not see them.
					TimeScheduleManager.getInstance().clear();
					LocationScheduleManager.getInstance().clear();

					// Finished before navigating so settings is not left behind the next screen.
					finish();

					if (isExit) {
						exitApp();
					} else {
						Intent intent = new Intent(SettingsActivity.this, SignInActivity.class);
						intent.putExtra("logout", true);
						startActivity(intent);
					}
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(AylaError error) {
					// On failure the user stays on settings with the session still in place.
					dismissProgressDialog();
					LogOutListener.setLoggingOut(false);
				}
			});

		} else {
			// Without a session no managers are cleared; the screen just goes to sign-in with the
			// same "logout" extra.
			Intent intent = new Intent(this, SignInActivity.class);
			intent.putExtra("logout", true);
			startActivity(intent);
			finish();
		}
	}
}
