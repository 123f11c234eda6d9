// Stand-in for the SDK's property: a named Integer value of a unit in the cloud, with its triggers.
package com.mitenia.aylasdk;

import com.android.volley.Response;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * In this stub a property holds only an Integer kept in the in-process AylaCloud unit;
 * createDatapoint writes it there directly, and a fired trigger becomes an entry in
 * AylaCloud.outbox rather than a message from a remote service.
 */
public class AylaProperty {
    private final AylaDevice device;
    private final String name;

    AylaProperty(AylaDevice device, String name) {
        this.device = device;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return device.unit.values.get(name);
    }

    /** Stores the value; a change to non-zero fires the property's triggers; every view's listeners get a PropertyChange. */
    public AylaAPIRequest createDatapoint(final Object value, Map<String, String> metadata,
                                          Response.Listener<AylaDatapoint> listener, ErrorListener errorListener) {
        return AylaCloud.send(new AylaCloud.Call<AylaDatapoint>(listener, errorListener) {
            @Override
            AylaDatapoint call() throws AylaError {
                AylaCloud.Unit u = device.live();
                Integer v = value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(String.valueOf(value));
                Integer old = u.values.put(name, v);
                if (v != 0 && !v.equals(old)) {
                    for (AylaPropertyTrigger t : triggers(u)) {
                        AylaCloud.sendEmail(t.getEmail(), t.getMessage(), t.getMessage() + " (" + name + " = " + v + ")", null);
                    }
                }
                AylaCloud.propertyChanged(u.dsn, name);
                return new AylaDatapoint(v);
            }
        });
    }

    private List<AylaPropertyTrigger> triggers(AylaCloud.Unit u) {
        List<AylaPropertyTrigger> list = u.triggers.get(name);
        if (list == null) {
            list = new ArrayList<>();
            u.triggers.put(name, list);
        }
        return list;
    }

    public AylaAPIRequest fetchTriggers(Response.Listener<AylaPropertyTrigger[]> listener, ErrorListener errorListener) {
        return AylaCloud.send(new AylaCloud.Call<AylaPropertyTrigger[]>(listener, errorListener) {
            @Override
            AylaPropertyTrigger[] call() throws AylaError {
                return triggers(device.live()).toArray(new AylaPropertyTrigger[0]);
            }
        });
    }

    /** One trigger per email address on a property. */
    public AylaAPIRequest createTrigger(final AylaPropertyTrigger trigger, Response.Listener<AylaPropertyTrigger> listener,
                                        ErrorListener errorListener) {
        return AylaCloud.send(new AylaCloud.Call<AylaPropertyTrigger>(listener, errorListener) {
            @Override
            AylaPropertyTrigger call() throws AylaError {
                List<AylaPropertyTrigger> list = triggers(device.live());
                for (AylaPropertyTrigger t : list) {
                    if (t.getEmail().equals(trigger.getEmail())) {
                        throw new AylaError("{\"errors\":{\"email\":[\"has already been taken\"]}}");
                    }
                }
                list.add(trigger);
                return trigger;
            }
        });
    }
}
