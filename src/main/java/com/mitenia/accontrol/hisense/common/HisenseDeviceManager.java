/*
 * Keeps one app-wide map from device DSN to UI device wrapper, built from the Ayla SDK device
 * manager's device list. Once registered as a DeviceManagerListener, it fills the map when the SDK
 * reports that init is complete. After that it applies the removals and additions from each list
 * change, then calls every registered DeviceListChangedListener. Each device that is added gets a
 * push trigger on its "f_e_push" property and the current UiListener; a removed device stops
 * polling and loses that listener. Reading the device list also starts polling on each wrapper,
 * and allStopPull stops polling on all of them.
 */
package com.mitenia.accontrol.hisense.common;

import android.text.TextUtils;

import com.mitenia.accontrol.hisense.statemachine.HisenseUiDevice;
import com.mitenia.accontrol.hisense.statemachine.IUiDevice;
import com.mitenia.accontrol.hisense.statemachine.UiListener;
import com.mitenia.accontrol.hisense.statemachine.deh.HisenseDehumidifier;
import com.mitenia.accontrol.hisense.statemachine.pac.HisensePortableAirConditioner;
import com.mitenia.accontrol.hisense.statemachine.sac.HisenseSplitAirConditioner;
import com.mitenia.accontrol.hisense.util.TriggerUtil;
import com.mitenia.accontrol.libwrapper.util.SharedPrefsHelper;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaDeviceManager;
import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.AylaProperty;
import com.mitenia.aylasdk.AylaSessionManager;
import com.mitenia.aylasdk.change.ListChange;
import com.mitenia.aylasdk.error.AylaError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HisenseDeviceManager implements AylaDeviceManager.DeviceManagerListener {

    /**
     * Marker meaning no deletion is in progress: it is the four-letter string "null", not a null
     * reference, so the equals call in getUiDeviceList stays valid.
     */
    public static final String DefaultDeletingDSN = "null";

    /**
     * DSN of the device being deleted; getUiDeviceList leaves this device out. It must not be set
     * to null, because getUiDeviceList calls equals on it.
     */
    private String currentDeletingDevice = DefaultDeletingDSN;

    public void setCurrentDeletingDevice(String currentDeletingDevice) {
        this.currentDeletingDevice = currentDeletingDevice;
    }

    private static HisenseDeviceManager mInstance;
    /**
     * Created on the first call; the constructor is private, so this is the only way to get a
     * manager.
     */
    public static HisenseDeviceManager getInstance(){
        if (mInstance == null){
            mInstance = new HisenseDeviceManager();
        }
        return mInstance;
    }

    /**
     * Keyed by DSN; calling addDevice again for the same DSN replaces the older wrapper.
     */
    private Map<String,IUiDevice> uiDevices = new HashMap<>();
    private String currentDeviceDsn = "";

    private HisenseDeviceManager() {}

    /**
     * Resets the device map, the selected DSN and the list listeners. It leaves the UiListener,
     * the deleting DSN and the init flag as they are.
     */
    public void clear(){
        uiDevices = new HashMap<>();
        currentDeviceDsn = "";
        deviceListChangedListeners = new ArrayList<>();
    }

    public String getCurrentDeviceDsn() {
        return currentDeviceDsn;
    }

    public void setCurrentDeviceDsn(String currentDeviceDsn) {
        this.currentDeviceDsn = currentDeviceDsn;
    }

    /**
     * Returns the live map rather than a copy, so changes a caller makes show up in the manager.
     */
    public Map<String, IUiDevice> getUiDevices() {
        return uiDevices;
    }

    public void setUiDevices(Map<String, IUiDevice> uiDevices) {
        this.uiDevices = uiDevices;
    }

    public IUiDevice getUiDevice(String dsn){
        return uiDevices.get(dsn);
    }

    /**
     * Builds a fresh list each call, skipping null entries and the device being deleted. As a side
     * effect it calls startPoll on every returned split, portable or dehumidifier wrapper, so each
     * call polls again. Any other IUiDevice type is returned without polling.
     */
    public List<IUiDevice> getUiDeviceList(){
        List<IUiDevice> uiDeviceList = new ArrayList<IUiDevice>();
        if (uiDevices == null || uiDevices.values() == null){
            return uiDeviceList;
        }
        for ( IUiDevice uiDevice : uiDevices.values()){
            if (uiDevice == null || (currentDeletingDevice.equals(uiDevice.getAylaDevice().getDsn()))){
                continue;
            }
            if (uiDevice instanceof HisenseDehumidifier) {
                HisenseDehumidifier dehumidifier = (HisenseDehumidifier) uiDevice;
                dehumidifier.startPoll();
            }else if (uiDevice instanceof HisensePortableAirConditioner ) {
                HisensePortableAirConditioner portableAirConditioner = (HisensePortableAirConditioner) uiDevice;
                portableAirConditioner.startPoll();
            }else if (uiDevice instanceof HisenseSplitAirConditioner){
                HisenseSplitAirConditioner airConditioner = (HisenseSplitAirConditioner) uiDevice;
                airConditioner.startPoll();
            }
            uiDeviceList.add(uiDevice);
        }
        return uiDeviceList;
    }

    /**
     * Unlike getUiDeviceList, this also reaches the device being deleted, so every wrapper of the
     * three known types stops polling.
     */
    public void allStopPull(){
        if (uiDevices == null || uiDevices.values() == null){
            return;
        }
        for ( IUiDevice uiDevice : uiDevices.values()){

                if (uiDevice == null){
                    continue;
                }
                if (uiDevice instanceof HisenseDehumidifier) {
                    HisenseDehumidifier dehumidifier = (HisenseDehumidifier) uiDevice;
                    dehumidifier.stopPull();
                }else if (uiDevice instanceof HisensePortableAirConditioner ) {
                    HisensePortableAirConditioner portableAirConditioner = (HisensePortableAirConditioner) uiDevice;
                    portableAirConditioner.stopPull();
                }else if (uiDevice instanceof HisenseSplitAirConditioner){
                    HisenseSplitAirConditioner airConditioner = (HisenseSplitAirConditioner) uiDevice;
                    airConditioner.stopPull();
                }
        }
    }

    /**
     * Returns null when no DSN is selected, or when the selected DSN is no longer in the map, for
     * example after the device was removed.
     */
    public IUiDevice getCurrentUiDevice(){
        if (TextUtils.isEmpty(currentDeviceDsn) || !getUiDevices().keySet().contains(currentDeviceDsn))
            return null;
        return getUiDevices().get(currentDeviceDsn);
    }

    /**
     * Goes through getUiDeviceList, so it also starts polling and leaves out the device being
     * deleted. For example, with devices A, B and C and B selected, it returns two maps, for A and
     * C, each holding "dsn" and "name" keys.
     */
    public List<HashMap<String, String>> getDeviceNamesExcludeCurrent(){
        List<IUiDevice> devices = getUiDeviceList();
        List<HashMap<String, String>> deviceNames = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < devices.size(); i++){
            if (currentDeviceDsn != null && currentDeviceDsn.equals(devices.get(i).getAylaDevice().getDsn()))
                continue;
            HashMap<String, String> oneDevice = new HashMap<String, String>();
            oneDevice.put("dsn", devices.get(i).getAylaDevice().getDsn());
            oneDevice.put("name", devices.get(i).getAylaDevice().getFriendlyName());
            deviceNames.add(oneDevice);
        }
        return deviceNames;
    }

    public void addDevices(List<AylaDevice> aylaDevices){
        // A null or empty list does nothing.
        if (aylaDevices == null || aylaDevices.size()<=0){
            return;
        }
        for (AylaDevice aylaDevice : aylaDevices){
            addDevice(aylaDevice);
        }
    }

    /**
     * The factory throws IllegalArgumentException for an OEM model it does not know, and
     * setTrigger throws for a type it does not know. The catch prints the error and skips that
     * device, so one bad device does not stop the addDevices loop. The trigger is set before the
     * wrapper is stored, so a device whose trigger fails is never put in the map.
     */
    public void addDevice(AylaDevice aylaDevice){
        try {
            IUiDevice uiDevice = HisenseDeviceSimpleFactory.fromAylaDevice(aylaDevice);
            if (uiDevice != null) {
                setTrigger(uiDevice);
                uiDevices.put(aylaDevice.getDsn(), uiDevice);
                // The listener is attached only if addDevicesChangedListener ran earlier; devices
                // already in the map do not get a listener that is registered later.
                if (uiListener != null) {
                    if (uiDevice instanceof HisenseSplitAirConditioner) {
                        ((HisenseSplitAirConditioner)uiDevice).addUiListner(uiListener);
                    } else if (uiDevice instanceof HisensePortableAirConditioner) {
                        ((HisensePortableAirConditioner)uiDevice).addUiListner(uiListener);
                    } else {
                        ((HisenseDehumidifier)uiDevice).addUiListner(uiListener);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * All three device kinds read the same property name, and any other type throws
     * IllegalStateException. The email comes from the "username" entry of the "aylaLoginPrefs"
     * preferences and is empty if that entry is absent. A null device is ignored.
     */
    public void setTrigger(IUiDevice updatedDevice) {
        if (updatedDevice != null) {
            AylaProperty aylaProperty;
            if(updatedDevice instanceof HisenseSplitAirConditioner) {
                aylaProperty = updatedDevice.getAylaDevice().getProperty("f_e_push");
            }else if (updatedDevice instanceof HisensePortableAirConditioner) {
                aylaProperty = updatedDevice.getAylaDevice().getProperty("f_e_push");
            }else if (updatedDevice instanceof HisenseDehumidifier) {
                aylaProperty = updatedDevice.getAylaDevice().getProperty("f_e_push");
            }else {
                throw new IllegalStateException();
            }
            String deviceName = updatedDevice.getAylaDevice().getFriendlyName();
            String email = new SharedPrefsHelper("aylaLoginPrefs").getString("username","");
            new TriggerUtil().setTrigger(aylaProperty,deviceName,email);
        }
    }


    //device manager
    private boolean hasInitComplete = false;

    /**
     * Sets the flag first, so list changes that arrive after this point are applied. It then adds
     * every device the SDK holds and notifies the listeners, even when the list is null.
     */
    @Override
    public void deviceManagerInitComplete(Map<String, AylaError> map) {
        hasInitComplete = true;
        List<AylaDevice> devices = getDeviceManager().getDevices();
        if (devices != null) {
            addDevices(devices);
        }
        notifyDeviceListChanged();
    }

    @Override
    public void deviceManagerInitFailure(AylaError aylaError, AylaDeviceManager.DeviceManagerState deviceManagerState) {

    }

    @Override
    public void deviceListChanged(ListChange listChange) {
        // Changes that arrive before init completes are dropped, because the full list is loaded
        // at init.
        if (!hasInitComplete || listChange == null) {
            return;
        }
        // Removals run before additions, so a DSN that is both removed and added ends up with a
        // fresh wrapper.
        Set<String> removedDsns = listChange.getRemovedIdentifiers();
        removeDevices(new ArrayList<>(removedDsns));
        List<AylaDevice> addedDevices = listChange.getAddedItems();
        addDevices(addedDevices);

        notifyDeviceListChanged();
    }

    /**
     * DSNs that are not in the map are ignored. A removed device stops polling and loses the UI
     * listener.
     */
    public void removeDevices(List<String> removedDeviceDsns){
        // Each removed wrapper is cast to HisenseUiDevice before it stops polling and detaches the
        // current UiListener.
        for (String dsn : removedDeviceDsns){
            if (uiDevices.containsKey(dsn)){
                HisenseUiDevice<?> removed = (HisenseUiDevice<?>) uiDevices.remove(dsn);
                removed.stopPull();
                removed.removeUiListener(uiListener);
            }
        }
    }

    @Override
    public void deviceManagerError(AylaError aylaError) {

    }

    @Override
    public void deviceManagerStateChanged(AylaDeviceManager.DeviceManagerState oldState, AylaDeviceManager.DeviceManagerState newState) {

    }

    /**
     * Called after each init or list change has been applied to the map.
     */
    public interface DeviceListChangedListener{
        void onDeviceListChanged();
    }

    private List<DeviceListChangedListener> deviceListChangedListeners = new ArrayList<>();
    public void addDeviceListChangedListener(DeviceListChangedListener dlcl){
        // Registering the same listener twice has no effect.
        if (!deviceListChangedListeners.contains(dlcl)){
            deviceListChangedListeners.add(dlcl);
        }
    }

    public void removeDeviceListChangedListener(DeviceListChangedListener dlcl){
        if (deviceListChangedListeners.contains(dlcl)){
            deviceListChangedListeners.remove(dlcl);
        }
    }

    /**
     * Calls the listeners in the order they were registered, on the thread that delivered the SDK
     * callback.
     */
    private void notifyDeviceListChanged(){
        for (DeviceListChangedListener listener : deviceListChangedListeners){
            listener.onDeviceListChanged();
        }
    }

    /**
     * Only one UiListener is held, and a later call replaces it. It is attached only to devices
     * that are added after it is set.
     */
    private UiListener uiListener;
    public void addDevicesChangedListener(UiListener listener) {
        uiListener = listener;
    }

    /**
     * Detaches the listener only from devices that getUiDeviceList returns, so this also starts
     * polling and skips the device being deleted. The stored uiListener field is not cleared, so
     * devices added later still receive it.
     */
    public void removeDeviceChangedListener(UiListener listener) {
        List<IUiDevice> devices = getUiDeviceList();
        for (IUiDevice device : devices) {
            if (device instanceof HisenseSplitAirConditioner) {
                ((HisenseSplitAirConditioner)device).removeUiListener(listener);
            } else if (device instanceof HisensePortableAirConditioner) {
                ((HisensePortableAirConditioner)device).removeUiListener(listener);
            } else if (device instanceof HisenseDehumidifier) {
                ((HisenseDehumidifier)device).removeUiListener(listener);
            }
        }
    }

    /**
     * Registers with the SDK device manager for the current session; if there is no session,
     * nothing happens.
     */
    public void bindDeviceListListener(){
        AylaDeviceManager deviceManager = getDeviceManager();
        if (deviceManager != null){
            deviceManager.addListener(this);
        }
    }

    public void unbindDeviceListeners(){
        AylaDeviceManager dm = getDeviceManager();
        if ( dm != null) {
            dm.removeListener(this);
            // The flag is reset only when a device manager was found, so after a rebind, list
            // changes are ignored until init completes again.
            hasInitComplete = false;
        }
    }

    /**
     * Looks up the session by the name held in HisenseSessionManager; returns null when that
     * session does not exist.
     */
    public AylaDeviceManager getDeviceManager() {
        AylaSessionManager sm = MiteNia.sharedInstance().
                getSessionManager(HisenseSessionManager.getInstance().getSessionName());
        if (sm == null) return null;
        return sm.getDeviceManager();
    }

    public AylaSessionManager getSessionManager() {
        AylaSessionManager sm = MiteNia.sharedInstance().
                getSessionManager(HisenseSessionManager.getInstance().getSessionName());
        if (sm == null) return null;
        return sm;
    }

}
