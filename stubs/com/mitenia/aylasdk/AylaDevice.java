// Stand-in for the SDK's device: one user's view of a registered unit in the in-process cloud.
package com.mitenia.aylasdk;

import com.android.volley.Response;
import com.mitenia.aylasdk.change.Change;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

import java.util.ArrayList;
import java.util.List;

public class AylaDevice {

    public enum ConnectionStatus { Online, Offline }

    public interface DeviceChangeListener {
        void deviceChanged(AylaDevice device, Change change);
    }

    final AylaCloud.Unit unit;
    private final String viewer;
    private final List<DeviceChangeListener> listeners = new ArrayList<>();

    AylaDevice(AylaCloud.Unit unit, String viewer) {
        this.unit = unit;
        this.viewer = viewer;
    }

    /** The unit, if it is still registered and seen by this user. */
    AylaCloud.Unit live() throws AylaError {
        if (AylaCloud.units.get(unit.dsn) != unit || !AylaCloud.sees(unit, viewer)) {
            throw new AylaError("Device not found.");
        }
        return unit;
    }

    public String getDsn() {
        return unit.dsn;
    }

    public String getOemModel() {
        return unit.model;
    }

    public String getFriendlyName() {
        return unit.name;
    }

    public boolean amOwner() {
        return unit.owner.equals(viewer);
    }

    public ConnectionStatus getConnectionStatus() {
        return unit.online ? ConnectionStatus.Online : ConnectionStatus.Offline;
    }

    /** No local network link here: every call goes through the cloud. */
    public boolean isLanModeActive() {
        return false;
    }

    /** Null when the device has no property of that name. */
    public AylaProperty getProperty(String name) {
        return unit.values.containsKey(name) ? new AylaProperty(this, name) : null;
    }

    public void addListener(DeviceChangeListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void removeListener(DeviceChangeListener l) {
        listeners.remove(l);
    }

    void changed(Change change) {
        for (DeviceChangeListener l : new ArrayList<>(listeners)) {
            l.deviceChanged(this, change);
        }
    }

    /** Owner only: the unit leaves the cloud, its shares are deleted and every list that held it is told. */
    public AylaAPIRequest unregister(Response.Listener<AylaAPIRequest.EmptyResponse> listener, ErrorListener errorListener) {
        return AylaCloud.send(new AylaCloud.Call<AylaAPIRequest.EmptyResponse>(listener, errorListener) {
            @Override
            AylaAPIRequest.EmptyResponse call() throws AylaError {
                if (!amOwner()) {
                    throw new AylaError("Only the owner can unregister a device.");
                }
                AylaCloud.unregister(live());
                return new AylaAPIRequest.EmptyResponse();
            }
        });
    }

    /** All schedule slots of the device (copies). */
    public AylaAPIRequest fetchSchedules(Response.Listener<AylaSchedule[]> listener, ErrorListener errorListener) {
        return AylaCloud.send(new AylaCloud.Call<AylaSchedule[]>(listener, errorListener) {
            @Override
            AylaSchedule[] call() throws AylaError {
                AylaSchedule[] slots = live().schedules;
                AylaSchedule[] copies = new AylaSchedule[slots.length];
                for (int i = 0; i < slots.length; i++) copies[i] = new AylaSchedule(slots[i]);
                return copies;
            }
        });
    }

    /** Stores the schedule in the slot of the same name. */
    public AylaAPIRequest updateSchedule(final AylaSchedule schedule, Response.Listener<AylaSchedule> listener,
                                         ErrorListener errorListener) {
        return AylaCloud.send(new AylaCloud.Call<AylaSchedule>(listener, errorListener) {
            @Override
            AylaSchedule call() throws AylaError {
                AylaSchedule[] slots = live().schedules;
                for (int i = 0; i < slots.length; i++) {
                    if (slots[i].getName().equals(schedule.getName())) {
                        slots[i] = new AylaSchedule(schedule);
                        return new AylaSchedule(schedule);
                    }
                }
                throw new AylaError("Schedule not found.");
            }
        });
    }
}
