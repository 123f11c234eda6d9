/*
 * Feeds the home screen's device list from the device manager's UI device list, which it reads
 * only at construction and in updateUi. Each row shows the device's friendly name and either an
 * offline label or an online label joined to its power state. A tap stores the device's DSN as the
 * manager's current device and then opens the controller screen that fits the device's type.
 */
package com.mitenia.accontrol.hisense.activity.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.activity.DeviceControllerDehActivity;
import com.mitenia.accontrol.hisense.activity.DeviceControllerPacActivity;
import com.mitenia.accontrol.hisense.activity.DeviceControllerSacActivity;
import com.mitenia.accontrol.hisense.activity.HomeActivity;
import com.mitenia.accontrol.hisense.common.HisenseDeviceManager;
import com.mitenia.accontrol.hisense.statemachine.HisenseUiDevice;
import com.mitenia.accontrol.hisense.statemachine.IUiDevice;
import com.mitenia.accontrol.hisense.statemachine.PowerEnum;
import com.mitenia.accontrol.hisense.statemachine.pac.HisensePortableAirConditioner;
import com.mitenia.accontrol.hisense.statemachine.sac.HisenseSplitAirConditioner;
import com.mitenia.aylasdk.AylaDevice;

import java.util.List;

/** Home list rows, in getUiDeviceList() order: friendly name and online/power state. */
public class DeviceListAdapter extends BaseAdapter {
    private final HomeActivity activity;
    /**
     * Replaced, not edited, by updateUi; getCount, getItem and getView all index into whatever
     * list was read last.
     */
    private List<IUiDevice> devices;

    public DeviceListAdapter(HomeActivity activity) {
        this.activity = activity;
        devices = HisenseDeviceManager.getInstance().getUiDeviceList();
    }

    public void updateUi() {
        // The list is fetched again before notifyDataSetChanged so the redraw uses the manager's
        // current devices.
        devices = HisenseDeviceManager.getInstance().getUiDeviceList();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the row position, not the device, so a device's id changes when the list
        // order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; the name, the state and the click listener are all set
        // again below, so nothing from its previous device remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.device_list_item, parent, false);
        }
        HisenseUiDevice<?> device = (HisenseUiDevice<?>) devices.get(position);
        ((TextView) convertView.findViewById(R.id.tv_device_name)).setText(device.getAylaDevice().getFriendlyName());
        // Offline rows show only the offline text; otherwise the text joins online and power, e.g.
        // powerStatus ON gives the online string, a comma and the power-on string.
        String state = device.getAylaDevice().getConnectionStatus() == AylaDevice.ConnectionStatus.Offline ? activity.getString(R.string.device_offline)
                : activity.getString(R.string.device_online) + ", " + activity.getString(
                device.powerStatus == PowerEnum.ON ? R.string.power_on : R.string.power_off);
        ((TextView) convertView.findViewById(R.id.tv_device_state)).setText(state);
        final IUiDevice tapped = device;
        // A tap makes the row's device current and opens the controller of its type.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HisenseDeviceManager.getInstance().setCurrentDeviceDsn(tapped.getAylaDevice().getDsn());
                // Split units open the split controller and portable units the portable one; any
                // other device type falls through to the dehumidifier controller.
                activity.startActivity(new Intent(activity, tapped instanceof HisenseSplitAirConditioner ? DeviceControllerSacActivity.class
                        : tapped instanceof HisensePortableAirConditioner ? DeviceControllerPacActivity.class : DeviceControllerDehActivity.class));
            }
        });
        return convertView;
    }
}
