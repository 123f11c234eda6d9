/*
 * Lets the user choose the app language among English, French and Spanish and applies it after
 * confirmation. iniData preselects the stored choice in a single-choice list, a tap only changes
 * the inherited currentLanguage, and the top-right button asks for confirmation. Confirming writes
 * appLanguage through the inherited editor1 and applies it with changeAppLanguage. It then calls
 * setTrigger for every UI device and, after a 4000 ms wait behind a progress dialog, starts
 * HomeActivity.
 */
package com.mitenia.accontrol.hisense.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.common.HisenseDeviceManager;
import com.mitenia.accontrol.hisense.statemachine.IUiDevice;
import com.mitenia.accontrol.hisense.util.ToastUtill;

import java.util.ArrayList;
import java.util.List;

public class LanguageActivity extends BaseActivity {
    private Button top_right_button;
    private TextView title_text;
    private ImageView top_left_button;
    private ListView lv_language;
    /**
     * Values stored as appLanguage; languageListinView holds the label shown for each at the same
     * index, so both lists must keep the same order and length.
     */
    private List<String> languageList;
    private ArrayAdapter<String> adapter;
    List<String> languageListinView;
    ToastUtill toastUtil = new ToastUtill();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        // Views must be looked up before iniData fills the list and setlistener attaches the
        // handlers.
        findview();
        iniData();
        setlistener();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    private void iniData() {
        languageList = new ArrayList<String>();
        languageList.add("English");
        languageList.add("French");
        languageList.add("Spanish");

        languageListinView = new ArrayList<String>();
        languageListinView.add("English");
        languageListinView.add("Français");
        languageListinView.add("Español");
        adapter = new ArrayAdapter<String>(LanguageActivity.this, android.R.layout.simple_list_item_single_choice, languageListinView);
        lv_language.setAdapter(adapter);
        lv_language.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Example: a stored value of French gives index 1, so the Français row is checked.
        int index = languageList.indexOf(currentLanguage);
        // A stored value not in the list falls back to the first entry, which is written back and
        // becomes currentLanguage.
        if (index == -1) {
            currentLanguage = languageList.get(0);
            editor1.putString("appLanguage", languageList.get(0));
            // The fallback is written back so that a later read of appLanguage finds a listed
            // value.
            editor1.commit();
            lv_language.setItemChecked(0, true);

        } else
            lv_language.setItemChecked(index, true);
    }

    private void setlistener() {

        top_left_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_language.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A tap only records the choice and shows its label as a toast; nothing is saved
                // until the confirm button is pressed.
                currentLanguage = languageList.get(position);
                String chooseRemind = languageListinView.get(position);
                toastUtil.showToast(LanguageActivity.this, chooseRemind);

            }
        });


        top_right_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LanguageActivity.this);
                builder.setTitle(getString(R.string.title_change_language));
                builder.setMessage(getString(R.string.message_change_language));
                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor1.putString("appLanguage", currentLanguage);
                        editor1.commit();
                        changeAppLanguage(currentLanguage);

                        showProgressDialog("");
                        //refresh data
                        HisenseDeviceManager hisenseDeviceManager = HisenseDeviceManager.getInstance();

                        List<IUiDevice> uiDevices = hisenseDeviceManager.getUiDeviceList();
                        for (IUiDevice uiDevice : uiDevices) {

                            HisenseDeviceManager.getInstance().setTrigger(uiDevice);
                        }

                        // 2 * 2000 gives a 4000 ms delay before HomeActivity starts; this activity
                        // is not finished, so it stays on the back stack.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();

                                Intent i = new Intent(LanguageActivity.this, HomeActivity.class);
                                startActivity(i);
                            }
                        }, 2 * 2000);


                    }
                });

                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            }
        });
    }


    private void findview() {
        // The field types require these ids to be an ImageView, a Button and a TextView in
        // activity_language.
        top_left_button = findViewById(R.id.top_left_button);
        // The top-left button is made visible here and finishes the activity when clicked.
        top_left_button.setVisibility(View.VISIBLE);
        top_right_button = findViewById(R.id.top_right_button);

        title_text = findViewById(R.id.title_text);
        title_text.setText(R.string.language);
        lv_language = findViewById(R.id.lv_language);
    }
}
