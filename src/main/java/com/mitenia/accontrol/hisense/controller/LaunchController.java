package com.mitenia.accontrol.hisense.controller;

/**
 * Held by LaunchActivity; it has no behaviour of its own.
 */
public class LaunchController {
}
