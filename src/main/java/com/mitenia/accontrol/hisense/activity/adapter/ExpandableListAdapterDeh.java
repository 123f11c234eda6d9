/*
 * Builds the dehumidifier controller's option list and maps each tapped option back to a device
 * command. build adds work modes and fan speeds from their enum values, then an advanced group
 * with ionizer and pump switches. allowed asks the device whether a choice may be set now, and
 * execute sends that choice with the given callback.
 */
package com.mitenia.accontrol.hisense.activity.adapter;

import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.activity.DeviceControllerDehActivity;
import com.mitenia.accontrol.hisense.activity.enumeration.AdvancedFunctionsMenuEnum;
import com.mitenia.accontrol.hisense.statemachine.deh.HisenseDehumidifier;
import com.mitenia.accontrol.hisense.statemachine.deh.enumeration.DehFanSpeedEnum;
import com.mitenia.accontrol.hisense.statemachine.deh.enumeration.DehUiWorkModeEnum;
import com.mitenia.accontrol.libwrapper.statemachine.ICommandArgs;

/**
 * Dehumidifier options: 0 work mode, 1 fan speed, 2 advanced functions (Ionizer, Pump, Share).
 */
public class ExpandableListAdapterDeh extends ControllerListAdapter<HisenseDehumidifier> {

    public ExpandableListAdapterDeh(DeviceControllerDehActivity activity, HisenseDehumidifier device) {
        super(activity, device);
    }

    @Override
    void build() {
        choices(R.string.work_mode, device.uiWorkModeStatus, DehUiWorkModeEnum.values());
        choices(R.string.fan_speed, device.fanSpeedStatus, DehFanSpeedEnum.values());
        group(R.string.advanced_functions, null);
        toggle(AdvancedFunctionsMenuEnum.IONIZER, device.ionizerStatus);
        toggle(AdvancedFunctionsMenuEnum.PUMP, device.pumpStatus);
    }

    @Override
    boolean allowed(Object choice) {
        if (choice instanceof DehUiWorkModeEnum) {
            return device.canSetWorkMode((DehUiWorkModeEnum) choice);
        } else if (choice instanceof DehFanSpeedEnum) {
            return device.canSetFanSpeed((DehFanSpeedEnum) choice);
        }
        // Anything that is neither a work mode nor a fan speed is one of the two switches, and
        // every switch other than IONIZER is treated as the pump.
        return choice == AdvancedFunctionsMenuEnum.IONIZER ? device.canSetIonizer() : device.canSetPump();
    }

    @Override
    void execute(Object choice, ICommandArgs cb) {
        if (choice instanceof DehUiWorkModeEnum) {
            device.setWorkMode(cb, (DehUiWorkModeEnum) choice);
        } else if (choice instanceof DehFanSpeedEnum) {
            device.setFanSpeed(cb, (DehFanSpeedEnum) choice);
        } else if (choice == AdvancedFunctionsMenuEnum.IONIZER) {
            // Switches send the negation of the current status, so a tap on an ionizer that is on
            // turns it off.
            device.setIonizer(cb, !device.ionizerStatus);
        } else {
            device.setPump(cb, !device.pumpStatus);
        }
    }

    @Override
    void collapse(int group) {
        ((DeviceControllerDehActivity) activity).collapseGroup(group);
    }
}
