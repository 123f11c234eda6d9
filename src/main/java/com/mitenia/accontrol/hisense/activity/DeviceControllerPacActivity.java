/*
 * Controls a single portable air conditioner, the one HisenseDeviceManager reports as current,
 * from a screen that shows power, target and room temperature, stored scenes and geofence
 * distance. onCreate binds the views and loads the device, and initData ends the activity when no
 * current device exists. onStart registers this activity as the device's UiListener, onResume
 * redraws and starts polling, and onPause stops polling. Every command sent to the device carries
 * a callback that hides the progress dialog and reruns updateUi. updateUi redraws the whole screen
 * from the device state, rebuilds the scene row and reloads this device's geofence. Picking
 * another device in the spinner makes that device current and opens the controller screen matching
 * its type.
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
import com.mitenia.accontrol.hisense.activity.adapter.ExpandableListAdapterPac;
import com.mitenia.accontrol.hisense.common.HisenseDeviceManager;
import com.mitenia.accontrol.hisense.common.HisenseDeviceSimpleFactory;
import com.mitenia.accontrol.hisense.common.HisenseSessionManager;
import com.mitenia.accontrol.hisense.controller.scene.SceneHelper;
import com.mitenia.accontrol.hisense.controller.scene.SceneRecord;
import com.mitenia.accontrol.hisense.customscene.pac.PacCombinedProperty;
import com.mitenia.accontrol.hisense.customscene.pac.PacSceneProperties;
import com.mitenia.accontrol.hisense.geofencing.GeoFenceAllLocationScheduleFinder;
import com.mitenia.accontrol.hisense.geofencing.LocationScheduleManager;
import com.mitenia.accontrol.hisense.geofencing.RemoveGeofencingActivity;
import com.mitenia.accontrol.hisense.geofencing.SimpleGeofence;
import com.mitenia.accontrol.hisense.statemachine.IUiDevice;
import com.mitenia.accontrol.hisense.statemachine.PowerEnum;
import com.mitenia.accontrol.hisense.statemachine.UiListener;
import com.mitenia.accontrol.hisense.statemachine.deh.HisenseDehumidifier;
import com.mitenia.accontrol.hisense.statemachine.pac.HisensePortableAirConditioner;
import com.mitenia.accontrol.hisense.statemachine.pac.enumeration.PacStateMachineEnum;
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
import com.mitenia.accontrol.libwrapper.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener for the buttons and as the spinner callback through itemClick. It
 * is also the device's UiListener, and its updateUi is the one method that redraws the screen.
 */
public class DeviceControllerPacActivity extends RemoveGeofencingActivity implements View.OnClickListener, CustomSpinner.Callback, UiListener {
    private ExpandableListAdapterPac expandableListAdapterPac;
    private TextView txtTitle, txtDecreaseTemperature, txtIncreaseTemperature, txtEnvTemperature;
    private LedView txtTemperature, txtTemperatureUnit;
    private ImageView imgPower, imgAddScene, imgNetworkStatus;
    private MyExpandableListView expandableListView;
    /**
     * Each instance keeps its own device, so an instance opened from the spinner does not change
     * the one an older instance removes its listener from.
     */
    private HisensePortableAirConditioner hisensePacDevice;

    private LinearLayout itemContainer;
    private LinearLayout llScenesOuterContainer;

    /**
     * Target temperature the user is stepping toward. updateUi seeds it from the device while the
     * device is on, and resetTemperature moves it by one per tap before anything is sent.
     */
    private int newTemperature;

    //其余多值属性的集合
    private int combinedProperty;

    /**
     * Count of scene views now in itemContainer. It serves both as the insert position and as the
     * trigger for hiding the add button once it reaches four.
     */
    private int itemNumber = 0;
    private List<TextView> scenseViewList = new ArrayList<>();
    /**
     * -1 means no scene is selected; otherwise it holds the index of the scene whose multi-value
     * command last succeeded.
     */
    private int selectedSceneIndex = -1; //当前选中情景标识

    /**
     * Rows with "name" and "dsn" keys for every device except the current one, and spinner
     * positions index straight into this list. The same list object is refilled in place, so
     * spinnerAdapter, which was built on it, sees the new rows.
     */
    private List<HashMap<String, String>> deviceNames;
    private SimpleAdapter spinnerAdapter;
    private CustomSpinner spnChangeDevice;
    ToastUtill toastUtil = new ToastUtill();
    ToastHelper toastHelper=new ToastHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controller_pac);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws before polling starts, so the screen reflects the state the device object
        // already holds.
        updateUi();
        hisensePacDevice.startPoll();
    }

    //退出后台时停止心跳
    @Override
    protected void onPause() {
        super.onPause();
        hisensePacDevice.stopPull();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Lets the device call updateUi when its state changes; onDestroy removes the listener
        // again.
        hisensePacDevice.addUiListner(this);
        expandableListAdapterPac.getTimeSchedules(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // initData finishes without a device when there is no current one.
        if (hisensePacDevice != null) {
            hisensePacDevice.removeUiListener(this);
        }
    }

    /**
     * 初始化组件
     */
    private void initView() {
        // Any failure while binding views is printed and swallowed, so a missing view leaves its
        // field null rather than stopping onCreate.
        try {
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
            expandableListView.setGroupIndicator(null); //去除expandableListView默认指示符

            findViewById(R.id.comm_btn_left).setOnClickListener(this);
            imgPower.setOnClickListener(this);
            imgAddScene.setOnClickListener(this);
            txtDecreaseTemperature.setOnClickListener(this);
            txtIncreaseTemperature.setOnClickListener(this);

            itemContainer = findViewById(R.id.ll_scenes_list);
            llScenesOuterContainer = findViewById(R.id.ll_scenes);
            spnChangeDevice.setCallBack(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 数据初始化
     */
    private void initData() {
        // Casts whatever device is current, so the current device must already be a portable air
        // conditioner when this activity opens, as itemClick arranges.
        hisensePacDevice = (HisensePortableAirConditioner) HisenseDeviceManager.getInstance().getCurrentUiDevice();
        if (hisensePacDevice == null) {
            finish();
            return;
        }

        deviceNames = HisenseDeviceManager.getInstance().getDeviceNamesExcludeCurrent();
        spinnerAdapter = new SimpleAdapter(this, deviceNames,
                R.layout.device_spinner_item, new String[]{"name"}, new int[]{android.R.id.text1});
        spinnerAdapter.setDropDownViewResource(R.layout.drop_down_item);
        spnChangeDevice.setAdapter(spinnerAdapter);

        // Shows the current device's name in the spinner, even though that device is not among the
        // list rows.
        spnChangeDevice.setValue(hisensePacDevice.getAylaDevice().getFriendlyName());

        // The adapter gets the same device object, and updateUi asks the adapter to refresh on
        // every redraw.
        expandableListAdapterPac = new ExpandableListAdapterPac(this, hisensePacDevice);
        expandableListView.setAdapter(expandableListAdapterPac);
    }


    public void collapseGroup(int groupPosition) {
        expandableListView.collapseGroup(groupPosition);
    }


    /**
     * Shared by the power and temperature commands. Success and failure are handled alike: the
     * progress dialog closes and the screen redraws, so it shows whatever state the device now
     * reports instead of assuming the command took effect.
     */
    private ICommandArgs commonCommandCallback = new ICommandArgs() {
        @Override
        public void onSuccess() {
            dismissProgressDialog();
            updateUiHandler.handleMessage(null);
        }

        @Override
        public void onFail() {
            dismissProgressDialog();
            updateUiHandler.handleMessage(null);
        }
    };

    /**
     * Its handleMessage only redraws; commonCommandCallback calls it directly with a null message.
     */
    Handler updateUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateUi();
        }
    };

    @Override
    public void updateUi() {
        try {
            // Checked first because a fatal error ends the activity whatever the power state is.
            if (hisensePacDevice.hasFatalWarnings()) {
                /**
                 * 如果有致命错误，则提示并退出
                 */
                toastHelper.showLongMsg(hisensePacDevice.errorRecorder.getFatalErrorDescription());
                finish();
            } else {
                txtTitle.setText(hisensePacDevice.getAylaDevice().getFriendlyName());
                PacStateMachineEnum state = hisensePacDevice.getState();
                if (state == PacStateMachineEnum.OffLine) {
                    toastHelper.showLongMsg(R.string.ac_controller_device_offline);
                    finish();
                } else {
                    // Refreshes the other-device list on each redraw, so the spinner follows
                    // devices added or removed while this screen is open.
                    deviceNames.clear();
                    deviceNames.addAll(HisenseDeviceManager.getInstance().getDeviceNamesExcludeCurrent());
                    spinnerAdapter.notifyDataSetChanged();
                    imgNetworkStatus.setImageResource(hisensePacDevice.lanModeEnabled ? R.drawable.local_area_network_blue : R.drawable.global_area_network_blue);
                    //当前状态可操作时
                    boolean canOperatePower = hisensePacDevice.canSetPowerOff() || hisensePacDevice.canSetPowerOn();
                    imgPower.setOnClickListener(canOperatePower ? this : noOperationListener);

                    if (state == PacStateMachineEnum.PowerOff) {
                        imgPower.setBackgroundResource(R.drawable.icon_pow_down);
                        llScenesOuterContainer.setVisibility(View.GONE);
                        // While the device is off, GONE frees the space the buttons take up. The
                        // powered-on path below uses INVISIBLE, which keeps that space.
                        txtDecreaseTemperature.setVisibility(View.GONE);
                        txtIncreaseTemperature.setVisibility(View.GONE);
                        //初始化部分情况的时候需要写的数据
                        txtTemperature.setText("--");
                    } else {
                        try {
                            // If the device throws, newTemperature keeps its earlier value, so
                            // stepping continues from the last known target.
                            newTemperature = hisensePacDevice.getCurrentTemperature();
                        } catch (IllegalArgumentException ex) {
                            ex.printStackTrace();
                        }
                        imgPower.setBackgroundResource(R.drawable.icon_pow_on);
                        llScenesOuterContainer.setVisibility(View.VISIBLE);
                        txtEnvTemperature.setText(hisensePacDevice.getEnvironmentTemperatureString());

                        // Hidden first so that only Cool and Heat can show them; every other mode
                        // leaves them hidden.
                        txtDecreaseTemperature.setVisibility(View.INVISIBLE);
                        txtIncreaseTemperature.setVisibility(View.INVISIBLE);

                        switch (state) {
                            case Cool:
                            case Heat:
                                // Each button appears only while another step in its direction is
                                // allowed; for example, the increase button hides once
                                // canIncreaseTemperature is false.
                                txtDecreaseTemperature.setVisibility(hisensePacDevice.canDecreaseTemperature() ? View.VISIBLE : View.INVISIBLE);
                                txtIncreaseTemperature.setVisibility(hisensePacDevice.canIncreaseTemperature() ? View.VISIBLE : View.INVISIBLE);
                                txtTemperature.setText(hisensePacDevice.getTemperatureString());
                                break;
                            case FanOnly: {
                                txtTemperature.setText("--");
                                break;
                            }
                            case Dry: {//除湿
                                txtTemperature.setText("--");
                                break;
                            }
                            case Auto: {//自动
                                txtTemperature.setText("--");
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    // Rebuilt on every redraw, so scenes added or edited in SetSceneActivityPac
                    // appear when this screen resumes.
                    getScenesInDatabase();
                    getLocationSchedules();
                    //这里取出当前设备的地理围栏
                    this.locationSchedules = LocationScheduleManager.getInstance().getGeoFenceByGeoFenceId(getGeoFenceId());
                    expandableListAdapterPac.updateUi();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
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

    private void alertOperationNotAllowed() {
        toastHelper.showLongMsg(getString(R.string.operation_not_allowed_the_status));
    }

    private void handlePowerImageClick() {
        // hasNetwork and alert come from the superclass, and without a connection no command is
        // sent.
        if (!hasNetwork()) {
            alert.dialog(96);
            return;
        }

        // true means the device is off and the tap should turn it on. Each direction is allowed
        // only if the device reports that it can make that change; otherwise the user sees a
        // toast.
        boolean targetStatus = hisensePacDevice.powerStatus == PowerEnum.OFF;
        if (targetStatus && !hisensePacDevice.canSetPowerOn()) {
            alertOperationNotAllowed();
        } else if (!targetStatus && !hisensePacDevice.canSetPowerOff()) {
            alertOperationNotAllowed();
        } else if (targetStatus) {
            showProgressDialog("");
            // Power-on takes a full state, derived from ON together with the device's stored work
            // mode, rather than a bare on flag.
            PacStateMachineEnum lastState = HisenseDeviceSimpleFactory.getPacStateEnumFromValue(PowerEnum.ON, hisensePacDevice.workModeStatus);
            hisensePacDevice.setPowerOn(commonCommandCallback, lastState);
        } else {
            showProgressDialog("");
            hisensePacDevice.setPowerOff(commonCommandCallback);
        }
    }

    /**
     * 重置温度
     */
    private void resetTemperature(boolean isIncrease) {
        // Steps the pending target by one and shows it at once; the device is written later,
        // through resetChangeTemperatureTimer from the superclass. Example: 24 becomes 25, and if
        // the device rejects 25 for the current unit, a toast appears and the value returns to 24,
        // so repeated taps at a limit never drift past it.
        TemperatureUnit temperatureUnit = hisensePacDevice.getCurrentTemperatureUnit();
        int increaseValue = isIncrease ? 1 : -1;
        newTemperature += increaseValue;

        if (hisensePacDevice.isValidTemperatureValue(temperatureUnit, newTemperature)) {
            txtTemperature.setText(hisensePacDevice.getTemperatureString(newTemperature));
            resetChangeTemperatureTimer(temperatureUnit, newTemperature);
        } else {
            String toastMsg = isIncrease ? getString(R.string.can_not_be_highger) : getString(R.string.can_not_be_lower);

            toastUtil.showToast(this, toastMsg);
            newTemperature -= increaseValue;
        }
    }

    /**
     * Override through which the superclass hands over the temperature to send; it only forwards
     * to setTemperature.
     */
    @Override
    protected void sendChangeTemperatureData(TemperatureUnit unit, int targetTemperature) {
        setTemperature(unit, targetTemperature);
    }

    private void setTemperature(final TemperatureUnit unit, final int targetTemperature) {
        // runOnUiThread lets the dialog and toast work whichever thread calls this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again at send time, since the device state may have changed after the
                // user tapped.
                if (!hisensePacDevice.canSetTemperature())
                    alertOperationNotAllowed();
                else {
                    showProgressDialog("");
                    hisensePacDevice.setTemperature(commonCommandCallback, unit, targetTemperature);
                }
            }
        });
    }


    private void addScene() {
        Intent intent = new Intent(this, SetSceneActivityPac.class);
        // false marks a new scene. The edit path in SceneOnLongClickListener sends true, plus the
        // scene's id, dsn and combined value.
        intent.putExtra("update", false);
        startActivity(intent);
    }


    @Override
    public void itemClick(int pos) {
        // pos indexes deviceNames, which excludes the current device, so this cannot reopen the
        // device already shown.
        String deviceDsn = deviceNames.get(pos).get("dsn");
        //根据dsn判断设备类型，然后跳转到响应的界面
        HisenseDeviceManager.getInstance().setCurrentDeviceDsn(deviceDsn);
        IUiDevice currentDevice = HisenseDeviceManager.getInstance().getUiDevice(deviceDsn);
        Class cls;
        // Picks the controller class by the device's runtime type; a portable unit opens a fresh
        // instance of this same class.
        if (currentDevice instanceof HisenseSplitAirConditioner) {
            cls = DeviceControllerSacActivity.class;
        } else if (currentDevice instanceof HisensePortableAirConditioner) {
            cls = DeviceControllerPacActivity.class;
        } else if (currentDevice instanceof HisenseDehumidifier) {
            cls = DeviceControllerDehActivity.class;
        } else {
            alert.dialog(getString(R.string.cannot_find_device));
            return;
        }
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        // Finishing leaves a single controller screen open, and onDestroy removes this instance's
        // listener from its own device.
        finish();
    }


    /**
     * 数据库中的Scene
     */
    private void getScenesInDatabase() {
        // Clears the count, the views and the list together. Indexes in scenseViewList, insert
        // positions and listener indexes then all restart at 0 and stay aligned.
        itemNumber = 0;
        itemContainer.removeAllViewsInLayout();
        if (scenseViewList != null) {
            scenseViewList.clear();
        }
        // Scenes are looked up by this device's dsn and the session username, so only that user's
        // scenes for this device are shown.
        List<SceneRecord> sceneList = new SceneHelper().getScenesByDsn(hisensePacDevice.getAylaDevice().getDsn(),
                HisenseSessionManager.getInstance().getUsername());
        // With no stored scenes no item is created, and imgAddScene keeps the visibility it last
        // had.
        for (int i = 0; i < sceneList.size(); i++) {
            createSceneItem(i, sceneList.get(i));
        }
    }

    //动态创建情景列表
    public void createSceneItem(final int indexInScenes, SceneRecord record) {
        TextView txtScene = new TextView(this);
        // Added first, so its index in this list matches indexInScenes and its position in
        // itemContainer.
        this.scenseViewList.add(txtScene);

        txtScene.setBackgroundResource(R.drawable.select_rect_white);
        txtScene.setWidth(ScreenUtils.dip2px(this, 80));
        txtScene.setHeight(ScreenUtils.dip2px(this, 80));
        txtScene.setGravity(Gravity.CENTER_VERTICAL);
        txtScene.setTextSize(14);
        txtScene.setEllipsize(TextUtils.TruncateAt.END);
        txtScene.setTextColor(Color.WHITE);

        // The listener captures the index and the combined value, so a tap sends that scene
        // without reading the database again.
        txtScene.setOnClickListener(new SceneOnClickListener(indexInScenes, record.combined));
        txtScene.setPadding(12, 6, 6, 6);


        // Decodes the combined value only to build the label, which is shown in the device's
        // current temperature unit.
        PacSceneProperties pacSceneProperties = PacCombinedProperty.Convert(record.combined);
        txtScene.setOnLongClickListener(new SceneOnLongClickListener(record));
        txtScene.setText(pacSceneProperties.getSceneDisplayString(hisensePacDevice.getCurrentTemperatureUnit()));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(15, 0, 0, 0);
        txtScene.setLayoutParams(lp);
        // Inserting at itemNumber appends after the existing scene views, so the screen keeps the
        // order the database returned.
        itemContainer.addView(txtScene, this.itemNumber);

        itemNumber++;
        // At four scenes the add button hides: after the fourth call itemNumber is 4 and
        // imgAddScene goes GONE. Deleting one reruns updateUi, which rebuilds three scenes and
        // shows the button again.
        boolean isFull = itemNumber == 4;
        imgAddScene.setVisibility(isFull ? View.GONE : View.VISIBLE);
    }

    private float distance;

    @Override
    public void onLocationChanged(Location location) {
        // getTargetLocation also sets targetRadius from the first geofence, so the radius printed
        // below belongs to the same geofence as the target.
        Location targetLocation = getTargetLocation();
        if (targetLocation != null) {
            // distanceTo returns the distance in metres between the two points.
            distance = location.distanceTo(targetLocation);
            TextView tvDistance = findViewById(R.id.distance);
            tvDistance.setText(getString(R.string.distance_equal) + distance);
            TextView tvGeoTarget = findViewById(R.id.geo_target);
            tvGeoTarget.setText(getString(R.string.target_latitude) + targetLocation.getLatitude() + getString(R.string.longitude_equal) + targetLocation.getLongitude());
            TextView tvGeoCurrent = findViewById(R.id.geo_current);
            tvGeoCurrent.setText(getString(R.string.current_latitude_equal) + location.getLatitude() + getString(R.string.longitude_equal) + location.getLongitude() + "\r\n" + getString(R.string.target_distance) + targetRadius);
        }
    }

    /**
     * One instance per scene view. On success it records which scene is selected, and on failure
     * it shows only a toast; when canSetMultiValue is false, a tap does nothing.
     */
    private class SceneOnClickListener implements View.OnClickListener {
        private int indexInScenes;
        private int combinedProperty;

        public SceneOnClickListener(int indexInScenes, int combinedProperty) {
            this.indexInScenes = indexInScenes;
            this.combinedProperty = combinedProperty;
        }

        @Override
        public void onClick(View v) {
            if (hisensePacDevice.canSetMultiValue()) {
                showProgressDialog("");
                hisensePacDevice.setMultiValue(new ICommandArgs() {
                    @Override
                    public void onSuccess() {
                        dismissProgressDialog();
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

    private List<SimpleGeofence> locationSchedules;
    private float targetRadius;

    /**
     * Hands the lookup of all location schedules to the finder, passing this activity.
     */
    public void getLocationSchedules() {
        GeoFenceAllLocationScheduleFinder.getAllLocationsSchedules(this);
    }

    /**
     * Only the first geofence counts. With none, the method returns null and onLocationChanged
     * leaves its labels unchanged.
     */
    public Location getTargetLocation() {
        Location targetLocation = null;
        if (locationSchedules != null && locationSchedules.size() > 0) {
            SimpleGeofence geofence = locationSchedules.get(0);
            targetLocation = new Location("hisense");
            targetLocation.setLatitude(geofence.getLatitude());
            targetLocation.setLongitude(geofence.getLongitude());
            combinedProperty = geofence.getCombinedProperty();
            targetRadius = geofence.getRadius();
        }
        return targetLocation;
    }

    /**
     * The same id updateUi uses to look up this device's geofences; building it from the dsn gives
     * each device its own.
     */
    protected String getGeoFenceId() {
        return "hisense_" + hisensePacDevice.getAylaDevice().getDsn();
    }


    /**
     * 当前状态不允许操作时的点击提示
     */
    private View.OnClickListener noOperationListener = new View.OnClickListener() {
        // Serves as the power button's listener only while updateUi finds no power change allowed.
        // It shows a dialog rather than the toast used by alertOperationNotAllowed.
        @Override
        public void onClick(View v) {
            alert.dialog(getString(R.string.operation_not_allowed_the_status));
        }
    };

    /**
     * 界面控件监听类-长按事件监听(删除或编辑情景)
     */
    private class SceneOnLongClickListener implements View.OnLongClickListener {

        /**
         * Supplies the id to delete and the fields passed on for editing.
         */
        private SceneRecord record;

        public SceneOnLongClickListener(SceneRecord record) {
            this.record = record;
        }

        @Override
        public boolean onLongClick(final View v) {
            // The left button deletes the scene and the right button opens the scene editor.
            alert.dialog(getString(R.string.delete_or_edit), getString(R.string.delete), getString(R.string.edit), new OnLeftButtonClickListener() {
                @Override
                public void onOkClick() {
                    // Clears the selection if the deleted view was the selected scene, found by
                    // its position in scenseViewList.
                    if (selectedSceneIndex == scenseViewList.indexOf(v)) {
                        selectedSceneIndex = -1;
                    }
                    itemContainer.removeView(v);
                    new SceneHelper().deleteScenseById(DeviceControllerPacActivity.this, record.id);
                    // Rebuilding through updateUi renumbers the remaining scenes and shows the add
                    // button again when fewer than four remain.
                    updateUi();
                }
            }, new OnRightButtonClickListener() {
                @Override
                public void onOkClick() {
                    Intent intent = new Intent(DeviceControllerPacActivity.this, SetSceneActivityPac.class);
                    // Passes the stored values so the editor starts from this scene.
                    intent.putExtra("update", true);
                    intent.putExtra("scene_id", record.id);
                    intent.putExtra("dsn", record.dsn);
                    intent.putExtra("combined", record.combined);
                    startActivity(intent);
                }
            });
            // Returning true consumes the long press, so the view's click listener does not also
            // fire.
            return true;
        }
    }

}
