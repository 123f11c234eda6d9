/*
 * States getState reports for a dehumidifier; Offline when not online.
 */
package com.mitenia.accontrol.hisense.statemachine.deh.enumeration;

public enum DehStateMachineEnum {
    Offline, PowerOff, AutoDehumidify, NormalDehumidify, ContinuousDehumidify, ElectricalHeating
}
