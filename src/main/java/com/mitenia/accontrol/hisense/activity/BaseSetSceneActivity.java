package com.mitenia.accontrol.hisense.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.activity.adapter.ControllerListAdapter;
import com.mitenia.accontrol.hisense.common.HisenseDeviceManager;
import com.mitenia.accontrol.hisense.common.HisenseSessionManager;
import com.mitenia.accontrol.hisense.controller.scene.SceneHelper;
import com.mitenia.accontrol.hisense.statemachine.HisenseUiDevice;
import com.mitenia.accontrol.hisense.util.TemperatureUnit;
import com.mitenia.accontrol.hisense.util.TemperatureUtil;

/**
 * Shared part of the scene editors (extras update, scene_id, dsn, combined): the device, mode and
 * fan radio buttons, the temperature picker, and saving the scene through SceneHelper.
 */
abstract class BaseSetSceneActivity<D extends HisenseUiDevice<?>> extends BaseActivity implements View.OnClickListener {
    D device;

    abstract int layout();

    /** The device's current settings as a scene value, shown for a new scene. */
    abstract int current();

    abstract void show(int combined);

    /** The chosen settings as a scene value. */
    abstract int combined();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        HisenseDeviceManager manager = HisenseDeviceManager.getInstance();
        device = (D) (isUpdate() ? manager.getUiDevice(getIntent().getStringExtra("dsn")) : manager.getCurrentUiDevice());
        ((TextView) findViewById(R.id.comm_txt_title)).setText(R.string.set_scene);
        findViewById(R.id.comm_btn_left).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        show(isUpdate() ? getIntent().getIntExtra("combined", 0) : current());
    }

    private boolean isUpdate() {
        return getIntent().getBooleanExtra("update", false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save) {
            if (isUpdate()) {
                new SceneHelper().updateScene(getIntent().getIntExtra("scene_id", -1), combined());
            } else {
                new SceneHelper().addScene(device.getAylaDevice().getDsn(), HisenseSessionManager.getInstance().getUsername(), combined());
            }
        }
        finish();
    }

    /** Fills rg_mode or rg_fan with a button per constant (id = ordinal + 1; heat only on heat units). */
    RadioGroup choices(int id, Enum<?>[] all, Enum<?> current) {
        RadioGroup group = findViewById(id);
        for (Enum<?> constant : all) {
            RadioButton button = new RadioButton(this);
            button.setId(constant.ordinal() + 1);
            button.setText(ControllerListAdapter.label(this, constant));
            button.setEnabled(device.hasHeatFunction() || !"heat".equalsIgnoreCase(constant.name()));
            group.addView(button);
        }
        group.check(current.ordinal() + 1);
        return group;
    }

    <E> E checked(int id, E[] all) {
        return HisenseUiDevice.pick(all, ((RadioGroup) findViewById(id)).getCheckedRadioButtonId() - 1);
    }

    /** Shows a temperature in °F on np_temperature, in the device's unit and range. */
    void showTemperature(int fahrenheit) {
        TemperatureUnit unit = device.getCurrentTemperatureUnit();
        int min = -1, max = 0;
        for (int v = 0; v <= 120; v++) {
            if (device.isValidTemperatureValue(unit, v)) {
                min = min < 0 ? v : min;
                max = v;
            }
        }
        NumberPicker picker = findViewById(R.id.np_temperature);
        picker.setMaxValue(max);
        picker.setMinValue(min);
        picker.setValue(TemperatureUtil.convertTemperature(unit, TemperatureUnit.Fahrenheit, fahrenheit));
    }

    /** The chosen temperature in °F. */
    int temperature() {
        return TemperatureUtil.convertTemperature(TemperatureUnit.Fahrenheit, device.getCurrentTemperatureUnit(),
                ((NumberPicker) findViewById(R.id.np_temperature)).getValue());
    }
}
