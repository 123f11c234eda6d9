/*
 * Shows and controls one split air conditioner: the current device is taken from
 * HisenseDeviceManager in onCreate, and the activity registers itself as that device's UiListener
 * in onStart and removes itself in onDestroy. Button clicks check the device's can-do rules and
 * then send power, temperature or multi-value commands. Power and temperature commands report back
 * through one shared callback that refreshes the screen. Each updateUi call redraws power, mode
 * and temperature widgets, rebuilds the scene buttons from the locally stored scenes for this
 * device and user, and reloads the geofence schedules. Picking another device in the spinner hands
 * control to the activity that matches that device's type.
 */
package com.mitenia.accontrol.hisense.activity;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.activity.adapter.ExpandableListAdapterSac;
import com.mitenia.accontrol.hisense.common.HisenseDeviceManager;
import com.mitenia.accontrol.hisense.common.HisenseDeviceSimpleFactory;
import com.mitenia.accontrol.hisense.common.HisenseSessionManager;
import com.mitenia.accontrol.hisense.controller.scene.SceneHelper;
import com.mitenia.accontrol.hisense.controller.scene.SceneRecord;
import com.mitenia.accontrol.hisense.customscene.sac.SacCombinedProperty;
import com.mitenia.accontrol.hisense.customscene.sac.SacSceneProperties;
import com.mitenia.accontrol.hisense.geofencing.GeoFenceAllLocationScheduleFinder;
import com.mitenia.accontrol.hisense.geofencing.LocationScheduleManager;
import com.mitenia.accontrol.hisense.geofencing.RemoveGeofencingActivity;
import com.mitenia.accontrol.hisense.geofencing.SimpleGeofence;
import com.mitenia.accontrol.hisense.statemachine.EightHeatEnum;
import com.mitenia.accontrol.hisense.statemachine.IUiDevice;
import com.mitenia.accontrol.hisense.statemachine.PowerEnum;
import com.mitenia.accontrol.hisense.statemachine.UiListener;
import com.mitenia.accontrol.hisense.statemachine.deh.HisenseDehumidifier;
import com.mitenia.accontrol.hisense.statemachine.pac.HisensePortableAirConditioner;
import com.mitenia.accontrol.hisense.statemachine.sac.HisenseSplitAirConditioner;
import com.mitenia.accontrol.hisense.statemachine.sac.enumeration.SacStateMachineEnum;
import com.mitenia.accontrol.hisense.util.ScreenUtils;
import com.mitenia.accontrol.hisense.util.TemperatureUnit;
import com.mitenia.accontrol.hisense.util.ToastUtill;
import com.mitenia.accontrol.hisense.view.CustomSpinner;
import com.mitenia.accontrol.hisense.view.LedView;
import com.mitenia.accontrol.hisense.view.MyExpandableListView;
import com.mitenia.accontrol.hisense.view.OnLeftButtonClickListener;
import com.mitenia.accontrol.hisense.view.OnRightButtonClickListener;
import com.mitenia.accontrol.libwrapper.statemachine.ICommandArgs;
import com.mitenia.accontrol.libwrapper.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as click handler for its own buttons, as the spinner's item callback and as the device's UI
 * listener, so the device can push state changes into updateUi.
 */
public class DeviceControllerSacActivity extends RemoveGeofencingActivity implements View.OnClickListener, CustomSpinner.Callback, UiListener {
	private LinearLayout itemContainer;
	private TextView txtTitle;
	private CustomSpinner spnChangeDevice;
	private ImageView imgNetworkStatus;
	private TextView txtDecreaseTemperature;
	private TextView txtIncreaseTemperature;
	private ImageView imgPower;
	private LedView txtTemperature;
	private LedView txtTemperatureUnit;
	private TextView txtEnvTemperature;
	private ImageView imgAddScene;
	private List<HashMap<String, String>> deviceNames;
	private SimpleAdapter spinnerAdapter;
	private MyExpandableListView expandableListView;
	private ExpandableListAdapterSac expandableListAdapterSac;
	/**
	 * Each instance keeps its own device: itemClick can start a new instance of this same
	 * activity before this one is destroyed.
	 */
	private HisenseSplitAirConditioner hisenseSacDevice;
	
	private int itemNumber = 0 ;//the number of scene items
	/**
	 * Pending target temperature edited by the plus and minus buttons; updateUi overwrites it with
	 * the device's reported temperature, so a refresh between presses discards any step not yet
	 * sent.
	 */
	private int newTemperature ;
	/**
	 * Scene TextViews in the same order they were added to itemContainer, so an index in this list
	 * matches a child position there.
	 */
	private List<TextView> scenseViewList = new ArrayList<TextView>();
	/**
	 * Stays -1 until a scene is applied or deleted; it then holds that scene's position in
	 * scenseViewList.
	 */
	private int selectedSceneIndex = -1;

	/**
	 * Both this field and scenesContainer are bound to R.id.ll_scenes, so visibility set through
	 * either changes the same view.
	 */
	private LinearLayout llScenesOuterContainer;
	private LinearLayout scenesContainer;
	
	/**
	 * Used only for the out-of-range temperature message; other messages go through toastHelper or
	 * alert.
	 */
	ToastUtill toastUtil = new ToastUtill();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_controller_sac);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// updateUi runs before polling starts, so the screen shows the cached device state
		// immediately instead of waiting for the first poll.
		updateUi();
		hisenseSacDevice.startPoll();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Polling is paired with onResume, so a paused screen sends no poll requests.
		hisenseSacDevice.stopPull();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Registered in onStart but removed only in onDestroy, so the device can still call
		// updateUi while the activity is stopped.
		hisenseSacDevice.addUiListner(this);
		expandableListAdapterSac.getTimeSchedules(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When initData calls finish() inside onCreate, Android goes straight to onDestroy without
		// onStart, so the device field can still be null here.
		if (hisenseSacDevice != null) {
			hisenseSacDevice.removeUiListener(this);
		}
	}

	private void initView() {
		txtTitle = findViewById(R.id.comm_txt_title);
		spnChangeDevice = findViewById(R.id.spn_change_device);
		imgNetworkStatus = findViewById(R.id.networkStatus);
		imgPower = findViewById(R.id.img_power);
		txtDecreaseTemperature = findViewById(R.id.txt_decrease);
		txtIncreaseTemperature = findViewById(R.id.txt_increase);
		txtTemperature = findViewById(R.id.txt_temperature);
		txtTemperatureUnit = findViewById(R.id.txt_temperature_unit);
		txtEnvTemperature = findViewById(R.id.txt_env_temperature);
		imgAddScene = findViewById(R.id.img_add_scene);
		expandableListView = findViewById(R.id.exp_more_operations);
		llScenesOuterContainer = findViewById(R.id.ll_scenes);
		
		// Passing null removes the list's default expand arrow.
		expandableListView.setGroupIndicator(null);

		findViewById(R.id.comm_btn_left).setOnClickListener(this);
		imgPower.setOnClickListener(this);
		imgAddScene.setOnClickListener(this);
		txtDecreaseTemperature.setOnClickListener(this);
		txtIncreaseTemperature.setOnClickListener(this);
		// Holds only the scene buttons; the add-scene image sits outside it and is shown or hidden
		// separately.
		itemContainer = findViewById(R.id.ll_scenes_list);
		scenesContainer = findViewById(R.id.ll_scenes);
		spnChangeDevice.setCallBack(this);
	}

	private void initData() {
		// The cast assumes the current device is a split air conditioner; itemClick only opens
		// this activity for that type. A null device ends the activity before any view is bound to
		// it.
		hisenseSacDevice = (HisenseSplitAirConditioner)HisenseDeviceManager.getInstance().getCurrentUiDevice();
		if (hisenseSacDevice == null) {
			toastHelper.showLongMsg(getString(R.string.cannot_find_device));
			finish();
			return;
		}

		// This list object is the adapter's backing data, so later updates must change its
		// contents in place rather than replace it.
		deviceNames = HisenseDeviceManager
				.getInstance().getDeviceNamesExcludeCurrent();
		spinnerAdapter = new SimpleAdapter(this, deviceNames,
				R.layout.device_spinner_item, new String[] { "name" },
				new int[] { android.R.id.text1 });
		spinnerAdapter
				.setDropDownViewResource(R.layout.drop_down_item);
		spnChangeDevice.setAdapter(spinnerAdapter);

		spnChangeDevice.setValue(hisenseSacDevice.getAylaDevice().getFriendlyName());

		expandableListAdapterSac = new ExpandableListAdapterSac(this, hisenseSacDevice);
		expandableListView.setAdapter(expandableListAdapterSac);

		// Draws the stored scenes once at creation; updateUi rebuilds them again on every refresh.
		getScenseInDataBase();
	}

	private void getScenseInDataBase() {
		// itemNumber must restart at zero because createSceneItem uses it as the insertion index
		// into the container it just emptied.
		itemNumber = 0;
		itemContainer.removeAllViewsInLayout();
		if (scenseViewList != null) {
			scenseViewList.clear();
		}
		if (sceneList != null) {
			sceneList.clear();
		}
		// Scenes are looked up by the device serial number together with the logged-in username,
		// so each user sees only their own scenes for this unit.
		List<SceneRecord> scenseRecords= new SceneHelper().getScenesByDsn(hisenseSacDevice.getAylaDevice().getDsn(), HisenseSessionManager.getInstance().getUsername());
		for (int i = 0; i < scenseRecords.size(); i++) {
			createSceneItem(i, scenseRecords.get(i));

		}
	}

	@SuppressWarnings("deprecation")
	public void collapseGroup(int targetGroupIndex) {
		expandableListView.collapseGroup(targetGroupIndex);
	}
	@Override
	public void updateUi() {
		//update left device spinner
		deviceNames.clear();
		// Refills the shared list rather than assigning a new one, so spinnerAdapter still points
		// at the data it is told has changed.
		deviceNames.addAll(HisenseDeviceManager
				.getInstance().getDeviceNamesExcludeCurrent());
		spinnerAdapter.notifyDataSetChanged();
		//update network status
		imgNetworkStatus.setImageResource(hisenseSacDevice.lanModeEnabled ?
				R.drawable.local_area_network_blue : R.drawable.global_area_network_blue);
		// update power status
		imgPower.setBackgroundResource(hisenseSacDevice.powerStatus == PowerEnum.OFF ? R.drawable.icon_pow_down
				: R.drawable.icon_pow_on);

		//if can not operator power on or off, should alert user power button none operation allowed		
		if(!hisenseSacDevice.canSetPowerOff()&&!hisenseSacDevice.canSetPowerOn()){
			// When the device allows neither power on nor power off, the power image gets a
			// listener that only shows a dialog, so no command can be sent.
			imgPower.setOnClickListener(noOperationListener);
		}else{
			imgPower.setOnClickListener(this);
		}
		// hide scenes if the hisenseSacDevice power status is off
		scenesContainer.setVisibility(hisenseSacDevice.powerStatus == PowerEnum.OFF ? View.GONE : View.VISIBLE);
		//set the hisenseSacDevice name
		txtTitle.setText(hisenseSacDevice.getAylaDevice().getFriendlyName());
		
		SacStateMachineEnum state = hisenseSacDevice.getState();
		// An offline device shows a message and closes the screen, so the widget updates below are
		// skipped.
		if(state == SacStateMachineEnum.OffLine){
			toastHelper.showLongMsg(R.string.ac_controller_device_offline);
			this.finish();
		}else{
			//hide temperature unit
			txtTemperatureUnit.setVisibility(View.INVISIBLE);
			txtTemperature.setText(hisenseSacDevice.getTemperatureString());
			// Resyncs the pending temperature with the device each refresh, e.g. device at 24 with
			// the local value at 26 resets it to 24.
			newTemperature = hisenseSacDevice.getCurrentTemperature();
			
			txtEnvTemperature.setText(hisenseSacDevice.getEnvironmentTemperatureString());
			// Power off hides the arrows and scenes and shows "--" whatever the last temperature
			// was.
			if(state == SacStateMachineEnum.PowerOff){
				imgPower.setBackgroundResource(R.drawable.icon_pow_down);
				llScenesOuterContainer.setVisibility(View.GONE);
				txtDecreaseTemperature.setVisibility(View.GONE);
				txtIncreaseTemperature.setVisibility(View.GONE);
				txtTemperature.setText("--");
			}else{
				try {
					newTemperature = hisenseSacDevice.getCurrentTemperature();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				imgPower.setBackgroundResource(R.drawable.icon_pow_on);
				llScenesOuterContainer.setVisibility(View.VISIBLE);
				txtEnvTemperature.setText(hisenseSacDevice.getEnvironmentTemperatureString());
				// Arrows start hidden for every powered mode; only Cool or Heat without eight heat
				// can make them visible again below.
				txtDecreaseTemperature.setVisibility(View.INVISIBLE);
				txtIncreaseTemperature.setVisibility(View.INVISIBLE);
				switch (state) {
					case FaultShield:
						txtTemperature.setText("--");
						break;
					case FanOnly:
						txtTemperature.setText("--");
						break;
					case Cool:
					case Heat:
						// With eight heat on, the target cannot be changed here, so the arrows
						// stay hidden and a fixed value is shown instead of the device's set
						// point.
						if(hisenseSacDevice.eightHeatStatus == EightHeatEnum.ON){
							txtDecreaseTemperature.setVisibility(View.INVISIBLE);
							txtIncreaseTemperature.setVisibility(View.INVISIBLE);
							// eight heat shows a fixed temperature
							if(hisenseSacDevice.getCurrentTemperatureUnit() == TemperatureUnit.Celsius){
								// Fixed display values: 8 with the unit string in Celsius, 46 with
								// the unit string in any other unit.
								txtTemperature.setText(String.valueOf(8) + hisenseSacDevice.getUnitString());
							}else{
								txtTemperature.setText(String.valueOf(46) + hisenseSacDevice.getUnitString());
							}
						}else{
							//set whether the temperature can be decreased or increased
							txtDecreaseTemperature.setVisibility(hisenseSacDevice.canDecreaseTemperature() ? View.VISIBLE : View.INVISIBLE);
							txtIncreaseTemperature.setVisibility(hisenseSacDevice.canIncreaseTemperature() ? View.VISIBLE : View.INVISIBLE);
							txtTemperature.setText(hisenseSacDevice.getTemperatureString());
						}
						break;
					case Dry:
						txtTemperature.setText("--");
						break;
					case Auto:
						txtTemperature.setText("--");
						break;
					default:
						break;
				}
			}
			//update scenes data
			getScenesInDatabase();
			getLocationSchedules();
			// Schedules are looked up by this device's geofence id; getTargetLocation reads the
			// first of them.
			locationSchedules = LocationScheduleManager.getInstance().getGeoFenceByGeoFenceId(getGeoFenceId());
			expandableListAdapterSac.updateUi();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_btn_left:
			finish();
			break;
		case R.id.txt_decrease:
			resetTemperature(false);	
			break;
		case R.id.txt_increase:
			resetTemperature(true);
			break;
		case R.id.img_power:
			handlePowerImageClick();
			break;
		case R.id.img_add_scene:
			addScene();
			break;
		default:
			break;
		}
	}
	
	ToastHelper toastHelper = new ToastHelper();
	/**
	 * Success and failure are handled the same way: the progress dialog closes and the screen is
	 * redrawn from the device's current state, so a failed command leaves no stale optimistic
	 * value on screen.
	 */
	private ICommandArgs commonCommandCallback = new ICommandArgs() {
		@Override
		public void onSuccess() {
			dismissProgressDialog();
			// Calling handleMessage directly runs updateUi at once on the thread that delivers the
			// callback, rather than queuing a message on the handler's looper.
			updateUiHandler.handleMessage(null);
		}
		
		@Override
		public void onFail() {
			dismissProgressDialog();
			updateUiHandler.handleMessage(null);
		}
	};
	
	Handler updateUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			updateUi();
		}
	};
	
	private void alertOperationNotAllowed() {
		toastHelper.showLongMsg(getString(R.string.operation_not_allowed_the_status));
	}
	
	/**
	 * Toggles the device power when the user clicks the power button.
	 */
	private void handlePowerImageClick() {
		if (!hasNetwork()) {
			// Without a network connection, no power command is attempted.
			this.alert.dialog(96);
			return;
		}
		
		// True means the device is currently off and the click should turn it on; any other power
		// status is treated as a power-off request.
		boolean targetStatus = hisenseSacDevice.powerStatus == PowerEnum.OFF;
		if (targetStatus && !hisenseSacDevice.canSetPowerOn()) {
			alertOperationNotAllowed();
		} else if (!targetStatus && !hisenseSacDevice.canSetPowerOff()) {
			alertOperationNotAllowed();
		} else if (targetStatus) {
			showProgressDialog("");
			//turning the power on switches eight heat off
			if (hisenseSacDevice.eightHeatStatus == EightHeatEnum.ON) {
				// Eight heat is switched off through the adapter before powering on.
				expandableListAdapterSac.handleEightHeatToggle(false); 
			}	
			// The power-on target state is derived from the device's current work mode, so the
			// unit returns to the mode it last had.
			SacStateMachineEnum lastState = HisenseDeviceSimpleFactory.getSacStateEnumFromValue(PowerEnum.ON, hisenseSacDevice.workModeStatus);
			hisenseSacDevice.setPowerOn(commonCommandCallback, lastState);
		} else {
			showProgressDialog("");
			hisenseSacDevice.setPowerOff(commonCommandCallback);
		}
	}
	
	/**
	 * Raises or lowers the target temperature by one step.
	 * 
	 * @param isIncrease true to raise the temperature, false to lower it
	 */
	private void resetTemperature(boolean isIncrease) {
		final TemperatureUnit currentUnit = hisenseSacDevice.getCurrentTemperatureUnit();
		int increment = isIncrease ? 1 : -1;
		// Worked case: at 24, a plus press makes 25; if 25 fails the range check, the else branch
		// subtracts the step again and the value returns to 24.
		newTemperature += increment;
		//only apply the new temperature if it is within range
		if(hisenseSacDevice.isValidTemperatureValue(currentUnit, newTemperature)){
			//changing the temperature switches eight heat off
			if(hisenseSacDevice.eightHeatStatus == EightHeatEnum.ON){
				expandableListAdapterSac.handleEightHeatToggle(false);
			}	
			// The display changes right away, but the command is left to the timer reset below, so
			// rapid presses are not sent one by one from here.
			txtTemperature.setText(hisenseSacDevice.getTemperatureString(newTemperature));	
			resetChangeTemperatureTimer(currentUnit, newTemperature);
		}else{
			String message=isIncrease?getString(R.string.can_not_be_highger):getString(R.string.can_not_be_lower);
			toastUtil.showToast(DeviceControllerSacActivity.this,message);
			// Undoes the step so later presses start from the last valid value.
			newTemperature -=increment;
		}
	}
	
	@Override
	protected void sendChangeTemperatureData(TemperatureUnit unit,int targetTemperature) {
		setTemperature(unit,targetTemperature);
	}
	
	/**
	 * Sends the target temperature to the device.
	 * 
	 * @param unit the temperature unit
	 * @param targetTemperature the temperature to set
	 */
	private void setTemperature(final TemperatureUnit unit, final int targetTemperature) {
		// Wrapped in runOnUiThread so the dialog and toast calls run on the main thread whichever
		// thread calls this method.
		runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				// The device's permission is checked again at send time because its state may have
				// changed since the button was pressed.
				if(!hisenseSacDevice.canSetTemperature()){
					alertOperationNotAllowed();
				}else{
					showProgressDialog("");
					hisenseSacDevice.setTemperature(commonCommandCallback, unit, targetTemperature);	
				}
			}
		});
		
	}

	/**
	 * Swapped onto the power image by updateUi when no power change is allowed.
	 */
	private View.OnClickListener noOperationListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			alert.dialog(getString(R.string.operation_not_allowed_the_status));
		}
	};
	
	//add scene
	private void addScene() {
		Intent intent = new Intent(this, SetSceneActivitySac.class);
		// A false "update" flag tells SetSceneActivitySac to create a new scene; the edit path
		// passes true plus the scene's fields.
		intent.putExtra("update", false);
		this.startActivity(intent);
	}
	
	@Override
	public void itemClick(int position) {
		// position indexes the list that excludes the current device; each map entry carries a
		// "dsn" key next to the displayed "name".
		String dsn = deviceNames.get(position).get("dsn");
		// The current dsn is set before the target activity starts, because its initData reads the
		// device back from the manager.
		HisenseDeviceManager.getInstance().setCurrentDeviceDsn(dsn);
		IUiDevice uiDevice = HisenseDeviceManager.getInstance().getUiDevice(dsn);
		Class<?> target = null;
		if (uiDevice instanceof HisenseSplitAirConditioner){
			target = DeviceControllerSacActivity.class;
		}else if (uiDevice instanceof HisensePortableAirConditioner){
			target = DeviceControllerPacActivity.class;
		}else if(uiDevice instanceof HisenseDehumidifier){
			target = DeviceControllerDehActivity.class;
		}else {
			alert.dialog(getString(R.string.cannot_find_device));
			return;
		}
		Intent intent = new Intent(DeviceControllerSacActivity.this, target);
		startActivity(intent);
		// This screen closes after launching the next one; a device of an unknown type leaves it
		// open and shows a dialog instead.
		finish();
	}
	
	/**
	 * Same rebuild as getScenseInDataBase, except that sceneList is not cleared here.
	 */
	private void getScenesInDatabase(){
		itemNumber = 0;
		itemContainer.removeAllViewsInLayout();
		if (scenseViewList != null) {
			scenseViewList.clear();
		}
		List<SceneRecord> scenseRecords= new SceneHelper().getScenesByDsn(hisenseSacDevice.getAylaDevice().getDsn(), HisenseSessionManager.getInstance().getUsername());
		for (int i = 0; i < scenseRecords.size(); i++) {
			createSceneItem(i, scenseRecords.get(i));
		}
	}
	
	List<HashMap<String, Object>> sceneList;
	/**
	 * Adds a view for the given scene to the scenes list.
	 * 
	 * @param indexInScenes position of the scene in the list
	 * @param scene the scene to show
	 */
	public void createSceneItem(final int indexInScenes, SceneRecord scene) {
		final TextView txtScene = new TextView(this);
		scenseViewList.add(txtScene);
		
		txtScene.setBackgroundResource(R.drawable.select_rect_white);

		// Each scene button is an 80 dp square converted to pixels for the current screen density.
		txtScene.setWidth(ScreenUtils.dip2px(DeviceControllerSacActivity.this, 80.0F));
		txtScene.setHeight(ScreenUtils.dip2px(DeviceControllerSacActivity.this, 80.0F));
		txtScene.setGravity(Gravity.CENTER_VERTICAL);
		txtScene.setTextSize(14);
		txtScene.setEllipsize(TextUtils.TruncateAt.END);
		txtScene.setTextColor(Color.WHITE);
		// The listener keeps the scene's position and packed combined value as they are now, so a
		// later rebuild creates fresh listeners rather than changing these.
		txtScene.setOnClickListener(new SceneOnClickListener(indexInScenes, scene.combined));
		txtScene.setPadding(12, 6, 6, 6);
		SacSceneProperties combinedProperty = SacCombinedProperty.Convert(scene.combined);
		txtScene.setOnLongClickListener( new SceneOnLongClickListener(scene));
		//show Scene name
		txtScene.setText(combinedProperty.getSceneDisplayString(hisenseSacDevice.getCurrentTemperatureUnit()));
		
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		lp.setMargins(15,0,0,0);
		txtScene.setLayoutParams(lp);
		
		// Inserting at itemNumber appends in database order, because the count starts at zero
		// after each rebuild.
		itemContainer.addView(txtScene, itemNumber);
		itemNumber++;
		
		// The add-scene image is hidden when the count reaches exactly 4.
		imgAddScene.setVisibility(itemNumber == 4 ? View.GONE : View.VISIBLE);
	}

	private class SceneOnClickListener implements View.OnClickListener{
		private int indexInScenes;
		private int combinedProperty;
		
		public SceneOnClickListener(int indexInScenes, int combinedProperty){
			this.indexInScenes = indexInScenes;
			this.combinedProperty = combinedProperty;
		}
		
		@Override
		public void onClick(View v) {
			// When multi-value writes are not allowed, the click does nothing and shows no
			// message.
			if(hisenseSacDevice.canSetMultiValue()){
				showProgressDialog("");
				hisenseSacDevice.setMultiValue(
						new ICommandArgs() {
							@Override
							public void onSuccess() {
								dismissProgressDialog();
								// The selection is recorded only after the device confirms the
								// write.
								selectedSceneIndex = indexInScenes;
							}
							@Override
							public void onFail() {
								dismissProgressDialog();
								toastHelper.showLongMsg(R.string.device_write_ayla_property_failed);
							}
						}, combinedProperty);
			}
		}		
	}

	private class SceneOnLongClickListener implements View.OnLongClickListener{
		private SceneRecord record;
		
		public SceneOnLongClickListener(SceneRecord record){
			this.record = record;
		}
		
		@Override
		public boolean onLongClick(final View v) {
			alert.dialog(getString(R.string.delete_or_edit),
					getString(R.string.delete),
					getString(R.string.edit), new OnLeftButtonClickListener() {
						@Override
						public void onOkClick() {

							itemContainer.removeView(v);
							// The view is gone from the container but still in scenseViewList, so
							// indexOf still finds its former position.
							selectedSceneIndex = scenseViewList.indexOf(v);

							SceneHelper sceneHelper=new SceneHelper();
							
							// After the database delete, updateUi rebuilds the scene buttons from
							// storage, which also restores the add-scene image if the count drops
							// below 4.
							sceneHelper.deleteScenseById(DeviceControllerSacActivity.this, record.id);
							
							updateUi();
						}

					}, new OnRightButtonClickListener() {
						@Override
						public void onOkClick() {
							Intent intent = new Intent(DeviceControllerSacActivity.this, SetSceneActivitySac.class);

							// Edit mode sends the record's id, dsn and combined value so the scene
							// editor can load the existing scene.
							intent.putExtra("update", true);

							intent.putExtra("scene_id", record.id);
							intent.putExtra("dsn", record.dsn);
							intent.putExtra("combined", record.combined);
							startActivity(intent);

						}
					});
			// Returning true consumes the long press, so the scene's click listener is not also
			// triggered.
			return true;
		}
		
	}

	@Override
	public void onLocationChanged(Location currentLocation) {
		// Does nothing until a schedule exists, because getTargetLocation returns null when the
		// schedule list is empty.
		Location target  = getTargetLocation();
		if(target != null){
			// Location.distanceTo gives metres; the value is appended to the label as a raw float.
			distance = currentLocation.distanceTo(target);
			TextView txtDistance = findViewById(R.id.distance);
			txtDistance.setText(getString(R.string.distance_equal)+distance);
			
			TextView txtTarget = findViewById(R.id.geo_target);
			txtTarget.setText(getString(R.string.target_latitude)+target.getLatitude()
					+getString(R.string.longitude_equal)+target.getLongitude());
			
			TextView txtCurrent = findViewById(R.id.geo_current);
			txtCurrent.setText(getString(R.string.current_latitude_equal)+
					currentLocation.getLatitude()+
					getString(R.string.longitude_equal)+
					currentLocation.getLongitude()+"\r\n"+getString(R.string.target_distance)+targetRadius);
		}
	}
	
	protected String getGeoFenceId() {
		// Built from the device serial, e.g. dsn ABC123 gives hisense_ABC123, the same id updateUi
		// uses to look up schedules.
		return "hisense_"+hisenseSacDevice.getAylaDevice().getDsn();
	}
	
	private List<SimpleGeofence> locationSchedules;
	private float distance;
	
	public void getLocationSchedules() {
		GeoFenceAllLocationScheduleFinder.getAllLocationsSchedules(DeviceControllerSacActivity.this);
	}
	
	private float targetRadius;
	private int combinedProperty;
	public Location getTargetLocation(){
		Location location = null;
		// Only the first schedule is used; reading it also overwrites the fields combinedProperty
		// and targetRadius as a side effect.
		if(locationSchedules != null && locationSchedules.size()>0){
			SimpleGeofence geofence = locationSchedules.get(0);
			location = new Location("hisense");
			location.setLatitude(geofence.getLatitude());
			location.setLongitude(geofence.getLongitude());
			combinedProperty = geofence.getCombinedProperty();
			targetRadius = geofence.getRadius();
		}
		return location;
	}
	
}
