package com.mitenia.accontrol.hisense.customscene.deh;

import com.mitenia.accontrol.hisense.statemachine.deh.enumeration.DehFanSpeedEnum;
import com.mitenia.accontrol.hisense.statemachine.deh.enumeration.DehUiWorkModeEnum;

import static com.mitenia.accontrol.hisense.customscene.BaseSceneProperties.field;
import static com.mitenia.accontrol.hisense.statemachine.HisenseUiDevice.pick;

/**
 * The int a dehumidifier's scene is stored as and written to t_schedules_start:
 * bits 0-2 work mode, 3-5 fan speed (enum ordinals), 6-12 temperature in °F, 13-19 humidity in %.
 */
public class DehCombinedProperty {

    public static DehSceneProperties Convert(int combined) {
        return new DehSceneProperties(pick(DehUiWorkModeEnum.values(), field(combined, 0, 3)),
                pick(DehFanSpeedEnum.values(), field(combined, 3, 3)), field(combined, 6, 7), field(combined, 13, 7));
    }

    public static int Convert(DehSceneProperties p) {
        return p.workMode.ordinal() | p.fanSpeed.ordinal() << 3 | (p.fahrenheitTemperature & 127) << 6
                | (p.humidity & 127) << 13;
    }
}
