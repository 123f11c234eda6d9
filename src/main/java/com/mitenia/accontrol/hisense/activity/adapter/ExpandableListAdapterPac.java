/*
 * Builds the portable unit's option list and turns a chosen option into a device command. Work
 * modes and fan speeds come from their enum values, air flow from two indexed choices, and an
 * advanced group follows. allowed gates each choice on the device's current state before execute
 * sends it with the callback.
 */
package com.mitenia.accontrol.hisense.activity.adapter;

import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.activity.DeviceControllerPacActivity;
import com.mitenia.accontrol.hisense.statemachine.AirFlowEnum;
import com.mitenia.accontrol.hisense.statemachine.pac.HisensePortableAirConditioner;
import com.mitenia.accontrol.hisense.statemachine.pac.enumeration.PacFanSpeedEnum;
import com.mitenia.accontrol.hisense.statemachine.pac.enumeration.PacWorkModeEnum;
import com.mitenia.accontrol.libwrapper.statemachine.ICommandArgs;

/**
 * Portable unit options: 0 work mode, 1 fan speed, 2 air flow (Fixed, Up-down), 3 advanced functions (Share).
 */
public class ExpandableListAdapterPac extends ControllerListAdapter<HisensePortableAirConditioner> {

    public ExpandableListAdapterPac(DeviceControllerPacActivity activity, HisensePortableAirConditioner device) {
        super(activity, device);
    }

    @Override
    void build() {
        choices(R.string.work_mode, device.workModeStatus, PacWorkModeEnum.values());
        choices(R.string.fan_speed, device.fanSpeedStatus, PacFanSpeedEnum.values());
        // The vertical air flow ordinal marks the current choice among two; a chosen air flow
        // comes back to allowed and execute as its Integer index.
        airFlows(device.verticalAirFlowStatus.ordinal(), 2);
        group(R.string.advanced_functions, null);
    }

    @Override
    boolean allowed(Object choice) {
        if (choice instanceof PacWorkModeEnum) {
            return device.canSetWorkMode((PacWorkModeEnum) choice);
        }
        // Permission for a fan speed does not depend on the speed picked; any choice that is
        // neither a mode nor a speed is an air flow index.
        return choice instanceof PacFanSpeedEnum ? device.canSetFanSpeed() : device.canSetAirFlow();
    }

    @Override
    void execute(Object choice, ICommandArgs cb) {
        if (choice instanceof PacWorkModeEnum) {
            device.setWorkMode(cb, (PacWorkModeEnum) choice);
        } else if (choice instanceof PacFanSpeedEnum) {
            device.setFanSpeed(cb, (PacFanSpeedEnum) choice);
        } else {
            // The index picks the AirFlowEnum constant by ordinal, e.g. 1 gives the second
            // constant.
            device.setAirFlow(cb, AirFlowEnum.values()[(Integer) choice]);
        }
    }

    @Override
    void collapse(int group) {
        ((DeviceControllerPacActivity) activity).collapseGroup(group);
    }
}
