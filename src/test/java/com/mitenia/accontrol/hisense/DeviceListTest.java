/*
 * Checks how registered units become UI devices. Each family gets only its own managed property
 * names, and the bound device manager keeps one typed UI device per known unit while skipping
 * unknown models. An unregistered unit leaves the manager's map. Every test starts from ann signed
 * in. Units registered before binding the list listener and units registered after it both end up
 * in the manager.
 */
package com.mitenia.accontrol.hisense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Response;
import com.mitenia.accontrol.hisense.common.HisenseDeviceManager;
import com.mitenia.accontrol.hisense.statemachine.DeviceTypeEnum;
import com.mitenia.accontrol.hisense.statemachine.IUiDevice;
import com.mitenia.accontrol.hisense.statemachine.deh.DehPropertyKeys;
import com.mitenia.accontrol.hisense.statemachine.deh.HisenseDehumidifier;
import com.mitenia.accontrol.hisense.statemachine.pac.HisensePortableAirConditioner;
import com.mitenia.accontrol.hisense.statemachine.pac.PacPropertyKeys;
import com.mitenia.accontrol.hisense.statemachine.sac.HisenseSplitAirConditioner;
import com.mitenia.accontrol.hisense.statemachine.sac.SacPropertyKeys;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaPropertyTrigger;
import com.mitenia.aylasdk.AylaUnitsInRange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    HisenseDeviceManager manager = HisenseDeviceManager.getInstance();

    @Before
    public void signIn() {
        Cloud.annSignedIn();
    }

    @Test
    public void applicationCreatesSdkThatGivesEachFamilyItsPropertyNames() {
        // Confirms Robolectric runs the app's own Application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AcControlApplication);
        String[][] families = {SacPropertyKeys.ManagedPropertyNames, PacPropertyKeys.ManagedPropertyNames,
                DehPropertyKeys.ManagedPropertyNames};
        String[] units = {Cloud.SAC, Cloud.PAC, Cloud.DEH};
        Set<String> all = new HashSet<>();
        for (String[] names : families) all.addAll(Arrays.asList(names));
        for (int i = 0; i < units.length; i++) {
            AylaDevice device = Cloud.register(units[i]);
            Set<String> own = new HashSet<>(Arrays.asList(families[i]));
            // Over the union of all three families' names, a unit must have a property exactly
            // when the name is in its own family's list. A name shared by two families is
            // therefore expected on both.
            for (String name : all) {
                assertEquals(units[i] + " " + name, own.contains(name), device.getProperty(name) != null);
            }
        }
    }

    @Test
    public void boundManagerHoldsOneUiDevicePerUnitWithTriggerAndSkipsUnknownModels() {
        Cloud.register(Cloud.SAC);
        Cloud.register(Cloud.PAC);
        manager.bindDeviceListListener();
        Cloud.idle();
        // Temporarily swaps the first entry of the static units-in-range table so one registration
        // is an unrecognised model. The finally restores it, so later tests see the original table
        // even if registration throws.
        String[] saved = AylaUnitsInRange.UNITS[0];
        AylaUnitsInRange.UNITS[0] = new String[]{"AC-ODD", "AC000W000000099", "Smart-99", "Odd unit"};
        try {
            Cloud.register("AC-ODD");
        } finally {
            AylaUnitsInRange.UNITS[0] = saved;
        }
        Cloud.register(Cloud.DEH);

        // Three known units give three UI devices; the odd model is skipped, so its DSN lookup
        // returns null.
        assertEquals(3, manager.getUiDeviceList().size());
        assertNull(manager.getUiDevice("AC000W000000099"));
        IUiDevice sac = manager.getUiDevice("AC000W000000001");
        assertTrue(sac instanceof HisenseSplitAirConditioner);
        assertEquals(DeviceTypeEnum.SACColdHeatFourSleep, sac.getDeviceType());
        assertTrue(manager.getUiDevice("AC000W000000002") instanceof HisensePortableAirConditioner);
        assertEquals(DeviceTypeEnum.PACColdHeat, manager.getUiDevice("AC000W000000002").getDeviceType());
        assertTrue(manager.getUiDevice("AC000W000000003") instanceof HisenseDehumidifier);
        assertEquals(DeviceTypeEnum.DEHHasElectricHeatHasAutoFan, manager.getUiDevice("AC000W000000003").getDeviceType());

        // A one-element holder lets the anonymous listener hand the fetched triggers back to the
        // test.
        final AylaPropertyTrigger[][] triggers = new AylaPropertyTrigger[1][];
        sac.getAylaDevice().getProperty("f_e_push").fetchTriggers(new Response.Listener<AylaPropertyTrigger[]>() {
            @Override
            public void onResponse(AylaPropertyTrigger[] response) {
                triggers[0] = response;
            }
        }, null);
        Cloud.idle();
        // The split unit's f_e_push property must carry exactly one trigger, addressed to the
        // signed-in user.
        assertEquals(1, triggers[0].length);
        assertEquals("ann@example.com", triggers[0][0].getEmail());
    }

    @Test
    public void unregisteredUnitLeavesTheList() {
        AylaDevice device = Cloud.register(Cloud.SAC);
        manager.bindDeviceListListener();
        Cloud.idle();
        assertNotNull(manager.getUiDevice(device.getDsn()));
        // Unregistering with null callbacks, then idling, must remove the DSN from the manager's
        // map.
        device.unregister(null, null);
        Cloud.idle();
        assertFalse(manager.getUiDevices().containsKey(device.getDsn()));
    }
}
