/*
 * Shows and edits one split unit's scene settings in a vertical layout inflated from
 * view_scene_sac. gear fills the controls from a SacSceneProperties, or from defaults, converting
 * its Fahrenheit temperature into the chosen unit. It rebuilds the work-mode list so HEAT is left
 * out for units without heat. getCombinedProperty reads the controls back, converts the
 * temperature to Fahrenheit and packs it all with SacCombinedProperty.Convert. The up and down
 * buttons step the temperature by one in the shown unit, and every change is clamped to the limits
 * converted into that unit.
 */
package com.mitenia.accontrol.hisense.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.customscene.sac.SacCombinedProperty;
import com.mitenia.accontrol.hisense.customscene.sac.SacSceneProperties;
import com.mitenia.accontrol.hisense.statemachine.AirFlowEnum;
import com.mitenia.accontrol.hisense.statemachine.sac.enumeration.SacFanSpeedEnum;
import com.mitenia.accontrol.hisense.statemachine.sac.enumeration.SacWorkModeEnum;
import com.mitenia.accontrol.hisense.util.TemperatureUnit;
import com.mitenia.accontrol.hisense.util.TemperatureUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A split unit's settings for a scene or schedule: work mode, fan speed, temperature in the shown
 * unit (kept within 61-90 °F) and both air flows.
 */
public class ViewGroupSceneSac extends LinearLayout implements View.OnClickListener {

    /**
     * The limits stay in Fahrenheit and are converted on each use, so they follow whatever unit
     * gear last set.
     */
    private static final int MIN_F = 61, MAX_F = 90;
    private final Spinner spWorkMode;
    private final Spinner spFanSpeed;
    private final TextView tvTemperature;
    private final CheckBox cbVertical;
    private final CheckBox cbHorizontal;
    private TemperatureUnit unit = TemperatureUnit.Fahrenheit;
    /** In unit. */
    private int temperature;

    public ViewGroupSceneSac(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_scene_sac, this);
        spWorkMode = findViewById(R.id.sp_work_mode);
        spFanSpeed = findViewById(R.id.sp_fan_speed);
        // Fan speeds are listed in enum order, so a spinner position equals the ordinal. gear and
        // getCombinedProperty both rely on this.
        spFanSpeed.setAdapter(adapter(Arrays.asList(SacFanSpeedEnum.values())));
        tvTemperature = findViewById(R.id.tv_temperature);
        cbVertical = findViewById(R.id.cb_vertical_air_flow);
        cbHorizontal = findViewById(R.id.cb_horizontal_air_flow);
        findViewById(R.id.btn_temperature_down).setOnClickListener(this);
        findViewById(R.id.btn_temperature_up).setOnClickListener(this);
    }

    /** A new schedule: cool at 77 °F, auto fan, air flows off. */
    public void gear(TemperatureUnit unit, boolean hasHeatFunction) {
        gear(new SacSceneProperties(SacWorkModeEnum.COOL, SacFanSpeedEnum.AUTO, 77, AirFlowEnum.OFF, AirFlowEnum.OFF),
                unit, hasHeatFunction);
    }

    /** Shows p; HEAT is offered only when the unit has it. */
    public void gear(SacSceneProperties p, TemperatureUnit unit, boolean hasHeatFunction) {
        this.unit = unit;
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
        // remove on it would throw.
        List<SacWorkModeEnum> modes = new ArrayList<SacWorkModeEnum>(Arrays.asList(SacWorkModeEnum.values()));
        if (!hasHeatFunction) {
            modes.remove(SacWorkModeEnum.HEAT);
        }
        spWorkMode.setAdapter(adapter(modes));
        // If p.workMode is not in the list, as with HEAT on a unit without heat, indexOf gives -1
        // and the first mode is selected instead.
        spWorkMode.setSelection(Math.max(0, modes.indexOf(p.workMode)));
        spFanSpeed.setSelection(p.fanSpeed.ordinal());
        // Turns the stored Fahrenheit value into the shown unit. setTemperature then clamps it, so
        // an out-of-range stored value shows as the nearest limit.
        setTemperature(TemperatureUtil.convertTemperature(unit, TemperatureUnit.Fahrenheit, p.fahrenheitTemperature));
        cbVertical.setChecked(p.verticalAirFlow == AirFlowEnum.ON);
        cbHorizontal.setChecked(p.horizontalAirFlow == AirFlowEnum.ON);
    }

    /** The chosen settings as a scene value (SacCombinedProperty.Convert). */
    public int getCombinedProperty() {
        // Needs gear to have run first, because only gear gives the work-mode spinner its items.
        // The temperature goes back to Fahrenheit before packing.
        return SacCombinedProperty.Convert(new SacSceneProperties((SacWorkModeEnum) spWorkMode.getSelectedItem(),
                SacFanSpeedEnum.values()[spFanSpeed.getSelectedItemPosition()],
                TemperatureUtil.convertTemperature(TemperatureUnit.Fahrenheit, unit, temperature),
                cbVertical.isChecked() ? AirFlowEnum.ON : AirFlowEnum.OFF,
                cbHorizontal.isChecked() ? AirFlowEnum.ON : AirFlowEnum.OFF));
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the up button lowers the value. In Fahrenheit, 90 plus one
        // stays 90 and 61 minus one stays 61.
        setTemperature(temperature + (v.getId() == R.id.btn_temperature_up ? 1 : -1));
    }

    private void setTemperature(int value) {
        // Both bounds are converted into the shown unit, so the clamp works on the same scale as
        // the temperature field.
        int min = TemperatureUtil.convertTemperature(unit, TemperatureUnit.Fahrenheit, MIN_F);
        int max = TemperatureUtil.convertTemperature(unit, TemperatureUnit.Fahrenheit, MAX_F);
        temperature = Math.min(max, Math.max(min, value));
        tvTemperature.setText(TemperatureUtil.getTempeartureString(unit, temperature));
    }

    private <T> ArrayAdapter<T> adapter(List<T> items) {
        // Uses the platform's simple spinner layouts for both the closed spinner and its drop-down
        // rows.
        ArrayAdapter<T> a = new ArrayAdapter<T>(getContext(), android.R.layout.simple_spinner_item, items);
        a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return a;
    }
}
