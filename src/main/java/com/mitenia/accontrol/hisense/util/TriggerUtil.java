package com.mitenia.accontrol.hisense.util;

import com.android.volley.Response;
import com.mitenia.aylasdk.AylaProperty;
import com.mitenia.aylasdk.AylaPropertyTrigger;

/**
 * Sets the device notification: a trigger on the property (f_e_push) that emails the user.
 */
public class TriggerUtil {

    /**
     * Creates the trigger only when the property has none for this address yet.
     */
    public void setTrigger(final AylaProperty property, final String deviceName, final String email) {
        property.fetchTriggers(new Response.Listener<AylaPropertyTrigger[]>() {
            @Override
            public void onResponse(AylaPropertyTrigger[] triggers) {
                for (AylaPropertyTrigger trigger : triggers) {
                    if (email.equals(trigger.getEmail())) {
                        return;
                    }
                }
                property.createTrigger(new AylaPropertyTrigger(email, deviceName + " needs attention"), null, null);
            }
        }, null);
    }
}
