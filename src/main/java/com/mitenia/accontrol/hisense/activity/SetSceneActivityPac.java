/*
 * Fills the shared scene editor for a portable unit: mode and fan radio groups, the temperature
 * picker and a vertical air flow check box. PacCombinedProperty converts these to and from the
 * packed scene integer. No fan button is disabled here; only heat mode can be, in the base
 * choices.
 */
package com.mitenia.accontrol.hisense.activity;

import android.widget.CheckBox;

import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.customscene.pac.PacCombinedProperty;
import com.mitenia.accontrol.hisense.customscene.pac.PacSceneProperties;
import com.mitenia.accontrol.hisense.statemachine.AirFlowEnum;
import com.mitenia.accontrol.hisense.statemachine.pac.HisensePortableAirConditioner;
import com.mitenia.accontrol.hisense.statemachine.pac.enumeration.PacFanSpeedEnum;
import com.mitenia.accontrol.hisense.statemachine.pac.enumeration.PacWorkModeEnum;

/**
 * Adds or edits a portable unit's scene: mode, fan speed, temperature and vertical air flow.
 */
public class SetSceneActivityPac extends BaseSetSceneActivity<HisensePortableAirConditioner> {

    @Override
    int layout() {
        return R.layout.activity_set_scene_pac;
    }

    @Override
    int current() {
        return PacCombinedProperty.Convert(new PacSceneProperties(device.workModeStatus, device.fanSpeedStatus,
                device.temperature, device.verticalAirFlowStatus));
    }

    @Override
    void show(int combined) {
        PacSceneProperties p = PacCombinedProperty.Convert(combined);
        choices(R.id.rg_mode, PacWorkModeEnum.values(), p.workMode);
        choices(R.id.rg_fan, PacFanSpeedEnum.values(), p.fanSpeed);
        showTemperature(p.fahrenheitTemperature);
        // Any air flow value other than ON leaves the box unchecked, and combined then writes OFF,
        // so such a scene is saved back as OFF.
        airFlow().setChecked(p.verticalAirFlow == AirFlowEnum.ON);
    }

    @Override
    int combined() {
        // The radio button ids are ordinal + 1, which checked turns back into a constant of the
        // same enum.
        return PacCombinedProperty.Convert(new PacSceneProperties(checked(R.id.rg_mode, PacWorkModeEnum.values()),
                checked(R.id.rg_fan, PacFanSpeedEnum.values()), temperature(),
                airFlow().isChecked() ? AirFlowEnum.ON : AirFlowEnum.OFF));
    }

    private CheckBox airFlow() {
        return findViewById(R.id.cb_vertical_air_flow);
    }
}
