package com.mitenia.accontrol.hisense.customscene.pac;

import com.mitenia.accontrol.hisense.statemachine.AirFlowEnum;
import com.mitenia.accontrol.hisense.statemachine.pac.enumeration.PacFanSpeedEnum;
import com.mitenia.accontrol.hisense.statemachine.pac.enumeration.PacWorkModeEnum;

import static com.mitenia.accontrol.hisense.customscene.BaseSceneProperties.field;
import static com.mitenia.accontrol.hisense.statemachine.HisenseUiDevice.pick;

/**
 * The int a portable unit's scene is stored as and written to t_ydkt_start:
 * bits 0-2 work mode, 3-5 fan speed (enum ordinals), 6-12 temperature in °F, bit 13 vertical air flow.
 */
public class PacCombinedProperty {

    public static PacSceneProperties Convert(int combined) {
        return new PacSceneProperties(pick(PacWorkModeEnum.values(), field(combined, 0, 3)),
                pick(PacFanSpeedEnum.values(), field(combined, 3, 3)), field(combined, 6, 7),
                pick(AirFlowEnum.values(), field(combined, 13, 1)));
    }

    public static int Convert(PacSceneProperties p) {
        return p.workMode.ordinal() | p.fanSpeed.ordinal() << 3 | (p.fahrenheitTemperature & 127) << 6
                | p.verticalAirFlow.ordinal() << 13;
    }
}
