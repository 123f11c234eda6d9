/*
 * Base adapter for an expandable list of device options. Subclasses fill it in build by calling
 * group to open a group, then choices, airFlows, toggle or item to add rows to the group opened
 * last. updateUi rebuilds both lists from scratch and appends the Share row to the last group
 * build opened, so build must open at least one group. A tap on a choice row goes through perform,
 * which checks allowed, shows the activity's progress dialog and calls execute with one shared
 * callback. That callback closes the dialog and shows a toast on failure.
 */
package com.mitenia.accontrol.hisense.activity.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.activity.enumeration.AdvancedFunctionsMenuEnum;
import com.mitenia.accontrol.hisense.common.HisenseDeviceManager;
import com.mitenia.accontrol.hisense.geofencing.RemoveGeofencingActivity;
import com.mitenia.accontrol.hisense.statemachine.HisenseUiDevice;
import com.mitenia.accontrol.libwrapper.statemachine.ICommandArgs;
import com.mitenia.accontrol.libwrapper.util.ToastHelper;
import com.mitenia.aylasdk.AylaShare;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shared part of the controllers' option lists: groups of child rows, most of them a choice
 * (an enum constant or an air-flow index) that sends one device command.
 */
public abstract class ControllerListAdapter<D extends HisenseUiDevice<?>> extends BaseExpandableListAdapter {
    /**
     * Indexed by air flow value 0 to 3; airFlows reads it with the current value and with each
     * index below count, so both must stay within 0 to 3.
     */
    private static final int[] AIR_FLOW_LABELS = {R.string.lbl_fixed, R.string.lbl_up_down, R.string.lbl_left_right, R.string.lbl_all};

    /**
     * Used as the context for strings, row inflation and dialogs, and for the progress dialog
     * shown around each command.
     */
    final RemoveGeofencingActivity activity;
    final D device;
    final ToastHelper toastHelper = new ToastHelper();
    /**
     * groups and children run in parallel: entry i of groups is the title over the rows in
     * children.get(i), and group adds to both so their sizes stay equal.
     */
    private final List<String> groups = new ArrayList<String>();
    private final List<List<Item>> children = new ArrayList<List<Item>>();

    /** One child row: its text, whether it is the current setting, and what a tap and a long press do. */
    static class Item implements View.OnClickListener, View.OnLongClickListener {
        String label;
        boolean checked;
        /**
         * click must be set for every row, since onClick runs it without a null check; longClick
         * may be null.
         */
        Runnable click, longClick;

        @Override
        public void onClick(View v) {
            click.run();
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClick != null) {
                longClick.run();
            }
            // Returns true only when a long-press action ran, so without one the press is not
            // consumed and the view's default handling goes on.
            return longClick != null;
        }
    }

    ControllerListAdapter(RemoveGeofencingActivity activity, D device) {
        this.activity = activity;
        this.device = device;
        // build runs from here, before any subclass constructor body, so subclass fields assigned
        // in their own constructors are still unset during the first build.
        updateUi();
    }

    /** Adds the groups from the device's state; the last one is the advanced functions, which gets Share. */
    abstract void build();

    /** Whether the device accepts choice now. */
    abstract boolean allowed(Object choice);

    /** Sends choice to the device. */
    abstract void execute(Object choice, ICommandArgs callback);

    /** Collapses the group through the activity's collapseGroup. */
    abstract void collapse(int group);

    /** The localized name of a constant: the string lbl_ + its lower-case name. */
    public static String label(Context context, Enum<?> constant) {
        // For example, a constant named HEAT looks up the string lbl_heat. getIdentifier returns 0
        // when no such string exists, and getString then throws Resources.NotFoundException.
        // Locale.ROOT keeps the lower-casing independent of the default locale.
        return context.getString(context.getResources().getIdentifier(
                "lbl_" + constant.name().toLowerCase(Locale.ROOT), "string", context.getPackageName()));
    }

    public void updateUi() {
        groups.clear();
        children.clear();
        build();
        // Runs after build so that the Share row lands in the last group build opened.
        share();
        notifyDataSetChanged();
    }

    /** Refreshes the list; the SAC adapter fetches its schedules first. */
    public void getTimeSchedules(boolean showProgress) {
        updateUi();
    }

    void group(int title, String value) {
        // For example, a title with value "All" becomes the title text followed by ": All"; a null
        // value leaves the title alone.
        groups.add(activity.getString(title) + (value == null ? "" : ": " + value));
        children.add(new ArrayList<Item>());
    }

    void item(String label, boolean checked, Runnable click, Runnable longClick) {
        Item item = new Item();
        item.label = label;
        item.checked = checked;
        item.click = click;
        item.longClick = longClick;
        // Adds to the last group opened; calling it before any group exists throws
        // IndexOutOfBoundsException.
        children.get(children.size() - 1).add(item);
    }

    /** A row that sends choice and collapses its group. */
    void choice(String label, boolean checked, final Object choice) {
        // The index is captured now, while this is the last group, so the row later collapses its
        // own group even after more groups are added.
        final int group = groups.size() - 1;
        item(label, checked, new Runnable() {
            @Override
            public void run() {
                perform(choice);
                // Collapses as soon as perform returns, before the command's result arrives; a
                // refused choice also collapses.
                collapse(group);
            }
        }, null);
    }

    /** A group with one choice per constant; current is checked. */
    void choices(int title, Enum<?> current, Enum<?>[] all) {
        group(title, label(activity, current));
        for (Enum<?> constant : all) {
            // Enum constants are compared by identity, so exactly one row is checked when current
            // is among all.
            choice(label(activity, constant), constant == current, constant);
        }
    }

    /** Air flow choices 0 Fixed, 1 Up-down, 2 Left-right, 3 All (the first count of them). */
    void airFlows(int current, int count) {
        // With current 1 and count 2, the title shows Up-down, and only the rows Fixed and Up-down
        // appear, with Up-down checked.
        group(R.string.air_flow, activity.getString(AIR_FLOW_LABELS[current]));
        for (int i = 0; i < count; i++) {
            // The choice is the boxed index i, so execute receives an Integer here and an enum
            // constant from choices.
            choice(activity.getString(AIR_FLOW_LABELS[i]), i == current, i);
        }
    }

    void toggle(AdvancedFunctionsMenuEnum function, boolean on) {
        // The choice carries only the function, not on, so execute must work out the new state
        // itself.
        choice(label(activity, function), on, function);
    }

    void perform(Object choice) {
        // A refused choice only shows a toast: no dialog appears and execute is not called.
        if (!allowed(choice)) {
            toastHelper.showLongMsg(R.string.operation_not_allowed_the_status);
            return;
        }
        // The dialog is closed only by callback, so execute must end in onSuccess or onFail.
        activity.showProgressDialog("");
        execute(choice, callback);
    }

    /**
     * One callback serves every command, so results from overlapping commands are not told apart;
     * each one just closes the dialog.
     */
    private final ICommandArgs callback = new ICommandArgs() {
        @Override
        public void onSuccess() {
            activity.dismissProgressDialog();
        }

        @Override
        public void onFail() {
            activity.dismissProgressDialog();
            toastHelper.showLongMsg(R.string.device_write_ayla_property_failed);
        }
    };

    /** Asks for an e-mail address and shares the device with that user. */
    private void share() {
        final int group = groups.size() - 1;
        // The row is never checked, has no long-press action and bypasses perform and allowed, so
        // sharing is offered in every device state.
        item(label(activity, AdvancedFunctionsMenuEnum.SHARE), false, new Runnable() {
            @Override
            public void run() {
                collapse(group);
                final EditText email = new EditText(activity);
                email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                new AlertDialog.Builder(activity).setTitle(R.string.share_email).setView(email)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The share pairs the trimmed address with the device's DSN; the
                                // address is not checked here, and an empty one is sent as is.
                                AylaShare share = new AylaShare(email.getText().toString().trim(), device.getAylaDevice().getDsn());
                                HisenseDeviceManager.getInstance().getSessionManager().createShare(share, new Response.Listener<AylaShare>() {
                                    @Override
                                    public void onResponse(AylaShare response) {
                                        // Both success and failure only show a toast; the list is
                                        // not rebuilt.
                                        toastHelper.showLongMsg(R.string.share_success);
                                    }
                                }, new ErrorListener() {
                                    @Override
                                    public void onErrorResponse(AylaError error) {
                                        toastHelper.showLongMsg(error.getMessage());
                                    }
                                });
                            }
                        }).show();
            }
        }, null);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions and are not stable, because each updateUi call can replace every row.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses a recycled view when one is given; otherwise it inflates the platform's
        // single-text expandable row.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(activity)
                .inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
        view.setText(groups.get(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(activity)
                .inflate(android.R.layout.simple_list_item_checked, parent, false));
        // Text, check state and both listeners are set on every bind, because a recycled view
        // still holds the previous row's item.
        Item item = children.get(groupPosition).get(childPosition);
        view.setText(item.label);
        view.setChecked(item.checked);
        view.setOnClickListener(item);
        view.setOnLongClickListener(item);
        return view;
    }
}
