/*
 * Drives the control screen for one dehumidifier, which it takes from HisenseDeviceManager as the
 * current UI device. updateUi redraws everything from the device object: power, the humidity or
 * temperature target for the current mode, scene tiles read from the database and
 * location-schedule data. The step buttons change a pending value in newHumidity or newTemperature
 * and hand it to a base-class timer; the sendChange...Data overrides send it to the device. Each
 * device command reports through commonCommandCallback, which hides the progress dialog and calls
 * updateUi again. The device's UI listener is added in onStart, and polling runs only between
 * onResume and onPause.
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
import com.mitenia.accontrol.hisense.activity.adapter.ExpandableListAdapterDeh;
import com.mitenia.accontrol.hisense.common.HisenseDeviceManager;
import com.mitenia.accontrol.hisense.common.HisenseDeviceSimpleFactory;
import com.mitenia.accontrol.hisense.common.HisenseSessionManager;
import com.mitenia.accontrol.hisense.controller.scene.SceneHelper;
import com.mitenia.accontrol.hisense.controller.scene.SceneRecord;
import com.mitenia.accontrol.hisense.customscene.deh.DehCombinedProperty;
import com.mitenia.accontrol.hisense.customscene.deh.DehSceneProperties;
import com.mitenia.accontrol.hisense.geofencing.GeoFenceAllLocationScheduleFinder;
import com.mitenia.accontrol.hisense.geofencing.GeofenceTrasitionIntentService;
import com.mitenia.accontrol.hisense.geofencing.LocationScheduleManager;
import com.mitenia.accontrol.hisense.geofencing.RemoveGeofencingActivity;
import com.mitenia.accontrol.hisense.geofencing.SimpleGeofence;
import com.mitenia.accontrol.hisense.statemachine.IUiDevice;
import com.mitenia.accontrol.hisense.statemachine.PowerEnum;
import com.mitenia.accontrol.hisense.statemachine.UiListener;
import com.mitenia.accontrol.hisense.statemachine.deh.HisenseDehumidifier;
import com.mitenia.accontrol.hisense.statemachine.deh.enumeration.DehStateMachineEnum;
import com.mitenia.accontrol.hisense.statemachine.deh.enumeration.DehUiWorkModeEnum;
import com.mitenia.accontrol.hisense.statemachine.pac.HisensePortableAirConditioner;
import com.mitenia.accontrol.hisense.statemachine.sac.HisenseSplitAirConditioner;
import com.mitenia.accontrol.hisense.util.ScreenUtils;
import com.mitenia.accontrol.hisense.util.TemperatureUnit;
import com.mitenia.accontrol.hisense.util.ToastUtill;
import com.mitenia.accontrol.hisense.view.CustomSpinner;
import com.mitenia.accontrol.hisense.view.LedView;
import com.mitenia.accontrol.hisense.view.MyExpandableListView;
import com.mitenia.accontrol.hisense.view.OnLeftButtonClickListener;
import com.mitenia.accontrol.hisense.view.OnRightButtonClickListener;
import com.mitenia.accontrol.libwrapper.statemachine.ICommandArgs;
import com.mitenia.accontrol.libwrapper.util.Loger;
import com.mitenia.accontrol.libwrapper.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements CustomSpinner.Callback so picking another device in the title spinner comes to
 * itemClick, and UiListener so the device object can call updateUi when its state changes.
 */
public class DeviceControllerDehActivity extends RemoveGeofencingActivity implements View.OnClickListener, CustomSpinner.Callback, UiListener {
    private LinearLayout itemContainer;
    private ImageView imgAddScene;
    private LedView txtTemperature;
    private LedView txtTemperatureUnit;
    private TextView txtDecreaseValue;
    private TextView txtIncreaseValue;
    private TextView txtTitle;
    private TextView txtEnvTemperature;
    private TextView txtEnvDescription;
    private ImageView imgPower;
    private ImageView imgNetworkStatus;
    private CustomSpinner spnChangeDevice;
    private MyExpandableListView expandableListView;
    /**
     * Backs spinnerAdapter. It holds every device except the current one; each map has a "name"
     * key, which is shown, and a "dsn" key, which itemClick reads. updateUi refills this same list
     * in place, so the adapter keeps its reference.
     */
    private List<HashMap<String, String>> deviceNames;
    private SimpleAdapter spinnerAdapter;
    /**
     * Counts the scene tiles added since the last rebuild. It is also the insert position in
     * itemContainer, and at 4 the add-scene button is hidden.
     */
    private int itemNumber = 0;
    /**
     * Holds the scene tiles in the same order as itemContainer, so indexOf on a tile gives the
     * scene index that selectedSceneIndex is compared with.
     */
    private List<TextView> scenseViewList = new ArrayList<TextView>();
    /**
     * Index of the last scene applied; -1 means none. It is set on a successful scene write and
     * cleared when that tile is deleted.
     */
    private int selectedSceneIndex = -1;
    /**
     * Pending temperature target that resetTemperature steps. updateUi reloads it from the device,
     * which discards any step not yet sent.
     */
    private int newTemperature;
    private ExpandableListAdapterDeh expandableListAdapterDeh;
    private LinearLayout llScenesOuterContainer;
    /**
     * Pending humidity target that resetHumidity steps, reloaded from the device on each updateUi
     * in the same way.
     */
    private int newHumidity;
    ToastUtill toastUtil = new ToastUtill();
    ToastHelper toastHelper = new ToastHelper();
    private HisenseDehumidifier hisenseDehDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData uses the spinner and the expandable
        // list that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controller_deh);
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers for state pushes from the device, then asks the adapter to load time
        // schedules, passing false.
        hisenseDehDevice.addUiListner(this);
        expandableListAdapterDeh.getTimeSchedules(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Draws the cached device state at once, before polling returns fresh values.
        updateUi();
        hisenseDehDevice.startPoll();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches startPoll in onResume, so the device is not polled while the screen is hidden.
        hisenseDehDevice.stopPull();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // initData can call finish without assigning the device, so the listener is only removed
        // when one exists.
        if (hisenseDehDevice != null) {
            hisenseDehDevice.removeUiListener(this);
        }
    }

    private void initView() {
        // Looks up the views and wires clicks. The power image's listener set here is replaced on
        // every updateUi, according to whether power can be changed.
        txtTitle = findViewById(R.id.comm_txt_title);
        spnChangeDevice = findViewById(R.id.spn_change_device);
        imgNetworkStatus = findViewById(R.id.networkStatus);
        imgPower = findViewById(R.id.img_power);
        txtDecreaseValue = findViewById(R.id.txt_decrease);
        txtIncreaseValue = findViewById(R.id.txt_increase);
        txtTemperature = findViewById(R.id.txt_temperature);

        txtTemperatureUnit = findViewById(R.id.txt_temperature_unit);
        txtTemperatureUnit.setVisibility(View.INVISIBLE);
        txtEnvTemperature = findViewById(R.id.txt_env_temperature);
        txtEnvDescription = findViewById(R.id.txt_env_description);
        imgAddScene = findViewById(R.id.img_add_scene);
        expandableListView = findViewById(R.id.exp_more_operations);
        // A null indicator removes the default expand/collapse arrow from the group rows.
        expandableListView.setGroupIndicator(null);

        findViewById(R.id.comm_btn_left).setOnClickListener(this);
        imgPower.setOnClickListener(this);
        imgAddScene.setOnClickListener(this);
        txtDecreaseValue.setOnClickListener(this);
        txtIncreaseValue.setOnClickListener(this);
        itemContainer = findViewById(R.id.ll_scenes_list);
        llScenesOuterContainer = findViewById(R.id.ll_scenes);
        spnChangeDevice.setCallBack(this);

        findViewById(R.id.btn_trigger_location).setOnClickListener(this);
    }

    private void initData() {
        // The cast assumes the current device is a dehumidifier. itemClick only opens this screen
        // for HisenseDehumidifier instances.
        hisenseDehDevice = (HisenseDehumidifier) HisenseDeviceManager.getInstance().getCurrentUiDevice();
        if (hisenseDehDevice == null) {
            toastHelper.showLongMsg(getString(R.string.cannot_find_device));
            finish();
        } else {
            // The spinner lists the other devices, and setValue shows the current device's
            // friendly name as the selected label.
            deviceNames = HisenseDeviceManager.getInstance().getDeviceNamesExcludeCurrent();
            spinnerAdapter = new SimpleAdapter(this, deviceNames, R.layout.device_spinner_item, new String[] { "name" },
                    new int[] { android.R.id.text1 });
            spinnerAdapter.setDropDownViewResource(R.layout.drop_down_item);
            spnChangeDevice.setAdapter(spinnerAdapter);
            spnChangeDevice.setValue(hisenseDehDevice.getAylaDevice().getFriendlyName());
            expandableListAdapterDeh = new ExpandableListAdapterDeh(this, hisenseDehDevice);
            expandableListView.setAdapter(expandableListAdapterDeh);
        }
    }

    public void collapseGroup(int groupPosition) {
        expandableListView.collapseGroup(groupPosition);
    }

    @Override
    public void updateUi() {
        // A fatal warning closes the screen after a toast. The else branch is what keeps the rest
        // of the redraw from running.
        if (hisenseDehDevice.hasFatalWarnings()) {
            toastHelper.showLongMsg(hisenseDehDevice.errorRecorder.getFatalErrorDescription());
            finish();
        } else {
            txtTitle.setText(hisenseDehDevice.getAylaDevice().getFriendlyName());
            DehStateMachineEnum state = hisenseDehDevice.getState();
            // An offline device also closes the screen. The return skips the scene and schedule
            // refresh below.
            if (state == DehStateMachineEnum.Offline) {
                toastHelper.showLongMsg(R.string.ac_controller_device_offline);
                finish();
                return;
            }
            // Rebuilt each time, because the set of devices and their names can change while the
            // screen is open.
            deviceNames.clear();
            deviceNames.addAll(HisenseDeviceManager.getInstance().getDeviceNamesExcludeCurrent());
            spinnerAdapter.notifyDataSetChanged();
            imgNetworkStatus.setImageResource(hisenseDehDevice.lanModeEnabled? R.drawable.local_area_network_blue: R.drawable.global_area_network_blue);

            // The power button works if either transition is allowed. Otherwise
            // noOperationListener only shows a dialog, and the icon still reflects the current
            // state.
            boolean canOperatePower = hisenseDehDevice.canSetPowerOff() || hisenseDehDevice.canSetPowerOn();
            imgPower.setOnClickListener(canOperatePower? this: noOperationListener);
            if (state == DehStateMachineEnum.PowerOff) {
                imgPower.setBackgroundResource(R.drawable.icon_pow_down);
                llScenesOuterContainer.setVisibility(View.GONE);
                txtDecreaseValue.setVisibility(View.GONE);
                txtIncreaseValue.setVisibility(View.GONE);
                txtTemperature.setText("--");
            } else {
                // Pending values are resynced from the device here, so after any command completes
                // the step buttons start from the device's actual target.
                newHumidity = hisenseDehDevice.getHumidity();
                // If the device rejects its own current unit, the exception is caught and
                // newTemperature keeps its previous value.
                try {
                    newTemperature = hisenseDehDevice.getCurrentTemperature(hisenseDehDevice.getCurrentTemperatureUnit());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                imgPower.setBackgroundResource(R.drawable.icon_pow_on);
                llScenesOuterContainer.setVisibility(View.VISIBLE);
                txtEnvDescription.setText(getString(R.string.ac_controller_layout_environment_humidity));
                txtEnvTemperature.setText(hisenseDehDevice.getEnvironmentHumidityString());
                // Both step buttons start INVISIBLE, keeping their layout space, and the mode
                // cases below make them visible only when a step in that direction is allowed. In
                // power off they are GONE instead.
                txtDecreaseValue.setVisibility(View.INVISIBLE);
                txtIncreaseValue.setVisibility(View.INVISIBLE);
                // NormalDehumidify has an adjustable humidity. AutoDehumidify shows humidity
                // without step buttons. ElectricalHeating switches the environment readout and the
                // main value to temperature. ContinuousDehumidify shows no target at all.
                switch (state) {
                default:
                    break;
                case NormalDehumidify:
                    txtDecreaseValue.setVisibility(hisenseDehDevice.canDecreaseHumidity() ? View.VISIBLE : View.INVISIBLE);
                    txtIncreaseValue.setVisibility(hisenseDehDevice.canIncreaseHumidity() ? View.VISIBLE : View.INVISIBLE);
                    txtTemperature.setText(hisenseDehDevice.getHumidityString());
                    break;
                case AutoDehumidify:
                    txtTemperature.setText(hisenseDehDevice.getHumidityString());
                    break;
                case ElectricalHeating:
                    txtEnvDescription.setText(getString(R.string.ac_controller_layout_environment_temp));
                    txtEnvTemperature.setText(hisenseDehDevice.getEnvironmentTemperatureString());
                    txtDecreaseValue.setVisibility(hisenseDehDevice.canDecreaseTemperature() ? View.VISIBLE : View.INVISIBLE);
                    txtIncreaseValue.setVisibility(hisenseDehDevice.canIncreaseTemperature() ? View.VISIBLE : View.INVISIBLE);
                    txtTemperature.setText(hisenseDehDevice.getTemperatureString());
                    break;
                case ContinuousDehumidify:
                    txtTemperature.setText("--");
                    break;
                }
            }
            // update scenes list
            getScenesInDatabase();
            // Starts the schedule finder, then reads the geofences stored for this device's id.
            // getTargetLocation uses only the first of them.
            getLocationSchedules();
            locationSchedules = LocationScheduleManager.getInstance().getGeoFenceByGeoFenceId(getGeoFenceId());
            expandableListAdapterDeh.updateUi();
        }
    }

    public boolean isTemperatureOperation() {
        boolean result = false;
        // Decides by the UI work mode, not by the state-machine state that updateUi switches on.
        // Heat means temperature; Manual, Auto and Continuous mean humidity.
        DehUiWorkModeEnum uiWorkModeStatus = hisenseDehDevice.uiWorkModeStatus;
        switch (uiWorkModeStatus) {
        case Heat:
            result = true;
            break;
        case Manual:
        case Auto:
        case Continuous:
            result = false;
            break;
        default:
            // Any other mode throws, and the exception leaves onClick uncaught.
            throw new IllegalArgumentException();
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_power:
            handlePowerImageClick();
            break;
        case R.id.txt_decrease:
            // The same step buttons adjust either temperature or humidity, chosen by the current
            // work mode at the moment of the click.
            if (isTemperatureOperation()) {
                resetTemperature(false);
            } else {
                resetHumidity(false);
            }
            break;
        case R.id.txt_increase:
            if (isTemperatureOperation()) {
                resetTemperature(true);
            } else {
                resetHumidity(true);
            }
            break;
        case R.id.img_add_scene:
            addScene();
            break;
        case R.id.comm_btn_left:
            finish();
            break;
        case R.id.btn_trigger_location:
            // This case has no break, but it falls only into default, which just breaks.
            fakeTriggerLocation();
        default:
            break;
        }
    }

    // Starts the geofence transition service manually
    private void fakeTriggerLocation() {
        Intent service = new Intent(this, GeofenceTrasitionIntentService.class);
        startService(service);
    }

    private void alertOperationNotAllowed() {
        toastHelper.showLongMsg(getString(R.string.operation_not_allowed_the_status));
    }

    private void handlePowerImageClick() {
        // Without a network a dialog is shown by numeric code and nothing is sent.
        if (!hasNetwork()) {
            alert.dialog(96);
            return;
        }

        // true means the request is to turn the device on, because it is off now. Each direction
        // is checked against its own permission.
        boolean targetStatus = hisenseDehDevice.powerStatus == PowerEnum.OFF;
        if (targetStatus && !hisenseDehDevice.canSetPowerOn()) {
            alertOperationNotAllowed();
        } else if (!targetStatus && !hisenseDehDevice.canSetPowerOff()) {
            alertOperationNotAllowed();
        } else {
            if (targetStatus) {
                showProgressDialog("");
                // The state to power on into is derived from ON plus the current UI work mode, so
                // the device resumes in the mode the UI last held.
                DehStateMachineEnum lastState = HisenseDeviceSimpleFactory.getDehStateEnumFromValue(PowerEnum.ON, hisenseDehDevice.uiWorkModeStatus);
                hisenseDehDevice.dumpCurrentState();
                hisenseDehDevice.setPowerOn(commonCommandCallback, lastState);
            } else {
                showProgressDialog("");
                hisenseDehDevice.setPowerOff(commonCommandCallback);
            }
        }
    }

    private void resetTemperature(boolean isIncrement) {

        TemperatureUnit unit = hisenseDehDevice.getCurrentTemperatureUnit();
        // Temperature moves by 1 in the current unit. For example, 24 with increase becomes 25; if
        // the device rejects 25, a toast shows and newTemperature goes back to 24.
        int changeStep = isIncrement ? 1 : -1;
        boolean isValidChangeValue = false;
        newTemperature += changeStep;

        isValidChangeValue = hisenseDehDevice.isValidTemperatureValue(unit, newTemperature);
        if (isValidChangeValue) {
            txtTemperature.setText(hisenseDehDevice.getTemperatureString(newTemperature));
            // The new value is shown at once and the base-class timer is restarted with it;
            // nothing is sent to the device from here.
            resetChangeTemperatureTimer(unit, newTemperature);

        } else {
            String message = isIncrement ? getString(R.string.can_not_be_highger) : getString(R.string.can_not_be_lower);
            toastUtil.showToast(DeviceControllerDehActivity.this, message);
            newTemperature -= changeStep;
        }
    }

    @Override
    protected void sendChangeTemperatureData(TemperatureUnit unit, int targetValue) {
        setTemperature(unit, targetValue);
    }

    private void setTemperature(final TemperatureUnit unit, final int targetTemperature) {
        // Wrapped in runOnUiThread because it shows toasts and dialogs; when already on the UI
        // thread, the Runnable runs at once. Permission is checked again here, since the state may
        // have changed since the button press.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!hisenseDehDevice.canSetTemperatureValue()) {
                    alertOperationNotAllowed();
                } else {
                    showProgressDialog("");
                    hisenseDehDevice.setTemperatureValue(commonCommandCallback, unit, targetTemperature);
                }
            }
        });

    }

    private void resetHumidity(boolean isIncrement) {
        boolean isValidChangeValue = false;
        // Humidity moves in steps of 5. For example, 50 with increase becomes 55; if
        // isValidHumidityValue(55) is false, a toast shows and newHumidity goes back to 50.
        int changeStep = isIncrement ? 5 : -5;
        newHumidity += changeStep;
        Loger.d("Jordan: " + newHumidity);
        isValidChangeValue = hisenseDehDevice.isValidHumidityValue(newHumidity);
        if (isValidChangeValue) {
            txtTemperature.setText(hisenseDehDevice.getHumidityString(newHumidity));
            resetChangeHumidityTimer(newHumidity);

        } else {
            String message = isIncrement ? getString(R.string.can_not_be_highger) : getString(R.string.can_not_be_lower);
            toastUtil.showToast(DeviceControllerDehActivity.this, message);
            newHumidity -= changeStep;
        }
    }

    @Override
    protected void sendChangeHumidityData(int humidity) {
        setHumidity(humidity);
    }

    private void setHumidity(final int humidity) {
        // Same pattern as setTemperature: run on the UI thread, check permission again, then send
        // with the shared callback.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!hisenseDehDevice.canSetHumidityValue()) {
                    alertOperationNotAllowed();
                } else {

                    showProgressDialog("");
                    hisenseDehDevice.setHumidityValue(commonCommandCallback, humidity);
                }
            }
        });
    }

    private void addScene() {
        Intent addIntent = new Intent(DeviceControllerDehActivity.this, SetSceneActivityDeh.class);
        // "update" false opens the scene editor in create mode. The long-click edit path passes
        // true along with the scene's id, dsn and combined value.
        addIntent.putExtra("update", false);
        startActivity(addIntent);
    }

    @Override
    public void itemClick(int postion) {
        // The position indexes deviceNames, which excludes this device. The chosen dsn becomes
        // current before the next activity starts, because that activity reads the current device
        // when it is created.
        String dsn = deviceNames.get(postion).get("dsn");
        HisenseDeviceManager.getInstance().setCurrentDeviceDsn(dsn);
        IUiDevice selectedDevice = HisenseDeviceManager.getInstance().getUiDevice(dsn);
        Class nextActivity = null;
        // The controller screen is picked by the device's class. An unknown type shows a dialog
        // and keeps this screen open.
        if (selectedDevice instanceof HisenseSplitAirConditioner) {
            nextActivity = DeviceControllerSacActivity.class;
        } else if (selectedDevice instanceof HisensePortableAirConditioner) {
            nextActivity = DeviceControllerPacActivity.class;
        } else if (selectedDevice instanceof HisenseDehumidifier) {
            nextActivity = DeviceControllerDehActivity.class;
        } else {
            alert.dialog(getString(R.string.cannot_determine_devicetype));
            return;
        }
        Intent intent = new Intent(DeviceControllerDehActivity.this, nextActivity);
        startActivity(intent);
        // This screen finishes once the new controller has started.
        finish();
    }

    private void getScenesInDatabase() {
        // Resets the counter, the views and the tile list before rebuilding, so repeated updateUi
        // calls do not stack duplicate tiles.
        itemNumber = 0;
        itemContainer.removeAllViewsInLayout();
        if (scenseViewList != null) {
            scenseViewList.clear();
        }

        // Scenes are filtered by both this device's dsn and the logged-in username. Each one's
        // list index is passed on, so a click can record which tile was applied.
        List<SceneRecord> scenes = new SceneHelper().getScenesByDsn(hisenseDehDevice.getAylaDevice().getDsn(), HisenseSessionManager.getInstance().getUsername());

        for (int i = 0; i < scenes.size(); i++) {

            createSceneItem(i, scenes.get(i));
        }
    }

    public void createSceneItem(final int indexInScene, SceneRecord record) {

        TextView txtScene = new TextView(this);
        scenseViewList.add(txtScene);
        if (indexInScene == selectedSceneIndex) {

        }
        txtScene.setBackgroundResource(R.drawable.select_rect_white);
        // Fixed 80dp-square tile with white text, ellipsized at the end when the scene summary is
        // too long.
        txtScene.setWidth(ScreenUtils.dip2px(this, 80));
        txtScene.setHeight(ScreenUtils.dip2px(this, 80));
        txtScene.setGravity(Gravity.CENTER_VERTICAL);
        txtScene.setTextSize(14);
        txtScene.setEllipsize(TextUtils.TruncateAt.END);
        txtScene.setTextColor(Color.WHITE);
        // A click sends the stored combined value as one multi-value write. The long-click
        // listener offers delete or edit.
        txtScene.setOnClickListener(new SceneOnClickListener(indexInScene, record.combined, this));

        txtScene.setPadding(12, 6, 6, 6);

        // The combined value is parsed into DehSceneProperties. It is kept as the tile's tag and
        // gives the label, formatted in the device's current temperature unit.
        DehSceneProperties dehSceneProperties = DehCombinedProperty.Convert(record.combined);
        txtScene.setOnLongClickListener(new SceneOnLongClickListener(record));
        txtScene.setTag(dehSceneProperties);
        txtScene.setText(dehSceneProperties.getSceneDisplayString(hisenseDehDevice.getCurrentTemperatureUnit()));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(15, 0, 0, 0);
        txtScene.setLayoutParams(lp);
        // Inserting at itemNumber appends in database order. The add-scene button is hidden once
        // the fourth tile is added.
        itemContainer.addView(txtScene, itemNumber);
        itemNumber++;
        boolean isFull = itemNumber == 4;
        imgAddScene.setVisibility(isFull ? View.GONE : View.VISIBLE);
    }

    /**
     * Long-press handler for a scene tile; it keeps the record so the tile can be deleted or
     * edited.
     */
    private class SceneOnLongClickListener implements View.OnLongClickListener {
        private SceneRecord record;

        public SceneOnLongClickListener(SceneRecord record) {
            super();
            this.record = record;
        }

        @Override
        public boolean onLongClick(final View v) {
            alert.dialog(getString(R.string.delete_or_edit), getString(R.string.delete), getString(R.string.edit), new OnLeftButtonClickListener() {
                public void onOkClick() {
                    // The deleted tile's index is found through scenseViewList; a selection
                    // pointing at it is cleared so it does not refer to another tile afterwards.
                    if (selectedSceneIndex == scenseViewList.indexOf(v)) {
                        selectedSceneIndex = -1;
                    }
                    itemContainer.removeView(v);

                    new SceneHelper().deleteScenseById(DeviceControllerDehActivity.this, record.id);
                    // The scene is removed from the database first; updateUi then rebuilds all
                    // tiles from it.
                    updateUi();
                }
            }, new OnRightButtonClickListener() {
                @Override
                public void onOkClick() {
                    Intent intent = new Intent(DeviceControllerDehActivity.this, SetSceneActivityDeh.class);
                    // Passes the record's id, dsn and combined value so the editor opens in update
                    // mode, filled with this scene.
                    intent.putExtra("update", true);
                    intent.putExtra("scene_id", record.id);
                    intent.putExtra("dsn", record.dsn);
                    intent.putExtra("combined", record.combined);
                    startActivity(intent);

                }
            });

            // Returning true consumes the long press, so the tile's click listener does not also
            // fire.
            return true;
        }
    };

    /**
     * Applies a scene's combined property to the device in a single write.
     */
    private class SceneOnClickListener implements View.OnClickListener {
        private int indexInScene;
        private DeviceControllerDehActivity activity;
        private int combinedProperty;

        public SceneOnClickListener(int indexInScene, int combinedProperty, DeviceControllerDehActivity activity) {
            this.indexInScene = indexInScene;
            this.combinedProperty = combinedProperty;
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // When a multi-value write is not allowed, the click does nothing and shows no
            // message.
            if (hisenseDehDevice.canSetMultiValue()) {
                showProgressDialog("");
                hisenseDehDevice.setMultiValue(new ICommandArgs() {
                    @Override
                    public void onSuccess() {
                        dismissProgressDialog();
                        // Only a successful write marks this tile as selected, and the tiles are
                        // then rebuilt.
                        selectedSceneIndex = indexInScene;
                        getScenesInDatabase();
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

    public void changeDeviceFrindlyName(String newName) {
        // Changes only the title text. The next updateUi sets it again from the device's friendly
        // name.
        txtTitle.setText(newName);
    }

    /**
     * Shared by power, temperature and humidity commands. Success and failure are handled alike,
     * so after either one the screen shows the device's actual state.
     */
    private ICommandArgs commonCommandCallback = new ICommandArgs() {

        @Override
        public void onSuccess() {
            dismissProgressDialog();
            // handleMessage is called directly rather than through a sent message, so updateUi
            // runs at once on whichever thread delivers this callback.
            updateUiHandler.handleMessage(null);
        }

        @Override
        public void onFail() {
            dismissProgressDialog();
            updateUiHandler.handleMessage(null);
        }
    };

    /**
     * Created while the activity is constructed; its only job is to call updateUi.
     */
    Handler updateUiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateUi();
        }
    };
    /**
     * Installed on the power button by updateUi when neither power transition is allowed.
     */
    private View.OnClickListener noOperationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            alert.dialog(getString(R.string.operation_not_allowed_the_status));
        }
    };
    /**
     * Radius of the first geofence, set as a side effect of getTargetLocation and shown in
     * onLocationChanged.
     */
    private float targetRadius;
    private int combinedProperty;
    private float distance;
    /**
     * Geofences for this device, reloaded in each updateUi. Only the first entry is used as the
     * target.
     */
    private List<SimpleGeofence> locationSchedules;

    @Override
    public void onLocationChanged(Location currentLocation) {
        // Without a target geofence, nothing is updated. Otherwise the distance comes from
        // Location.distanceTo, which is in metres.
        Location targetLocation = getTargetLocation();
        if (targetLocation != null) {
            distance = currentLocation.distanceTo(targetLocation);
            TextView txtDistance = findViewById(R.id.distance);
            txtDistance.setText(getString(R.string.distance_equal) + distance);
            TextView txtGeoTarget = findViewById(R.id.geo_target);
            txtGeoTarget.setText(getString(R.string.target_latitude) + targetLocation.getLatitude() + getString(R.string.longitude_equal) + targetLocation.getLongitude());
            TextView txtGeoCurrent = findViewById(R.id.geo_current);
            // The radius shown here was refreshed by the getTargetLocation call at the top of this
            // method.
            txtGeoCurrent.setText(getString(R.string.current_latitude_equal) + currentLocation.getLatitude() + getString(
                    R.string.longitude_equal) + currentLocation.getLongitude() + "\r\n" + getString(R.string.target_distance) + targetRadius);
        }
    }

    public void getLocationSchedules() {
        // Passes this activity to the finder as context for loading all location schedules.
        GeoFenceAllLocationScheduleFinder.getAllLocationsSchedules(this);
    }

    public Location getTargetLocation() {
        // Builds a Location from the first geofence's latitude and longitude, and also stores its
        // combined property and radius. Returns null when there are no geofences.
        Location targetLocation = null;
        if (locationSchedules != null && locationSchedules.size() > 0) {
            SimpleGeofence simpleGeofence = locationSchedules.get(0);
            targetLocation = new Location("hisense");
            targetLocation.setLatitude(simpleGeofence.getLatitude());
            targetLocation.setLongitude(simpleGeofence.getLongitude());
            this.combinedProperty = simpleGeofence.getCombinedProperty();
            this.targetRadius = simpleGeofence.getRadius();
        }
        return targetLocation;
    }

    protected String getGeoFenceId() {
        // Prefixes the device dsn, so a dsn of "X1" gives "hisense_X1". This id is the key for
        // looking up this device's geofences.
        return "hisense_"+hisenseDehDevice.getAylaDevice().getDsn();
    }
}
