/*
 * Creates or edits a split air conditioner schedule that is triggered either by weekly time
 * windows or by a geofence location. Intent extras pick the mode. With "update" set, it loads the
 * device by the passed DSN, prefills the scene and, for time schedules, prefills the week-day
 * picker from a stored AylaSchedule. Otherwise it uses the current device and offers only the
 * trigger kinds whose lists are not full. On save it reads the scene's combined property and
 * re-encodes it with ConvertTimeSchedule. A time trigger then goes to TimeScheduleController and
 * the screen finishes in the async callback, while a geofence is stored through the inherited
 * geofencing code and the screen finishes at once.
 */
package com.mitenia.accontrol.hisense.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.common.HisenseDeviceManager;
import com.mitenia.accontrol.hisense.controller.schedule.TimeScheduleController;
import com.mitenia.accontrol.hisense.controller.schedule.TimeScheduleManager;
import com.mitenia.accontrol.hisense.customscene.sac.SacCombinedProperty;
import com.mitenia.accontrol.hisense.customscene.sac.SacSceneProperties;
import com.mitenia.accontrol.hisense.customscene.timer.TimerTrigger;
import com.mitenia.accontrol.hisense.geofencing.AddGeofencingActivity;
import com.mitenia.accontrol.hisense.statemachine.IUiDevice;
import com.mitenia.accontrol.hisense.statemachine.sac.HisenseSplitAirConditioner;
import com.mitenia.accontrol.hisense.util.TemperatureUnit;
import com.mitenia.accontrol.hisense.util.TimeUtil;
import com.mitenia.accontrol.hisense.view.ViewGroupSceneSac;
import com.mitenia.accontrol.hisense.view.ViewGroupWeekDayAndTimePicker;
import com.mitenia.accontrol.libwrapper.util.Loger;
import com.mitenia.accontrol.libwrapper.util.ToastHelper;
import com.mitenia.aylasdk.AylaSchedule;

/**
 * Inherits locationName, radiusInMeter, saveGeofence, the location and distance dialogs and
 * getExtraLocationBundle, and feeds the inherited code its buttons and geofence id through the
 * overrides below.
 */
public class SetScheduleActivitySac extends AddGeofencingActivity implements View.OnClickListener {

	private ViewGroupWeekDayAndTimePicker viewGroupWeekDayAndTimePicker;
	private ViewGroupSceneSac viewGroupSceneSac;

	private Button btnTimeTab;
	private Button btnLocationTab;
	/**
	 * True while the time tab is the shown trigger area; it starts equal to showTimer.
	 */
	private boolean currentTabTimer;
	private RelativeLayout triggerArea;

	private Button btnChooseAddress;
	private Button btnChooseDistance;
	private Button btnCancel;
	private Button btnSave;

	/**
	 * Tab visibility flags, fixed once in initView from the intent extras.
	 */
	private boolean showGeoFence;
	private boolean showTimer;

	private HisenseSplitAirConditioner sacDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_schedule_sac);
		initView();
	}

	/**
	 * init the view
	 */
	private void initView() {

		// In update mode the device comes from the passed DSN, otherwise from the current device;
		// the cast below assumes a split air conditioner.
		IUiDevice uiDevice = null;
		if (isUpdate()) {
			uiDevice = HisenseDeviceManager.getInstance().getUiDevice(getPassedDsn());
		} else {
			uiDevice = HisenseDeviceManager.getInstance().getCurrentUiDevice();
		}

		sacDevice = (HisenseSplitAirConditioner) uiDevice;

		// Unit and heat capability are read before the scene view is built, because every gear
		// overload below needs them.
		TemperatureUnit displayUnit = sacDevice.getCurrentTemperatureUnit();
		boolean hasHeatFunction = sacDevice.hasHeatFunction();

		viewGroupSceneSac = findViewById(R.id.fl_planed_work_status_sac);
		if (isUpdate()) {
			if (getPassedIsLocationSchedule()) {
				// The passed combined value is decoded with Convert for location schedules and
				// with ConvertTimeSchedule for time schedules.
				viewGroupSceneSac.gear(SacCombinedProperty.Convert(getPassedCombinded()), displayUnit, hasHeatFunction);
			} else {
				viewGroupSceneSac.gear(SacCombinedProperty.ConvertTimeSchedule(getPassedCombinded()), displayUnit, hasHeatFunction);
			}
		} else {
			viewGroupSceneSac.gear(displayUnit, hasHeatFunction);
		}

		viewGroupWeekDayAndTimePicker = findViewById(R.id.scheduleLayout);
		// Only time-schedule edits prefill the picker; new schedules and geofence edits start from
		// the default gear(). sacDevice must already be set here, because getAylaSchedule reads
		// its DSN.
		if (isUpdate() && !getPassedIsLocationSchedule()) {
			AylaSchedule schedule = getAylaSchedule();
			viewGroupWeekDayAndTimePicker.gear(schedule.getStartTimeEachDay(),
					schedule.getEndTimeEachDay(), schedule.getDaysOfWeek());
		} else {
			viewGroupWeekDayAndTimePicker.gear();
		}

		TextView comm_txt_title = findViewById(R.id.comm_txt_title);
		comm_txt_title.setText(getString(R.string.acsetschedule));

		/* 定时和区域的存放 */
		triggerArea = findViewById(R.id.triggerArea);

		btnTimeTab = findViewById(R.id.btn_time_tab);
		btnLocationTab = findViewById(R.id.btn_location_tab);
		btnTimeTab.setOnClickListener(this);
		btnLocationTab.setOnClickListener(this);

		btnChooseAddress = findViewById(R.id.btn_set_location);
		btnChooseAddress.setOnClickListener(this);

		btnChooseDistance = findViewById(R.id.btn_choose_distance);
		btnChooseDistance.setOnClickListener(this);

		btnCancel = findViewById(R.id.btn_cancel);
		btnSave = findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		findViewById(R.id.comm_btn_left).setOnClickListener(this);


		// In update mode exactly one tab matches the stored kind, and location edits also restore
		// the saved location. For a new schedule a tab is hidden when its list is full.
		if (isUpdate()) {
			if (getPassedIsLocationSchedule()) {
				showGeoFence = true;
				showTimer = false;
				getExtraLocationBundle();
			} else {
				showGeoFence = false;
				showTimer = true;
			}
		} else {
			showGeoFence = !getPassedGeoFenceFull();
			showTimer = !getPassedTimerFull();
		}

		btnTimeTab.setVisibility(showTimer ? View.VISIBLE: View.INVISIBLE);
		btnLocationTab.setVisibility(showGeoFence? View.VISIBLE: View.INVISIBLE);
		// When timers are full, or both lists are full, showTimer is false and the screen opens on
		// the location area.
		currentTabTimer = showTimer;


		// The tab strip is removed whenever editing or when either list is full, so the user
		// cannot switch kinds. For example, timer_full true hides the strip and leaves only the
		// location area.
		if (isUpdate() || getPassedGeoFenceFull() || getPassedTimerFull()) {
			findViewById(R.id.linear_tab_area).setVisibility(View.GONE);
		}

		// Must run after currentTabTimer is set so the visible area and tab colours match it.
		updateTab();
	}

	@Override
	public void onClick(View v) {
		// Back and cancel both leave without saving; the tab buttons only flip currentTabTimer and
		// redraw.
		switch (v.getId()) {
			case R.id.comm_btn_left:
			case R.id.btn_cancel:
				finish();
				break;
			case R.id.btn_time_tab:
				currentTabTimer = true;
				updateTab();
				break;
			case R.id.btn_location_tab:
				currentTabTimer = false;
				updateTab();
				break;
			case R.id.btn_set_location:
				handleSetLocationOnClicked();
				break;
			case R.id.btn_choose_distance:
				showSelectDistanceDialog();
				break;

			case R.id.btn_save:
				handleSaveButtonOnClick();
				break;
			default:
				break;
		}
	}


	/**
	 * change the tab
	 */
	private void updateTab() {
		// Shows one trigger area, hides the other, and swaps the chosen and unchosen colours
		// between the two tab buttons.
		if (currentTabTimer) {
			viewGroupWeekDayAndTimePicker.setVisibility(View.VISIBLE);
			triggerArea.setVisibility(View.GONE);
			btnTimeTab.setBackgroundResource(R.color.schedule_tab_chosen_bg);
			btnTimeTab.setTextColor(getResources().getColor(R.color.schedule_tab_chosen_textcolor));
			btnLocationTab.setBackgroundResource(R.color.schedule_tab_unchosen_bg);
			btnLocationTab.setTextColor(getResources().getColor(R.color.schedule_tab_unchosen_textcolor));
		} else {
			viewGroupWeekDayAndTimePicker.setVisibility(View.GONE);
			triggerArea.setVisibility(View.VISIBLE);
			btnLocationTab.setBackgroundResource(R.color.schedule_tab_chosen_bg);
			btnLocationTab.setTextColor(getResources().getColor(R.color.schedule_tab_chosen_textcolor));
			btnTimeTab.setBackgroundResource(R.color.schedule_tab_unchosen_bg);
			btnTimeTab.setTextColor(getResources().getColor(R.color.schedule_tab_unchosen_textcolor));
		}
	}

	/**
	 * save the schedule
	 */
	private void handleSaveButtonOnClick() {
		// The round trip through SacSceneProperties turns the view's value into the time-schedule
		// encoding, and both branches below save that re-encoded value.
		int combinedProperty = viewGroupSceneSac.getCombinedProperty();

		SacSceneProperties sceneProperties = SacCombinedProperty.Convert(combinedProperty);
		combinedProperty = SacCombinedProperty.ConvertTimeSchedule(sceneProperties);

		if (currentTabTimer) {
			TimerTrigger timerTrigger = null;
			// Any exception from the picker is reported as a missing weekday, and the save stops.
			try {
				timerTrigger = viewGroupWeekDayAndTimePicker.getTimeTrigger();
			} catch (Exception e) {
				toastHelper.showLongMsg(R.string.msg_schedule_need_select_weekday);
				return;
			}

			// A null trigger is reported as start time equal to end time.
			if (timerTrigger == null) {
				toastHelper.showLongMsg(R.string.msg_schedule_start_end_time_cant_be_same);
			} else {
				// The progress dialog is dismissed in setTimeScheduleListener once the controller
				// reports back. The existing schedule is passed in update mode and null for a new
				// one.
				showProgressDialog("");
				new TimeScheduleController().trySaveTimeSchedule(sacDevice.getAylaDevice(),
						isUpdate() ? getAylaSchedule() : null,
						timerTrigger, combinedProperty,
						"t_ftkt_start",
						"t_schedules_end",
						setTimeScheduleListener);
			}
		} else {
			// An empty or null location name and a zero radius are both rejected with the same
			// prompt to set a location.
			if (locationName == null || "".equals(locationName)) {
				toastHelper.showLongMsg(getString(R.string.titleOfSetLocation));
				return;
			} else {

				if (radiusInMeter == 0) {
					toastHelper.showLongMsg(getString(R.string.titleOfSetLocation));
					return;
				}

				// The request id comes from the current time and is shown to the user. Success is
				// toasted and the screen finishes right after saveGeofence returns, without
				// waiting for a result.
				int requestId = TimeUtil.getCurrentTimeInt();
				Loger.d("requestId = " + requestId);
				toastHelper.showLongMsg(getString(R.string.request_id_equal) + requestId);
				saveGeofence(combinedProperty, sacDevice.getAylaDevice().getDsn(), requestId);
				toastHelper.showShortMsg(getString(R.string.set_location_success));
				finish();
			}
		}
	}

	ToastHelper toastHelper = new ToastHelper();

	/**
	 * Receives the async save result. Success finishes the screen; failure shows the error message
	 * and stays open so the user can retry.
	 */
	private TimeScheduleController.ScheduleControllerListener setTimeScheduleListener = new TimeScheduleController.ScheduleControllerListener() {
		@Override
		public void onTrySaveTimeScheduleResult(boolean success, String errorMessage) {
			dismissProgressDialog();
			if (success) {
				toastHelper.showLongMsg(getString(R.string.set_schedule_success));
				finish();
			} else {
				toastHelper.showLongMsg(errorMessage);
			}
		}

		@Override
		public Context getContext() {
			return SetScheduleActivitySac.this;
		}
	};

	@Override
	protected Button getChooseAddressButton() {
		return btnChooseAddress;
	}

	@Override
	protected Button getChooseDistanceButton() {
		return btnChooseDistance;
	}

	@Override
	protected Button getSaveButton() {
		return btnSave;
	}

	@Override
	protected String getGeoFenceId() {
		// One geofence id per device: a DSN of "AC01" gives "hisense_AC01".
		return "hisense_" + sacDevice.getAylaDevice().getDsn();
	}

	private boolean isUpdate() {
		// The intent-extra readers below fall back to false, 0 or -1 when the extra is absent.
		return getIntent().getBooleanExtra("update", false);
	}

	private String getPassedDsn() {
		return getIntent().getStringExtra("dsn");
	}

	private int getPassedCombinded() {
		return getIntent().getIntExtra("combined", 0);
	}

	private boolean getPassedIsLocationSchedule() {
		return getIntent().getBooleanExtra("is_location_schedule", false);
	}

	private String getDsn() {
		return sacDevice.getAylaDevice().getDsn();
	}

	private int getPassedUsedScheduleIndex() {
		return getIntent().getIntExtra("used_schedule_index", -1);
	}

	private boolean getPassedTimerFull() {
		return getIntent().getBooleanExtra("timer_full", false);
	}

	private boolean getPassedGeoFenceFull() {
		return getIntent().getBooleanExtra("geo_fence_full", false);
	}

	private AylaSchedule getAylaSchedule() {
		// Looks up a stored schedule by this device's DSN and the passed index, so it needs
		// sacDevice set and, for a real schedule, a passed used_schedule_index.
		return TimeScheduleManager.getInstance().getUsedScheduleByIndex(getDsn(), getPassedUsedScheduleIndex());
	}


}
