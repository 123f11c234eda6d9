package com.mitenia.accontrol.libwrapper.app;

/**
 * App-wide configuration values.
 */
public class BaseConfig {
    /** Email template id sent with a sign-up. */
    public static final String SIGNUP_EMAIL_TEMPLATE = "ac_signup_confirmation";
}
