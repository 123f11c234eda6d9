/*
 * A unit's power state; split-unit checks compare powerStatus against it.
 */
package com.mitenia.accontrol.hisense.statemachine;

public enum PowerEnum {
    OFF, ON
}
