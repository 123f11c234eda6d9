/*
 * Fills the shared scene editor for a dehumidifier. current packs the device's live mode, fan
 * speed, temperature and humidity. show and combined convert between those settings and the packed
 * scene integer through DehCombinedProperty. The humidity picker is limited to the device class's
 * bounds.
 */
package com.mitenia.accontrol.hisense.activity;

import android.widget.NumberPicker;

import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.customscene.deh.DehCombinedProperty;
import com.mitenia.accontrol.hisense.customscene.deh.DehSceneProperties;
import com.mitenia.accontrol.hisense.statemachine.deh.HisenseDehumidifier;
import com.mitenia.accontrol.hisense.statemachine.deh.enumeration.DehFanSpeedEnum;
import com.mitenia.accontrol.hisense.statemachine.deh.enumeration.DehUiWorkModeEnum;

/**
 * Adds or edits a dehumidifier's scene: mode, fan speed, heating temperature and target humidity.
 */
public class SetSceneActivityDeh extends BaseSetSceneActivity<HisenseDehumidifier> {

    @Override
    int layout() {
        return R.layout.activity_set_scene_deh;
    }

    @Override
    int current() {
        // Called by the base onCreate only for a new scene, with device already set to the current
        // UI device.
        return DehCombinedProperty.Convert(new DehSceneProperties(device.uiWorkModeStatus, device.fanSpeedStatus,
                device.temperature, device.humidity));
    }

    @Override
    void show(int combined) {
        DehSceneProperties p = DehCombinedProperty.Convert(combined);
        choices(R.id.rg_mode, DehUiWorkModeEnum.values(), p.workMode);
        // The AUTO button is found by child index, which matches its ordinal only when the group
        // had no children before choices ran. It is disabled on units without auto fan.
        choices(R.id.rg_fan, DehFanSpeedEnum.values(), p.fanSpeed)
                .getChildAt(DehFanSpeedEnum.AUTO.ordinal()).setEnabled(device.hasAutoFan());
        showTemperature(p.fahrenheitTemperature);
        humidity().setMaxValue(HisenseDehumidifier.MAX_HUMIDITY);
        humidity().setMinValue(HisenseDehumidifier.MIN_HUMIDITY);
        // Set after the range, because NumberPicker clamps a value into its current min and max.
        humidity().setValue(p.humidity);
    }

    @Override
    int combined() {
        // temperature() returns °F, so the packed value holds Fahrenheit whatever the device's
        // display unit.
        return DehCombinedProperty.Convert(new DehSceneProperties(checked(R.id.rg_mode, DehUiWorkModeEnum.values()),
                checked(R.id.rg_fan, DehFanSpeedEnum.values()), temperature(), humidity().getValue()));
    }

    private NumberPicker humidity() {
        return findViewById(R.id.np_humidity);
    }
}
