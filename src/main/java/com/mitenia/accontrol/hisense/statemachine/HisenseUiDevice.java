package com.mitenia.accontrol.hisense.statemachine;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.mitenia.accontrol.hisense.common.HisenseDeviceSimpleFactory;
import com.mitenia.accontrol.hisense.util.TemperatureUnit;
import com.mitenia.accontrol.hisense.util.TemperatureUtil;
import com.mitenia.accontrol.libwrapper.statemachine.ICommandArgs;
import com.mitenia.aylasdk.AylaDatapoint;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaProperty;
import com.mitenia.aylasdk.change.Change;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Shared part of the three unit classes: reads the SDK device's properties, writes datapoints,
 * polls and tells UI listeners. Temperatures are kept in Fahrenheit, as in the cloud; every
 * property is an Integer and 0 is its default (power off, first mode, feature off).
 */
public abstract class HisenseUiDevice<S extends Enum<S>> implements IUiDevice, AylaDevice.DeviceChangeListener {
    public static final String POWER = "t_power", WORK_MODE = "t_work_mode", TEMPERATURE = "t_temp",
            FAN_SPEED = "t_fan_speed", ENV_TEMPERATURE = "f_temp_in", FAULT = "f_fault";
    private static final int POLL_MILLIS = 5000;

    public PowerEnum powerStatus = PowerEnum.OFF;
    public boolean lanModeEnabled;
    /** Target and room temperature in Fahrenheit. */
    public int temperature, environmentTemperature;
    public final ErrorRecorder errorRecorder = new ErrorRecorder();

    protected final AylaDevice aylaDevice;
    private final DeviceTypeEnum deviceType;
    private final TemperatureUnit unit;
    private final int minF, maxF;
    private final Set<UiListener> uiListeners = new CopyOnWriteArraySet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean polling;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            refresh();
            handler.postDelayed(this, POLL_MILLIS);
        }
    };

    /** min and max are in unit, which is also the unit shown. */
    protected HisenseUiDevice(TemperatureUnit unit, int min, int max, AylaDevice aylaDevice) {
        this.unit = unit;
        this.minF = TemperatureUtil.convertTemperature(TemperatureUnit.Fahrenheit, unit, min);
        this.maxF = TemperatureUtil.convertTemperature(TemperatureUnit.Fahrenheit, unit, max);
        this.aylaDevice = aylaDevice;
        this.deviceType = HisenseDeviceSimpleFactory.getDeviceType(aylaDevice);
    }

    public abstract S getState();

    /** Writes the scene's settings (a value of the family's CombinedProperty). */
    public abstract void setMultiValue(ICommandArgs callback, int combined);

    public abstract boolean canSetTemperature();

    /** Reads the family's own properties. */
    protected abstract void readProperties();

    @Override
    public DeviceTypeEnum getDeviceType() {
        return deviceType;
    }

    @Override
    public AylaDevice getAylaDevice() {
        return aylaDevice;
    }

    /** Reads every property of the SDK device into the fields. */
    public void sync() {
        lanModeEnabled = aylaDevice.isLanModeActive();
        powerStatus = pick(PowerEnum.values(), value(POWER));
        temperature = Math.max(minF, Math.min(maxF, value(TEMPERATURE)));
        environmentTemperature = value(ENV_TEMPERATURE);
        errorRecorder.record(value(FAULT));
        readProperties();
    }

    protected int value(String name) {
        AylaProperty property = aylaDevice.getProperty(name);
        Object v = property == null ? null : property.getValue();
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    /** The constant of index v, or the first one when v is out of range. */
    public static <E> E pick(E[] all, int v) {
        return v >= 0 && v < all.length ? all[v] : all[0];
    }

    protected static int bit(boolean on) {
        return on ? 1 : 0;
    }

    protected boolean isOnline() {
        return aylaDevice.getConnectionStatus() != AylaDevice.ConnectionStatus.Offline;
    }

    /** Online, on and without faults. */
    protected boolean isOperable() {
        return isOnline() && powerStatus == PowerEnum.ON && !hasFatalWarnings();
    }

    public boolean hasFatalWarnings() {
        return errorRecorder.hasFatalErrors();
    }

    public boolean hasHeatFunction() {
        switch (deviceType) {
            case SACColdHeatOneSleep:
            case SACColdHeatFourSleep:
            case PACColdHeat:
            case DEHHasElectricHeatNoAutoFan:
            case DEHHasElectricHeatHasAutoFan:
                return true;
            default:
                return false;
        }
    }

    public boolean canSetPowerOn() {
        return isOnline() && powerStatus == PowerEnum.OFF;
    }

    public boolean canSetPowerOff() {
        return isOnline() && powerStatus == PowerEnum.ON;
    }

    /** The unit resumes in its stored work mode, which lastState names. */
    public void setPowerOn(ICommandArgs callback, S lastState) {
        send(callback, POWER, 1);
    }

    public void setPowerOff(ICommandArgs callback) {
        send(callback, POWER, 0);
    }

    public boolean canSetMultiValue() {
        return isOperable();
    }

    public TemperatureUnit getCurrentTemperatureUnit() {
        return unit;
    }

    public String getUnitString() {
        return unit == TemperatureUnit.Celsius ? "°C" : "°F";
    }

    public int getCurrentTemperature() {
        return getCurrentTemperature(unit);
    }

    /** The target temperature in the unit asked. */
    public int getCurrentTemperature(TemperatureUnit inUnit) {
        return TemperatureUtil.convertTemperature(inUnit, TemperatureUnit.Fahrenheit, temperature);
    }

    public String getTemperatureString() {
        return getTemperatureString(getCurrentTemperature());
    }

    /** value is in the shown unit. */
    public String getTemperatureString(int value) {
        return TemperatureUtil.getTempeartureString(unit, value);
    }

    public String getEnvironmentTemperatureString() {
        return getTemperatureString(TemperatureUtil.convertTemperature(unit, TemperatureUnit.Fahrenheit, environmentTemperature));
    }

    public boolean isValidTemperatureValue(TemperatureUnit inUnit, int value) {
        int f = TemperatureUtil.convertTemperature(TemperatureUnit.Fahrenheit, inUnit, value);
        return f >= minF && f <= maxF;
    }

    public boolean canIncreaseTemperature() {
        return canSetTemperature() && temperature < maxF;
    }

    public boolean canDecreaseTemperature() {
        return canSetTemperature() && temperature > minF;
    }

    public void setTemperature(ICommandArgs callback, TemperatureUnit inUnit, int value) {
        send(callback, TEMPERATURE, TemperatureUtil.convertTemperature(TemperatureUnit.Fahrenheit, inUnit, value));
    }

    /** A scene's temperature when it is in range, else the current target. */
    protected int sceneTemperature(int fahrenheit) {
        return fahrenheit >= minF && fahrenheit <= maxF ? fahrenheit : temperature;
    }

    /** Re-reads the SDK device every few seconds and on each of its changes, telling the UI listeners. */
    public void startPoll() {
        if (!polling) {
            polling = true;
            aylaDevice.addListener(this);
            handler.postDelayed(poll, POLL_MILLIS);
        }
    }

    public void stopPull() {
        polling = false;
        aylaDevice.removeListener(this);
        handler.removeCallbacks(poll);
    }

    @Override
    public void deviceChanged(AylaDevice device, Change change) {
        refresh();
    }

    public void addUiListner(UiListener listener) {
        uiListeners.add(listener);
    }

    public void removeUiListener(UiListener listener) {
        uiListeners.remove(listener);
    }

    private void refresh() {
        sync();
        for (UiListener listener : uiListeners) {
            listener.updateUi();
        }
    }

    /**
     * Writes datapoints one after the other: nameValues holds property name, Integer value, ...
     * Then re-reads the device, tells the UI listeners and answers callback.
     */
    protected void send(ICommandArgs callback, Object... nameValues) {
        send(callback, 0, nameValues);
    }

    private void send(final ICommandArgs callback, final int index, final Object[] nameValues) {
        if (index >= nameValues.length) {
            done(callback, true);
            return;
        }
        AylaProperty property = aylaDevice.getProperty((String) nameValues[index]);
        if (property == null) {
            done(callback, false);
            return;
        }
        property.createDatapoint(nameValues[index + 1], null, new Response.Listener<AylaDatapoint>() {
            @Override
            public void onResponse(AylaDatapoint datapoint) {
                send(callback, index + 2, nameValues);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(AylaError error) {
                done(callback, false);
            }
        });
    }

    private void done(ICommandArgs callback, boolean success) {
        refresh();
        if (callback != null) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFail();
            }
        }
    }
}
