/*
 * Lists the signed-in user's devices through DeviceListAdapter, lets a swipe remove one, and shuts
 * the session down on logout, on a second back press or when the activity is destroyed. onCreate
 * registers for session events, and onStart registers for device-list and device changes. Each
 * onResume restarts a loop that refreshes the list every two seconds for five rounds. While that
 * loop runs (refreshCount above zero), updates pushed through updateUi are ignored; otherwise they
 * are throttled. Removing an owned device unregisters it and reruns the loop with a
 * deleting-device marker set; any other device is removed by deleting the matching received share.
 * Sign-out clears the device and schedule managers, then exits or opens the sign-in screen.
 */
package com.mitenia.accontrol.hisense.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.volley.Response;
import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.activity.adapter.DeviceListAdapter;
import com.mitenia.accontrol.hisense.common.Constants;
import com.mitenia.accontrol.hisense.common.HisenseDeviceManager;
import com.mitenia.accontrol.hisense.common.HisenseSessionManager;
import com.mitenia.accontrol.hisense.common.LogOutListener;
import com.mitenia.accontrol.hisense.controller.schedule.TimeScheduleManager;
import com.mitenia.accontrol.hisense.geofencing.LocationScheduleManager;
import com.mitenia.accontrol.hisense.statemachine.UiListener;
import com.mitenia.accontrol.hisense.util.CommonUtils;
import com.mitenia.accontrol.hisense.util.ToastUtill;
import com.mitenia.accontrol.hisense.view.RefreshListView;
import com.mitenia.accontrol.hisense.view.SwipeMenu;
import com.mitenia.accontrol.hisense.view.SwipeMenuCreator;
import com.mitenia.accontrol.hisense.view.SwipeMenuItem;
import com.mitenia.accontrol.hisense.view.SwipeMenuListView;
import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.AylaSessionManager;
import com.mitenia.aylasdk.AylaShare;
import com.mitenia.aylasdk.auth.AylaAuthorization;
import com.mitenia.aylasdk.auth.CachedAuthProvider;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

/*
 * Main activity of the app, responsible for showing registered devices.
 */
public class HomeActivity extends BaseActivity implements
        View.OnClickListener, HisenseDeviceManager.DeviceListChangedListener,
        UiListener, AylaSessionManager.SessionManagerListener {
    private DeviceListAdapter deviceListAdapter;
    private RefreshListView lst_devices;

    ToastUtill toastUtil = new ToastUtill();
    // Exit on pressing back twice
    private long mExitTime;
    boolean deletingDevivePull = false;

    /**
     * Loop state for resumeFresh: 0 means no refresh loop is running, 1 is set when one starts,
     * and any value above CountMax ends it.
     */
    int refreshCount = 0;
    private final int CountMax = 5;
    /**
     * One builder is reused for every removal prompt; removeDevice overwrites its title, message
     * and buttons each time, so the buttons act on the latest device.
     */
    AlertDialog.Builder removeAlert;
    /**
     * Counts failed shutDown attempts in handleSignOut; it returns to 0 only once the retries are
     * used up.
     */
    private int signOutRetryCount = 0;
    /**
     * Created lazily in resumeFresh, which onResume reaches before any onPause, so onPause can
     * remove callbacks from it without a null check.
     */
    Handler resumeFreshHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is raised before the notification check, so it is set even when this instance
        // hands over to LaunchActivity.
        Constants.HomeActivityonCreate = true;
        boolean fromNotification = getIntent().getBooleanExtra("fromNotification", false);
        // Opened from a notification, this instance only starts LaunchActivity and finishes before
        // any layout or listener is set up; onDestroy reads the same extra so it does not sign
        // out.
        if (fromNotification) {
            Intent i = new Intent(this, LaunchActivity.class);
            startActivity(i);
            this.finish();
            return;
        }

        setContentView(R.layout.activity_home);
        initView();
        // Registered as session listener so that a refreshed authorization reaches
        // authorizationRefreshed and is cached.
        HisenseDeviceManager.getInstance().getSessionManager().addListener(this);
        // The progress dialog stays open until the device manager reports a list change through
        // onDeviceListChanged.
        showProgressDialog("");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // After a state restore, the layout, adapter and swipe menu are rebuilt here and a refresh
        // loop is started.
        super.onRestoreInstanceState(savedInstanceState);
        setContentView(R.layout.activity_home);
        initView();
        showProgressDialog("");
        initDeviceList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent() in onDestroy still reads the extras of the
        // intent that created this instance.
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        initDeviceList();

    }

    /**
     * Starting at 1, the loop posts freshRun five times: the runs raise the count to 2 through 6,
     * each refreshing the list, and the check at 6 > CountMax stops it, so refreshes land at about
     * 2, 4, 6, 8 and 10 seconds.
     */
    private void initDeviceList() {
        refreshCount = 1;
        resumeFresh();
    }


    /**
     * re-fresh Ui every two seconds until CountMax rounds have passed
     */

    private void resumeFresh() {
        if (refreshCount > CountMax) {
            // Back to 0 marks the loop idle, which lets updateUi refresh the list again.
            refreshCount = 0;

            // Removes any freshRun still queued so that no stray round runs after the loop ends.
            resumeFreshHandler.removeCallbacks(freshRun);
            // This is only set after an owner unregister succeeds. The deleting-device marker is
            // kept for the whole loop and then reset to DefaultDeletingDSN.
            if (deletingDevivePull) {
                HisenseDeviceManager.getInstance().setCurrentDeletingDevice(HisenseDeviceManager.DefaultDeletingDSN);
                deletingDevivePull = false;
            }
        } else {
            if (resumeFreshHandler == null)
                resumeFreshHandler = new Handler();
            // Each round is a new post, so the next round is scheduled only after the previous one
            // has run.
            resumeFreshHandler.postDelayed(freshRun, 2 * 1000);
        }
    }

    /**
     * Counts the round before refreshing, so resumeFresh sees the updated count when it decides
     * whether to post again.
     */
    Runnable freshRun = new Runnable() {
        @Override
        public void run() {
            refreshCount++;
            UiFresh();
            resumeFresh();
        }
    };

    private void initView() {
        findViewById(R.id.top_left_button).setOnClickListener(this);
        findViewById(R.id.top_right_button).setOnClickListener(this);
        findViewById(R.id.img_add_device).setOnClickListener(this);

        lst_devices = findViewById(R.id.lst_devices);


        deviceListAdapter = new DeviceListAdapter(this);
        lst_devices.setAdapter(deviceListAdapter);

        // Each row gets the one-item swipe menu from creator, so index 0 is the delete item.
        lst_devices.setMenuCreator(creator);
        lst_devices.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                switch (index) {
                    case 0:
                        // The row position is used as an index into getUiDeviceList(), which
                        // assumes the adapter shows devices in that list's order.
                        removeDevice(HisenseDeviceManager.getInstance()
                                .getUiDeviceList().get(position).getAylaDevice());
                        break;
                }
                return false;
            }
        });


    }


    /**
     * swipe menu with a delete item
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {

            // delete
            SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
            // set item width
            deleteItem.setWidth(CommonUtils.dp2px(90));
            // set item icon
            deleteItem.setIcon(R.drawable.ic_delete);
            // add to menu
            menu.addMenuItem(deleteItem);
        }
    };

    /**
     * Asks for confirmation before removal; owners unregister the device, while other users remove
     * it by deleting the share they received for it.
     */
    public void removeDevice(final AylaDevice device) {
        if (removeAlert == null) {
            removeAlert = new AlertDialog.Builder(this);
        }

        removeAlert.setTitle(getString(R.string.dialog_tips));
        // Not cancelable, so the dialog closes only through one of its two buttons.
        removeAlert.setCancelable(false);
        removeAlert.setMessage(getString(R.string.device_name)
                + device.getFriendlyName() + "\n"
                + getString(R.string.unbind_device));
        removeAlert.setPositiveButton(getString(R.string.btn_remove),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (device.amOwner()) {
                            unRegisterDevice(device);
                        } else {
                            getReceivedSharesAnddeleteSharedDevice(device);
                        }
                    }
                });
        removeAlert.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        removeAlert.create().dismiss();
                    }
                });
        removeAlert.show();
    }

    /**
     * clean devices unRegister
     */
    public void unRegisterDevice(final AylaDevice device) {

        // A null device is ignored silently: no dialog, request or toast.
        if (device != null) {

            showProgressDialog("");
            device.unregister(new Response.Listener<AylaAPIRequest.EmptyResponse>() {

                @Override
                public void onResponse(AylaAPIRequest.EmptyResponse response) {
                    dismissProgressDialog();
                    // The DSN is stored as the device being deleted, then the refresh loop
                    // restarts with deletingDevivePull set so the marker is cleared when the loop
                    // ends.
                    HisenseDeviceManager.getInstance().setCurrentDeletingDevice(device.getDsn());
                    toastUtil.showToast(HomeActivity.this, getString(R.string.unbind_success));
                    deletingDevivePull = true;
                    initDeviceList();
                }
            }, new ErrorListener() {

                @Override
                public void onErrorResponse(AylaError error) {
                    dismissProgressDialog();
                    toastUtil.showToast(HomeActivity.this,
                            getString(R.string.unbind_fail));
                }
            });
        }
    }

    /**
     * Looks up the received share whose resource id equals the device DSN and deletes only the
     * first match; if none matches, the progress dialog is closed and no message is shown.
     */
    private void getReceivedSharesAnddeleteSharedDevice(
            final AylaDevice device) {
        showProgressDialog("");

        HisenseDeviceManager.getInstance().getSessionManager()
                .fetchReceivedShares(new Response.Listener<AylaShare[]>() {

                                         @Override
                                         public void onResponse(AylaShare[] response) {

                                             // Responses that arrive while the inherited pause
                                             // flag is set are ignored, including the dialog
                                             // dismissal.
                                             if (pause) return;
                                             dismissProgressDialog();

                                             for (AylaShare share : response) {
                                                 if (share.getResourceId()
                                                         .equals(device.getDsn())) {
                                                     deleteSharedDevice(share);
                                                     return;
                                                 }
                                             }
                                         }
                                     },
                                         new ErrorListener() {

                                             @Override
                                             public void onErrorResponse(AylaError error) {

                                                 if (pause) return;
                                                 dismissProgressDialog();

                                                 toastUtil.showToast(HomeActivity.this,
                                                         getString(R.string.unbind_fail));
                                             }
                                         });
    }

    /**
     * Deletes a received share by its id; success marks the shared DSN as the deleting device but
     * starts no refresh loop, so the marker stays until onPause resets it.
     */
    private void deleteSharedDevice(final AylaShare mShare) {
        HisenseDeviceManager.getInstance().getSessionManager()
                .deleteShare(
                        mShare.getId(),
                        new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                            @Override
                            public void onResponse(AylaAPIRequest.EmptyResponse response) {

                                if (pause) return;

                                // Repeats the dismissal already done when the share list arrived.
                                dismissProgressDialog();

                                HisenseDeviceManager.getInstance().setCurrentDeletingDevice(mShare.getResourceId());
                                toastUtil.showToast(HomeActivity.this,
                                        getString(R.string.unbind_success));
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError error) {

                                if (pause) return;
                                dismissProgressDialog();
                                toastUtil.showToast(HomeActivity.this,
                                        getString(R.string.unbind_fail));
                            }
                        });
    }


    @Override
    public void onClick(View v) {
        // Top-left opens settings, top-right asks before logging out, and the add button starts
        // device binding with SSID selection.
        switch (v.getId()) {
            case R.id.top_left_button:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.top_right_button:
                backToSignIn();
                break;
            case R.id.img_add_device:
                handleAddDeviceOnClick();
                break;
            default:
                break;
        }
    }

    private void handleAddDeviceOnClick() {
        startActivity(new Intent(this, BindDeviceSelectDeviceSsidActivity.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are added on every start; the device manager gets this activity both as the
        // list-change listener and as the UiListener that drives updateUi.
        HisenseDeviceManager.getInstance().bindDeviceListListener();
        HisenseDeviceManager.getInstance().addDeviceListChangedListener(this);
        HisenseDeviceManager.getInstance().addDevicesChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zeroing refreshCount and removing freshRun stops the loop so it does not run while
        // paused; the next onResume starts a new one.
        refreshCount = 0;
        resumeFreshHandler.removeCallbacks(freshRun);
        // Polling stops and any deleting-device marker is cleared, even one that a running loop
        // would have reset later.
        HisenseDeviceManager.getInstance().allStopPull();
        HisenseDeviceManager.getInstance().setCurrentDeletingDevice(HisenseDeviceManager.DefaultDeletingDSN);
        if (removeAlert != null) {
            removeAlert.create().dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying this activity shuts the session down and exits the app, unless it is only
        // recreated for a configuration change or it handed over to LaunchActivity in onCreate.
        if (!isChangingConfigurations() && !getIntent().getBooleanExtra("fromNotification", false)) {
            handleSignOut(true);
        }
    }

    /**
     * Confirmation dialog for logout; confirming calls handleSignOut(false), which opens the
     * sign-in screen instead of exiting.
     */
    private void backToSignIn() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.notice))
                .setMessage(getString(R.string.sure_to_logout))
                .setPositiveButton(getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Clicks while paused are ignored and leave the dialog open.
                                if (pause) return;

                                dialog.dismiss();
                                handleSignOut(false);
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (pause) return;

                                dialog.dismiss();
                            }
                        }).setCancelable(true).show();
    }

    /**
     * isExit picks what follows a successful shutdown: true exits the app, and false starts
     * SignInActivity with the logout extra.
     */
    public void handleSignOut(final boolean isExit) {
        AylaSessionManager session = MiteNia.sharedInstance()
                .getSessionManager(
                        HisenseSessionManager.getInstance().getSessionName());

        // Without a named session there is nothing to shut down, so this goes straight to sign-in,
        // or only finishes when isExit is true.
        if (session != null) {

            if (!pause) {
                showProgressDialog("");
            }

            // The logging-out flag is raised before the request, and the error path lowers it
            // before each retry.
            LogOutListener.setLoggingOut(true);
            session.shutDown(new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                @Override
                public void onResponse(AylaAPIRequest.EmptyResponse response) {

                    if (!pause) {
                        dismissProgressDialog();
                    }

                    // The device, time schedule and location schedule managers are cleared only
                    // after the session has shut down, and this activity finishes before the next
                    // screen opens.
                    HisenseDeviceManager.getInstance().clear();
                    TimeScheduleManager.getInstance().clear();
                    LocationScheduleManager.getInstance().clear();
                    finish();
                    if (isExit) {
                        exitApp();
                    } else {
                        Intent intent = new Intent(HomeActivity.this,
                                SignInActivity.class);
                        intent.putExtra("logout", true);
                        startActivity(intent);
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(AylaError error) {

                    // When not paused, a failed shutdown resets the flag and calls handleSignOut
                    // again, up to three retries; the count then resets for the next sign-out.
                    // While paused, the failure is dropped and the flag stays raised.
                    if (!pause) {
                        dismissProgressDialog();
                        LogOutListener.setLoggingOut(false);
                        // From a count of 0, failures raise it to 1, 2 and 3 with a retry each
                        // time, so at most four shutDown calls are made before the count resets.
                        if (signOutRetryCount < 3) {
                            ++signOutRetryCount;
                            handleSignOut(isExit);
                        } else {
                            signOutRetryCount = 0;
                        }
                    }
                }
            });
        } else {
            if (!isExit) {
                Intent intent = new Intent(this, SignInActivity.class);
                intent.putExtra("logout", true);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // mExitTime starts at 0, so the first press always shows the toast. Presses at t and
        // t+1500 ms exit, while a press at t+2500 ms shows the toast again.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            toastUtil.showToast(this, getString(R.string.press_back_again_exit_app));
            mExitTime = System.currentTimeMillis();
        } else {
            this.handleSignOut(true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDeviceListChanged() {
        // Closes the dialog shown in onCreate and refreshes at once; handleMessage is called
        // directly, so the refresh runs on the calling thread without passing through the message
        // queue.
        dismissProgressDialog();
        updateUiHandler.handleMessage(null);
    }

    /**
     * Time of the last refresh request seen by updateUi; 0 until the first one.
     */
    private long preReceiveChangePoint = 0;

    /**
     * Direct handleMessage calls and the delayed what-0 message from updateUi both end in UiFresh.
     */
    Handler updateUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UiFresh();
        }

    };

    @Override
    public void updateUi() {
        // Pushed changes are ignored while the refresh loop runs, since that loop refreshes the
        // list itself.
        if (refreshCount == 0) {
            long currentTime = System.currentTimeMillis();

            // changes arriving less than 800 ms apart are shown once 800 ms pass without another
            if (preReceiveChangePoint == 0) {
                preReceiveChangePoint = currentTime;
                updateUiHandler.handleMessage(null);
            } else if (currentTime - preReceiveChangePoint < 800) {
                preReceiveChangePoint = currentTime;
                updateUiHandler.removeMessages(0);
                updateUiHandler.sendEmptyMessageDelayed(0, 800);
            } else {
                preReceiveChangePoint = currentTime;

                updateUiHandler.handleMessage(null);
            }
        }
    }

    private void UiFresh() {
        // Skipped while paused; the adapter is null only if initView has not run.
        if (pause) {
            return;
        }
        if (deviceListAdapter != null) {
            deviceListAdapter.updateUi();

        }

    }

    @Override
    public void sessionClosed(String sessionName, AylaError error) {
    }

    @Override
    public void authorizationRefreshed(String sessionName,
                                       AylaAuthorization authorization) {
        // Each refreshed authorization is stored through CachedAuthProvider, with this activity as
        // the context.
        CachedAuthProvider.cacheAuthorization(this, authorization);
    }

}
