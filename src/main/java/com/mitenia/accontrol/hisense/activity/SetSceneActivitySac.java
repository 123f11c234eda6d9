/*
 * Hands the split unit's scene editing to the ViewGroupSceneSac view in its layout. show passes
 * the view the unpacked settings, the device's temperature unit and its heat support, and combined
 * reads the packed value back. current packs the device's live mode, fan, temperature and both air
 * flow states.
 */
package com.mitenia.accontrol.hisense.activity;

import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.customscene.sac.SacCombinedProperty;
import com.mitenia.accontrol.hisense.customscene.sac.SacSceneProperties;
import com.mitenia.accontrol.hisense.statemachine.sac.HisenseSplitAirConditioner;
import com.mitenia.accontrol.hisense.view.ViewGroupSceneSac;

/**
 * Adds or edits a split unit's scene with the shared ViewGroupSceneSac.
 */
public class SetSceneActivitySac extends BaseSetSceneActivity<HisenseSplitAirConditioner> {

    @Override
    int layout() {
        return R.layout.activity_set_scene_sac;
    }

    @Override
    int current() {
        return SacCombinedProperty.Convert(new SacSceneProperties(device.workModeStatus, device.fanSpeedStatus,
                device.temperature, device.verticalAirFlowStatus, device.horizontalAirFlowStatus));
    }

    @Override
    void show(int combined) {
        scene().gear(SacCombinedProperty.Convert(combined), device.getCurrentTemperatureUnit(), device.hasHeatFunction());
    }

    @Override
    int combined() {
        return scene().getCombinedProperty();
    }

    private ViewGroupSceneSac scene() {
        // Looked up on each call rather than cached; it works only after setContentView in the
        // base onCreate.
        return findViewById(R.id.scene_sac);
    }
}
