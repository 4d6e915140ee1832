/*
 * Runs a settings screen whose choices live in the vunam library's shared preferences: the average
 * unit under "km_liter", the slide show under "slide", the language under "language" and
 * "code_language", and a display id. onCreate binds the views, sets their state from stored
 * values, installs listeners, labels them from Common.getTextLanguage and calls getLanguage last.
 * getLanguage fills hashMap from language name to code. A spinner choice looks up its code and
 * picks a texts URL, and getText stores the downloaded texts under "text_language". The display id
 * is stored locally and sent as query parameters by saveDisplayId.
 */
package com.brimefen.shell.app;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.brimefen.shell.R;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.common.Constants;
import com.vunam.mylibrary.utils.Android;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptionActivity extends AppCompatActivity {
    Button buttonLanguage;
    Button buttonDisplayId;
    Button buttonUpdateData;
    Button buttonOk;
    Button buttonAverage;
    TextView textViewVersionCode;
    TextView textViewVersionName;
    Spinner language;
    Switch switchSlide;
    RadioButton radioButtonKm;
    RadioButton radioButtonLit;
    RadioGroup radioGroup;
    TextView textViewSlide;
    private TextView textViewTitle;
    EditText editTextDisplayId;
    /**
     * Maps each language name shown in the spinner to its code. It is filled by getLanguage's
     * updateGUI and read by the spinner's item-selected listener.
     */
    HashMap<String, String> hashMap = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);
        Common.getInstance(getApplicationContext()).setCurrentActivity(this);
        Common.getInstance(getApplicationContext()).initNavigationDrawer();

        // typeUser decides below whether the display-id controls are offered.
        String typeUser = Common.getTypeUser();

        textViewVersionCode = findViewById(R.id.versionCode);
        textViewVersionName = findViewById(R.id.versionName);
        textViewTitle = findViewById(R.id.title);
        language = findViewById(R.id.language);
        buttonLanguage = findViewById(R.id.buttonLanguage);
        buttonAverage = findViewById(R.id.buttonaverage);
        buttonDisplayId = findViewById(R.id.buttonDisplayId);
        buttonUpdateData = findViewById(R.id.buttonUpdateData);
        buttonOk = findViewById(R.id.buttonYes);
        editTextDisplayId = findViewById(R.id.editTextDisplayId);
        radioButtonKm = findViewById(R.id.radioButtonKm);
        radioButtonLit = findViewById(R.id.radioButtonLit);

        // An empty stored "km_liter" value checks the liter button and any other value checks km.
        // The radio listener below writes back exactly these two forms: "" for liters and "1" for
        // km.
        if (Android.MySharedPreferences.getInstance(OptionActivity.this).getSharedPreferences("km_liter").equals("")) {
            radioButtonLit.setChecked(true);
        } else radioButtonKm.setChecked(true);
        // For any non-empty user type the display-id button, field and OK button are hidden, so
        // only users without a type can edit the display id here.
        if (!typeUser.equals(null) && !typeUser.equals("")) {
            buttonDisplayId.setVisibility(View.GONE);
            buttonOk.setVisibility(View.GONE);
            editTextDisplayId.setVisibility(View.GONE);
        }

        radioGroup = findViewById(R.id.groupRadio);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The group's checked id is read rather than the i parameter, and any check other
                // than the liter button stores "1". A missing "save_success_average" text only
                // skips the toast; the preference is already written.
                if (radioGroup.getCheckedRadioButtonId() == R.id.radioButtonLit) {
                    Android.MySharedPreferences.getInstance(OptionActivity.this).putSharedPreferences("km_liter", "");
                } else
                    Android.MySharedPreferences.getInstance(OptionActivity.this).putSharedPreferences("km_liter", "1");
                try {
                    Toast.makeText(OptionActivity.this, Common.getTextLanguage().getString("save_success_average"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        textViewSlide = findViewById(R.id.textViewSlide);
        switchSlide = findViewById(R.id.switchSlide);
        // Uses the same convention as "km_liter": an empty "slide" value means the switch is on,
        // and the listener stores "" when it is turned on and "1" when it is turned off.
        if (Android.MySharedPreferences.getInstance(OptionActivity.this).getSharedPreferences("slide").equals("")) {
            switchSlide.setChecked(true);
        } else switchSlide.setChecked(false);
        switchSlide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    Android.MySharedPreferences.getInstance(OptionActivity.this).putSharedPreferences("slide", "");
                } else
                    Android.MySharedPreferences.getInstance(OptionActivity.this).putSharedPreferences("slide", "1");
            }
        });
        buttonLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideShowLanguage();
            }
        });
        buttonUpdateData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.getInstance(OptionActivity.this).updateData(null, false);
            }
        });

        buttonAverage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideShowAverage();
            }
        });

        buttonDisplayId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideShowDisplayId();
            }
        });
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are read at click time, so they reflect whatever was last saved
                // under "extension" and "id".
                String extension = Android.MySharedPreferences.getInstance(OptionActivity.this).getSharedPreferences("extension");
                String id = Android.MySharedPreferences.getInstance(OptionActivity.this).getSharedPreferences("id");
                String displayId = editTextDisplayId.getText().toString();

                // If "extension" is not JSON or has no "workshop" key, this stays empty.
                String workshopId = "";
                try {
                    workshopId = new JSONObject(extension).getString("workshop");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The progress dialog opened here is closed in saveDisplayId's updateGUI.
                Common.getInstance(OptionActivity.this).showProgessDialog();
                // The display id is stored before the request is made, so it stays saved locally
                // whatever the server replies.
                Android.MySharedPreferences.getInstance(OptionActivity.this).putSharedPreferences("display_id", displayId);
                // Only the display id is URL-encoded, so "A B" becomes "A%20B". id and workshopId
                // are appended as stored, and workshopId may be empty.
                String infor = Constants.orginalUrl + "index.php?display_id=" + Uri.encode(displayId) + "&user_id=" + id + "&workshop_id=" + workshopId;
                saveDisplayId(infor);
            }
        });
        language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen name is saved and then turned into its code through hashMap, which
                // getLanguage filled from the same list the spinner shows.
                String selectedLanguage = language.getSelectedItem().toString();
                Android.MySharedPreferences.getInstance(OptionActivity.this).putSharedPreferences("language", selectedLanguage);
                String codeLanguage = hashMap.get(selectedLanguage);
                Android.MySharedPreferences.getInstance(OptionActivity.this).putSharedPreferences("code_language", codeLanguage);
                // This dialog is closed in getText's updateGUI.
                Common.getInstance(OptionActivity.this).showProgessDialog();
                // The codes "en", "it" and "ro" each have their own texts URL. Any other code,
                // such as "de" or "fr", falls to Constants.urlGermany.
                switch (codeLanguage) {
                    case "en":
                        getText(Constants.urlEnglish);
                        break;
                    case "it":
                        getText("https://languages.example/cms/languages_it.php");
                        break;
                    case "ro":
                        getText("https://languages.example/cms/languages_ro.php");
                        break;
                    default:
                        getText(Constants.urlGermany);
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The outer try covers the text lookups. The first missing key throws, leaving that label
        // and every later one with its layout text. A missing package, caught by the inner try,
        // only skips the version label.
        try {
            try {
                // Flags of 0 ask PackageManager for the basic package info, which includes
                // versionName.
                PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
                String version = "V " + packageInfo.versionName;
                int verCode = packageInfo.versionCode;
                textViewVersionName.setText(version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            buttonLanguage.setText(Common.getTextLanguage().getString("conf_language"));
            buttonDisplayId.setText(Common.getTextLanguage().getString("config_btn_displayid"));
            buttonUpdateData.setText(Common.getTextLanguage().getString("config_btn_update_data"));
            editTextDisplayId.setHint(Common.getTextLanguage().getString("config_btn_displayid"));
            buttonOk.setText(Common.getTextLanguage().getString("OK"));
            buttonAverage.setText(Common.getTextLanguage().getString("config_average_vehicle"));
            radioButtonLit.setText(Common.getTextLanguage().getString("average_vehicle_liter_100km"));
            radioButtonKm.setText(Common.getTextLanguage().getString("average_vehicle_km_liter"));
            textViewSlide.setText(Common.getTextLanguage().getString("slide_show"));
            textViewTitle.setText(Common.getTextLanguage().getString("settings"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called after all listeners are set, so the spinner listener is already in place when the
        // list and the stored selection arrive.
        getLanguage();
    }

    /**
     * Any state other than VISIBLE, INVISIBLE included, counts as hidden and is shown. A visible
     * spinner is taken out of the layout with GONE.
     */
    public void hideShowLanguage() {
        if (language.getVisibility() != View.VISIBLE) {
            language.setVisibility(View.VISIBLE);
        } else {
            language.setVisibility(View.GONE);
        }
    }

    /**
     * radioButtonKm alone decides the state, and both buttons and their group are then shown or
     * hidden together.
     */
    public void hideShowAverage() {
        if (radioButtonKm.getVisibility() != View.VISIBLE) {
            radioButtonKm.setVisibility(View.VISIBLE);
            radioButtonLit.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.VISIBLE);
        } else {
            radioButtonKm.setVisibility(View.GONE);
            radioButtonLit.setVisibility(View.GONE);
            radioGroup.setVisibility(View.GONE);
        }
    }

    /**
     * On opening, the field is refilled from "display_id" in the stored "extension" JSON,
     * replacing any typed text; if that JSON or key is missing, the field keeps its current text.
     * Closing hides the field and the OK button without saving.
     */
    public void hideShowDisplayId() {
        if (editTextDisplayId.getVisibility() != View.VISIBLE) {
            String extension = Android.MySharedPreferences.getInstance(OptionActivity.this).getSharedPreferences("extension");
            try {
                JSONObject jsonObject = new JSONObject(extension);
                editTextDisplayId.setText(jsonObject.getString("display_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            editTextDisplayId.setVisibility(View.VISIBLE);
            buttonOk.setVisibility(View.VISIBLE);
        } else {
            editTextDisplayId.setVisibility(View.GONE);
            buttonOk.setVisibility(View.GONE);
        }
    }

    public void getLanguage() {
        new Common.AzureSql() {

            @Override
            public Object getBackground() {
                // The response is read as a JSON array whose objects updateGUI reads "name" and
                // "code" from. A JSONException makes the result null.
                Common.LibraryNetwork libraryNetwork = new Common.LibraryNetwork(OptionActivity.this, Constants.urlCountlanguage);
                try {
                    return libraryNetwork.getResponseArray(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void updateGUI(Object object) {
                // A failed or unreadable list leaves the spinner empty.
                if (object == null) {
                    return;
                }
                JSONArray jsonArray = (JSONArray) object;
                // arrName has one slot per element, in array order:
                // [{"name":"English","code":"en"}] gives ["English"] and maps "English" to "en".
                // An element lacking "name" leaves its slot null, one lacking "code" gets no map
                // entry, and a repeated name keeps the later code.
                String[] arrName = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        arrName[i] = jsonArray.getJSONObject(i).getString("name");
                        hashMap.put(arrName[i], jsonArray.getJSONObject(i).getString("code"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Android.addDataSpinnerLanguage(getApplicationContext(), language, arrName, OptionActivity.this.getResources().getColor(R.color.White), R.layout.simple_item_spinner);
                // The stored "language" name picks the position, and ArrayAdapter.getPosition
                // returns -1 when that name is absent. Setting a selection can fire the
                // item-selected listener, which stores the language again and reloads its texts.
                int pos = ((ArrayAdapter<String>) language.getAdapter()).getPosition(Android.MySharedPreferences.getInstance(OptionActivity.this).getSharedPreferences("language"));
                language.setSelection(pos);
            }
        }.execute();
    }

    /**
     * Downloads the texts object from url, and getBackground returns null on a JSONException.
     * updateGUI closes the progress dialog the spinner listener opened in both cases.
     */
    public void getText(final String url) {
        new Common.AzureSql() {
            @Override
            public Object getBackground() {
                Common.LibraryNetwork libraryNetwork = new Common.LibraryNetwork(OptionActivity.this, url);
                try {
                    return libraryNetwork.getResponse(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void updateGUI(Object object) {
                JSONObject jsonObject = (JSONObject) object;
                Common.getInstance(OptionActivity.this).hideProgessDialog();
                // A failed download keeps the stored texts.
                if (jsonObject != null) {
                    Android.MySharedPreferences.getInstance(OptionActivity.this).putSharedPreferences("text_language", jsonObject.toString());
                }
            }
        }.execute();
    }

    /**
     * Sends the display-id query built by the OK handler. updateGUI closes the progress dialog
     * that handler opened.
     */
    public void saveDisplayId(final String url) {
        new Common.AzureSql() {
            @Override
            public Object getBackground() {
                Common.LibraryNetwork libraryNetwork = new Common.LibraryNetwork(OptionActivity.this, url);
                try {
                    return libraryNetwork.getResponse(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void updateGUI(Object object) {
                JSONObject jsonObject = (JSONObject) object;
                Common.getInstance(OptionActivity.this).hideProgessDialog();
            }
        }.execute();
    }
}
