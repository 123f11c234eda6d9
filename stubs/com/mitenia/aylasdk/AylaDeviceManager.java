// Stand-in for the SDK's device manager: one session's device list, its listeners, and unit registration.
package com.mitenia.aylasdk;

import com.android.volley.Response;
import com.mitenia.aylasdk.change.ListChange;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike a device manager that loads its list from a remote service, this stub copies the device
 * list from the in-process AylaCloud maps in its constructor and leaves the Ready state only when
 * its session is closed.
 */
public class AylaDeviceManager {

    public enum DeviceManagerState { Ready, Shutdown }

    public interface DeviceManagerListener {
        void deviceManagerInitComplete(Map<String, AylaError> errors);

        void deviceManagerInitFailure(AylaError error, DeviceManagerState failureState);

        void deviceListChanged(ListChange change);

        void deviceManagerError(AylaError error);

        void deviceManagerStateChanged(DeviceManagerState oldState, DeviceManagerState newState);
    }

    private final String email;
    DeviceManagerState state = DeviceManagerState.Ready;
    final Map<String, AylaDevice> devices = new LinkedHashMap<>();
    private final List<DeviceManagerListener> listeners = new ArrayList<>();

    /** Fetches the user's devices (owned and shared with them). */
    AylaDeviceManager(String email) {
        this.email = email;
        for (AylaCloud.Unit u : AylaCloud.units.values()) {
            if (AylaCloud.sees(u, email)) devices.put(u.dsn, new AylaDevice(u, email));
        }
    }

    public DeviceManagerState getState() {
        return state;
    }

    public List<AylaDevice> getDevices() {
        return new ArrayList<>(devices.values());
    }

    /** A listener added while Ready is told deviceManagerInitComplete (empty error map) on the main looper. */
    public void addListener(final DeviceManagerListener l) {
        if (!listeners.contains(l)) listeners.add(l);
        if (state == DeviceManagerState.Ready) {
            AylaCloud.post(new Runnable() {
                @Override
                public void run() {
                    if (listeners.contains(l)) l.deviceManagerInitComplete(new HashMap<String, AylaError>());
                }
            });
        }
    }

    public void removeListener(DeviceManagerListener l) {
        listeners.remove(l);
    }

    void changed(ListChange change) {
        for (DeviceManagerListener l : new ArrayList<>(listeners)) {
            l.deviceListChanged(change);
        }
    }

    /** Registers the unit in range (AylaUnitsInRange) with this DSN to the user, who owns it then. */
    public AylaAPIRequest registerDevice(final String dsn, Response.Listener<AylaDevice> listener, ErrorListener errorListener) {
        return AylaCloud.send(new AylaCloud.Call<AylaDevice>(listener, errorListener) {
            @Override
            AylaDevice call() throws AylaError {
                String[] row = AylaUnitsInRange.find(dsn);
                if (row == null) {
                    throw new AylaError("Device not found.");
                }
                if (AylaCloud.units.containsKey(row[1])) {
                    throw new AylaError("Device is already registered.");
                }
                AylaCloud.Unit u = new AylaCloud.Unit(row, email);
                AylaCloud.units.put(u.dsn, u);
                AylaCloud.added(u, email);
                AylaDevice d = devices.get(u.dsn);
                return d != null ? d : new AylaDevice(u, email);
            }
        });
    }
}
