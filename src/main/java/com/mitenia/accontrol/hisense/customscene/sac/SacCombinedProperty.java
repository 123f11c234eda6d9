package com.mitenia.accontrol.hisense.customscene.sac;

import com.mitenia.accontrol.hisense.statemachine.AirFlowEnum;
import com.mitenia.accontrol.hisense.statemachine.sac.enumeration.SacFanSpeedEnum;
import com.mitenia.accontrol.hisense.statemachine.sac.enumeration.SacWorkModeEnum;

import static com.mitenia.accontrol.hisense.customscene.BaseSceneProperties.field;
import static com.mitenia.accontrol.hisense.statemachine.HisenseUiDevice.pick;

/**
 * The int a split unit's scene or schedule is stored as and written to t_ftkt_start:
 * bits 0-2 work mode, 3-5 fan speed (enum ordinals), 6-12 temperature in °F, bit 13 vertical and
 * bit 14 horizontal air flow (AirFlowEnum ordinal); schedules also set bit 15 (switch the unit on).
 */
public class SacCombinedProperty {
    private static final int POWER_ON = 1 << 15;

    /** Decodes a scene or schedule value (bit 15 is not part of the settings). */
    public static SacSceneProperties Convert(int combined) {
        return new SacSceneProperties(pick(SacWorkModeEnum.values(), field(combined, 0, 3)),
                pick(SacFanSpeedEnum.values(), field(combined, 3, 3)), field(combined, 6, 7),
                pick(AirFlowEnum.values(), field(combined, 13, 1)), pick(AirFlowEnum.values(), field(combined, 14, 1)));
    }

    /** Encodes a scene. */
    public static int Convert(SacSceneProperties p) {
        return p.workMode.ordinal() | p.fanSpeed.ordinal() << 3 | (p.fahrenheitTemperature & 127) << 6
                | p.verticalAirFlow.ordinal() << 13 | p.horizontalAirFlow.ordinal() << 14;
    }

    public static SacSceneProperties ConvertTimeSchedule(int combined) {
        return Convert(combined);
    }

    /** Encodes a time or location schedule: the scene with the power-on bit. */
    public static int ConvertTimeSchedule(SacSceneProperties p) {
        return Convert(p) | POWER_ON;
    }
}
