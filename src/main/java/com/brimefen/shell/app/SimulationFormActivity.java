/*
 * Collects a fleet simulation form (vehicle count, description, registration month and year,
 * yearly mileage, average consumption, fuel type, old and new lubricant), validates it, computes
 * CO2 and fuel savings, and hands the results in a Bundle to SimulationSubmitOilActivity. onCreate
 * fills the spinners from Common maps and localized texts. The calculate button runs
 * checkValidate, then checkOil, then the two savings calls. A non-empty user type from
 * Common.getTypeUser switches the lubricant dropdowns to alternate maps and hides the fuel
 * spinner. As the OilView, gotoNext resets the form and later opens CongratulationOilActivity.
 */
package com.brimefen.shell.app;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brimefen.shell.R;
import com.brimefen.shell.View.OilView;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.common.Constants;
import com.brimefen.shell.presenter.oil.ImplementOil;
import com.vunam.mylibrary.utils.Android;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;

public class SimulationFormActivity extends AppCompatActivity implements OilView {
    private Spinner spinnerInitialLubricant;
    private Spinner spinnerNewLubricant;
    private Button buttonCalculation;
    private Spinner spinnerFuelType;
    private EditText editTextTotalMile;
    private EditText editTextAverage;
    private TextView textViewError;
    private TextView textViewTitle;
    private TextView textViewLogout;
    private TextView textViewBack;
    /**
     * A Spinner, not a text field, despite its name. Its selected item is parsed with
     * Integer.parseInt as the registration month. The same holds for editTextRegisterYear, which
     * gives the registration year.
     */
    private Spinner editTextRegisterMonth;
    private Spinner editTextRegisterYear;
    private EditText editTextNumberVehicle;
    private EditText editTextDescriptionVehicle;
    private EditText editTextPrivateNote;
    private TextView textViewPrivateNote;
    private ImageView imgBack;
    private ImageView imgLogout;
    private ImageView imageViewSuccess;
    private CheckBox checkBoxUnknow;
    private Button buttonKm;
    private Button buttonAverage;
    private CheckBox checkBoxOneByOne;
    /**
     * Root layout watched by the global layout listener in onCreate to detect the soft keyboard.
     * constraintLayoutBackLogout is the bar that listener hides and shows.
     */
    ConstraintLayout constraintLayout;
    ConstraintLayout constraintLayoutBackLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulation_form);

        // The activity is registered on the Common singleton before the navigation drawer is
        // initialised from it.
        Common.getInstance(getApplicationContext())
                .setCurrentActivity(SimulationFormActivity.this);
        Common.getInstance(getApplicationContext()).initNavigationDrawer();
        // Read once for the setup below. An empty value means the default lubricant maps and a
        // visible fuel type spinner. Any other value selects the alternate maps and hides the fuel
        // spinner.
        final String typeUser = Common.getTypeUser();
        // showing the keyboard hides back and logout
        constraintLayout = findViewById(R.id.relativeLayout);
        constraintLayoutBackLogout = findViewById(R.id.constraintLayout);
        // Runs on every layout pass of the root, so the back/logout bar follows the keyboard state
        // continuously, not only on focus changes.
        constraintLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                constraintLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = constraintLayout.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;
        
                // Example: with a root height of 2000 px and r.bottom at 1200, keypadHeight is
                // 800, which is above 300 (0.15 × 2000), so the bar is hidden. With r.bottom at
                // 1900, only a 100 px button bar is below the frame, so the bar stays visible.
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    constraintLayoutBackLogout.setVisibility(View.INVISIBLE);
                } else {
                    constraintLayoutBackLogout.setVisibility(View.VISIBLE);
                }
            }
        });
        textViewBack = findViewById(R.id.textView11);
        textViewLogout = findViewById(R.id.textView12);
        textViewPrivateNote = findViewById(R.id.title_note);

        // add values spinner
        spinnerFuelType = findViewById(R.id.fluel_type);
        Android.addDataSpinner1(getApplicationContext(), spinnerFuelType, Common.getArrayFuel(), getResources().getColor(R.color.check_box_spinner), R.layout.simple_item_spinner);
        // Hiding the spinner does not clear it. Its selected item is still passed to C02Savings
        // and stored as type_fuel in the Bundle. checkValidate skips the fuel check for these
        // users.
        if(!typeUser.equals(null) && !typeUser.equals("")){
            spinnerFuelType.setVisibility(View.GONE);
        }

        spinnerInitialLubricant = findViewById(R.id.initial_lubricant);
        // getArrayDropdown(0) includes the localized "initial_lubricant" label as a placeholder
        // entry, and the selection below is found by matching that label text.
        Android.addDataSpinner1(getApplicationContext(), spinnerInitialLubricant, getArrayDropdown(0), getResources().getColor(R.color.check_box_spinner), R.layout.simple_item_spinner);
        ArrayAdapter arrayAdapterInitial = (ArrayAdapter)spinnerInitialLubricant.getAdapter();
        int position = 0;
        try {
            // If the language key is missing, the JSONException is only logged and position stays
            // 0, so the first entry is selected.
            position = arrayAdapterInitial.getPosition(Common.getTextLanguage().getString("initial_lubricant"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        spinnerInitialLubricant.setSelection(position);

        spinnerNewLubricant = findViewById(R.id.new_lubricant);
        Android.addDataSpinner1(getApplicationContext(), spinnerNewLubricant, getArrayDropdown(1), getResources().getColor(R.color.check_box_spinner), R.layout.simple_item_spinner);
        ArrayAdapter arrayAdapterNew = (ArrayAdapter)spinnerNewLubricant.getAdapter();
        try {
            // position is reused from the initial spinner. If this lookup throws, the new spinner
            // gets the same index that was used above.
            position = arrayAdapterNew.getPosition(Common.getTextLanguage().getString("new_lubricant"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        spinnerNewLubricant.setSelection(position);
        editTextRegisterMonth = findViewById(R.id.register_month);
        Android.addDataSpinner1(getApplicationContext(), editTextRegisterMonth, Common.getArrayMonth(), getResources().getColor(R.color.check_box_spinner), R.layout.simple_item_spinner);
        // Registration month defaults to the current month and registration year to the previous
        // calendar year, so an untouched form describes roughly one year of use.
        prefillMonth(editTextRegisterMonth);

        editTextRegisterYear = findViewById(R.id.register_year);
        Android.addDataSpinner1(getApplicationContext(), editTextRegisterYear, Common.getArrayYear(), getResources().getColor(R.color.check_box_spinner), R.layout.simple_item_spinner);
        prefillYear(editTextRegisterYear);

        editTextTotalMile = findViewById(R.id.total_mileage);
        editTextAverage = findViewById(R.id.average);
        editTextNumberVehicle = findViewById(R.id.editTextNumberVehicle);
        editTextDescriptionVehicle = findViewById(R.id.editTextDescriptionvehicle);

        textViewError = findViewById(R.id.error);
        textViewTitle = findViewById(R.id.title);
        imageViewSuccess = findViewById(R.id.success);

        checkBoxUnknow = findViewById(R.id.check_unknow);
        // Toggling the box replaces the whole adapter of the initial lubricant spinner. Checked
        // uses the "unknown" list, unchecked rebuilds the normal list with its placeholder. Any
        // earlier choice is lost either way.
        checkBoxUnknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String typeUser = Common.getTypeUser();
                if(checkBoxUnknow.isChecked()){
                    Android.addDataSpinner1(getApplicationContext(), spinnerInitialLubricant, getUnknowDropdown(), getResources().getColor(R.color.check_box_spinner), R.layout.simple_item_spinner);
                    ArrayAdapter arrayAdapterInitial = (ArrayAdapter)spinnerInitialLubricant.getAdapter();
                    // Selection uses the app resource string, while checkValidate rejects an
                    // initial lubricant equal to the JSON "unknown_old_lubricant" text. If the two
                    // texts match, the user still has to pick a real entry.
                    int position = arrayAdapterInitial.getPosition(getResources().getString(R.string.unknown_old_lubricant));
                    spinnerInitialLubricant.setSelection(position);
                }else{
                    Android.addDataSpinner1(getApplicationContext(), spinnerInitialLubricant, getArrayDropdown(0), getResources().getColor(R.color.check_box_spinner), R.layout.simple_item_spinner);
                    ArrayAdapter arrayAdapterInitial = (ArrayAdapter)spinnerInitialLubricant.getAdapter();
                    // optString returns an empty string for a missing key instead of throwing, so
                    // this branch cannot fail on the language lookup.
                    int position = arrayAdapterInitial.getPosition(Common.getTextLanguage().optString("initial_lubricant"));
                    spinnerInitialLubricant.setSelection(position);
                }

            }
        });

        checkBoxOneByOne = findViewById(R.id.checkBox_one_by_one);
        // The presenter receives this activity both as context and as its OilView. No reference to
        // it is kept in this class.
        new ImplementOil(this, this);
        buttonKm = findViewById(R.id.button_total_mileage);
        buttonAverage = findViewById(R.id.button_average);
        buttonCalculation = findViewById(R.id.submit_calculate);
        buttonCalculation.setTypeface(Typeface.createFromAsset(getAssets(),"shellbold.otf"));
        buttonCalculation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs first so that every Integer.parseInt below sees text that passed
                // Common.isNumeric. checkOil then rejects a new lubricant rated lower than the old
                // one.
                if(checkValidate()){
                    if(checkOil(spinnerInitialLubricant.getSelectedItem().toString(), spinnerNewLubricant.getSelectedItem().toString())) {
                        int year;
                        try {
                             // The current year and month mark the end of the period. The
                             // registration year and month chosen in the spinners mark its start.
                             year = Calendar.getInstance().get(Calendar.YEAR);
                        } catch (Exception e) {
                            textViewError.setText(e.getMessage());
                            return;
                        }
                        int month = 0;
                        try {
                            Date date = new Date();
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(date);
                            // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12, which
                            // matches the numeric month strings in the spinners.
                            month = cal.get(Calendar.MONTH) + 1;
                        } catch (Exception e) {
                            textViewError.setText(e.getMessage());
                            return;
                        }
                        float average = 0;
                        try {
                            // getAverage already catches its own parse errors and returns 0 after
                            // writing the message, so a bad value usually arrives here as 0 rather
                            // than as an exception.
                            average = getAverage(editTextAverage.getText().toString());
                        } catch (Exception e) {
                            textViewError.setText(e.getMessage());
                            return;
                        }

                        float kg = 0;
                        try {
                            // Argument order is: registration year, registration month, current
                            // year, current month, mileage, average, fuel type, new lubricant, old
                            // lubricant. fuelSavings below takes the same list without the fuel
                            // type.
                            kg = Common.AzureSql.C02Savings(Integer.parseInt(editTextRegisterYear.getSelectedItem().toString()), Integer.parseInt(editTextRegisterMonth.getSelectedItem().toString()), year, month, Integer.parseInt(editTextTotalMile.getText().toString()), average, spinnerFuelType.getSelectedItem().toString(), spinnerNewLubricant.getSelectedItem().toString(), spinnerInitialLubricant.getSelectedItem().toString());

                        } catch (Exception e) {
                            textViewError.setText(e.getMessage());
                            return;
                        }

                        float l = 0;
                        try {
                            l = Common.AzureSql.fuelSavings(Integer.parseInt(editTextRegisterYear.getSelectedItem().toString()), Integer.parseInt(editTextRegisterMonth.getSelectedItem().toString()), year, month, Integer.parseInt(editTextTotalMile.getText().toString()), average, spinnerNewLubricant.getSelectedItem().toString(), spinnerInitialLubricant.getSelectedItem().toString());
                        } catch (Exception e) {
                            textViewError.setText(e.getMessage());
                            return;
                        }
                        String kgText = "", lText = "";
                        try {
                            // Both results are per vehicle and are scaled by the vehicle count
                            // before rounding. For example, kg = 12.5 with 4 vehicles gives 50.0
                            // to getValueRoundFromFloat. A count too large for an int throws here,
                            // and its message is shown.
                            kgText = Common.getValueRoundFromFloat(kg*Integer.valueOf(editTextNumberVehicle.getText().toString()));
                            lText = Common.getValueRoundFromFloat(l*Integer.valueOf(editTextNumberVehicle.getText().toString()));

                        } catch (Exception e) {
                            textViewError.setText(e.getMessage());
                            return;
                        }
                        // These key names, spelled as they are here (totalMiel, privaceNote), are
                        // what the next activity receives. The private note is always sent as an
                        // empty string from this form.
                        Bundle data = new Bundle();
                        data.putString("co2", kgText);
                        data.putString("fuel", lText);
                        data.putString("description", editTextDescriptionVehicle.getText().toString());
                        data.putInt("numberVehicle", Integer.parseInt(editTextNumberVehicle.getText().toString()));
                        data.putInt("year", Integer.parseInt(editTextRegisterYear.getSelectedItem().toString()));
                        data.putInt("month", Integer.parseInt(editTextRegisterMonth.getSelectedItem().toString()));
                        data.putInt("totalMiel", Integer.parseInt(editTextTotalMile.getText().toString()));
                        data.putString("privaceNote", "");
                        data.putFloat("average", average);
                        data.putString("type_fuel", spinnerFuelType.getSelectedItem().toString());
                        data.putString("old_lubricant", spinnerInitialLubricant.getSelectedItem().toString());
                        data.putString("new_lubricant", spinnerNewLubricant.getSelectedItem().toString());
                        Android.startActivity(SimulationFormActivity.this, SimulationSubmitOilActivity.class, data);

                    } else {
                        // Reached when checkOil returns false, meaning the new lubricant's value
                        // is below the old one's.
                        try {
                            textViewError.setText(Common.getTextLanguage().getString("error_value_oil"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        imgLogout = findViewById(R.id.imgLogout);
        imgLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout blanks the stored "token_me" value and starts MainActivity. This activity
                // is not finished here.
                Android.MySharedPreferences.getInstance(SimulationFormActivity.this).putSharedPreferences("token_me", "");
                Android.startActivity(SimulationFormActivity.this, MainActivity.class, new Bundle());
            }
        });

        // All labels share one try block, so a single missing language key stops every label after
        // it from being set.
        try {
            editTextTotalMile.setHint(Common.getTextLanguage().getString("mileage_per_year"));
            editTextNumberVehicle.setHint(Common.getTextLanguage().getString("number_of_vehicles"));
            editTextDescriptionVehicle.setHint(Common.getTextLanguage().getString("vehicle_description"));
            textViewTitle.setText(Common.getTextLanguage().getString("Simulate your fleet"));
            // An empty "km_liter" preference means liters per 100 km. The km button below treats
            // only "1" as km per liter, so any other non-empty value gets the km/liter hint but
            // the liter unit label.
            if(Android.MySharedPreferences.getInstance(this).getSharedPreferences("km_liter").equals("")){
                editTextAverage.setHint(Common.getTextLanguage().getString("config_average_vehicle") + " " +  Common.getTextLanguage().getString("average_vehicle_liter_100km"));
            }else{
                editTextAverage.setHint(Common.getTextLanguage().getString("config_average_vehicle") + " " + Common.getTextLanguage().getString("average_vehicle_km_liter"));
            }

            checkBoxUnknow.setText(Common.getTextLanguage().getString("unknown_old_lubricant"));

            buttonCalculation.setText(Common.getTextLanguage().getString("calculate"));
            buttonKm.setText(Common.getTextLanguage().getString("span_km"));
            buttonKm.setTransformationMethod(null);
            if(Android.MySharedPreferences.getInstance(this).getSharedPreferences("km_liter").equals("1")){
                buttonAverage.setText(Common.getTextLanguage().getString("span_km"));
            }else {
                buttonAverage.setText(Common.getTextLanguage().getString("span_liter"));
            }
            buttonAverage.setTransformationMethod(null);
            textViewBack.setText(Common.getTextLanguage().getString("back"));
            textViewLogout.setText(Common.getTextLanguage().getString("logout"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void prefillMonth(Spinner editTextInput) {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The selected index is the zero-based calendar month plus one (index 0 is the hint). In
        // March (MONTH 2) this selects position 3, "03".
        editTextInput.setSelection(cal.get(Calendar.MONTH) + 1);
    }

    private void prefillYear(Spinner editTextInput) {
        // Selects the entry for the previous year: in year Y it looks up the string Y-1. If that
        // string is not in Common.getArrayYear(), getPosition returns -1.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        ArrayAdapter arrayAdapterYear = (ArrayAdapter)editTextInput.getAdapter();
        int pos = arrayAdapterYear.getPosition(String.valueOf(year -1));
        editTextInput.setSelection(pos);

    }

    private Boolean checkOil(String oil1, String oil2) {
        // Whitespace is removed from both names because the values are read from the Common maps
        // named ...Notstrim, which are keyed by names with spaces removed.
        oil2 = oil2.replaceAll("\\s+","");
        oil1 = oil1.replaceAll("\\s+","");
        float c1, c2;
        // compare old oil and new oil
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat("0.#");
        df.setDecimalFormatSymbols(otherSymbols);

        String typeUser = Common.getTypeUser();
        // The old lubricant is looked up first in the "unknown" map for the user type, and falls
        // back to the general dropdown map. The new lubricant is always read from the general map.
        // Each stripped name must be a key in the map consulted, because the result is unboxed
        // into a float.
        if(!typeUser.equals(null) && !typeUser.equals("")){
            if(Common.getUnknowRimulaNotstrim().get(oil1) != null){
                c1 = Common.getUnknowRimulaNotstrim().get(oil1);
            }else{
                c1 = Common.getArrayDropdownNotstrim().get(oil1);
            }
        }else{
            if(Common.getUnknowNotstrim().get(oil1) != null){
                c1 = Common.getUnknowNotstrim().get(oil1);
            }else{
                c1 = Common.getArrayDropdownNotstrim().get(oil1);
            }
        }
        c2 = Common.getArrayDropdownNotstrim().get(oil2);
        Boolean v = true;
        // Equal ratings pass. Example: old 5 and new 8 returns true, while old 8 and new 5 returns
        // false.
        if(c2 < c1 ){
            v = false;
        }
        return v;
    }

    /**
     * Fields are checked in a fixed order and the method stops at the first failure: count,
     * description, month, year, mileage, average, fuel type, old lubricant, new lubricant. Each
     * field that passes has its background reset to common_background, clearing an earlier error
     * highlight.
     */
    private Boolean checkValidate() {
        String typeUser = Common.getTypeUser();

        try {
            // language
            String fluelType = Common.getTextLanguage().getString("fluel_type");
            String initialLubricant = Common.getTextLanguage().getString("initial_lubricant");
            String unknownOldLubricant = Common.getTextLanguage().getString("unknown_old_lubricant");
            String newLubricant = Common.getTextLanguage().getString("new_lubricant");
            String pleaseCheckInput = Common.getTextLanguage().getString("please check input below");
            String pleaseEnterNumber = Common.getTextLanguage().getString("please_enter_number");
            String pleaseSelectFuelType = Common.getTextLanguage().getString("please_select_fuel_type");
            String pleaseSelectOldLubricant = Common.getTextLanguage().getString("please_select_old_lubricant");
            String pleaseSelectNewLubricant = Common.getTextLanguage().getString("please_select_new_lubricant");
            // Common.showError marks the given view and writes the message into textViewError.
            if (!Common.isNumeric(editTextNumberVehicle.getText().toString())) {
                Common.showError(editTextNumberVehicle, textViewError, pleaseEnterNumber);
                return false;
            }

            editTextNumberVehicle.setBackgroundResource(R.drawable.common_background);

            if (editTextDescriptionVehicle.getText().toString().equals("")) {
                Common.showError(editTextDescriptionVehicle, textViewError, pleaseCheckInput);
                return false;
            }

            editTextDescriptionVehicle.setBackgroundResource(R.drawable.common_background);
            if (!Common.isNumeric(editTextRegisterMonth.getSelectedItem().toString())) {
                Common.showError(editTextRegisterMonth, textViewError, pleaseCheckInput);
                return false;
            }

            editTextRegisterMonth.setBackgroundResource(R.drawable.common_background);
            if (!Common.isNumeric(editTextRegisterYear.getSelectedItem().toString())) {
                Common.showError(editTextRegisterYear, textViewError, pleaseCheckInput);
                return false;
            }

            editTextRegisterYear.setBackgroundResource(R.drawable.common_background);
            if (!Common.isNumeric(editTextTotalMile.getText().toString())) {
                Common.showError(editTextTotalMile, textViewError, pleaseEnterNumber);
                return false;
            }else if(Integer.valueOf(editTextTotalMile.getText().toString()) > Constants.maxMileage){
                String mileage = null;
                try {
                    mileage = Common.getTextLanguage().getString("mileage_limit");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String ok = null;
                try {
                    ok = Common.getTextLanguage().getString("OK");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AlertDialog.Builder builder = Common.getInstance(this).makeAlert(null, mileage);
                builder.setNegativeButton(
                        ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // User cancelled the dialog
                            }
                        });
                builder.show();

                return false;
            }

            editTextTotalMile.setBackgroundResource(R.drawable.common_background);
            if (!Common.isNumeric(editTextAverage.getText().toString())) {
                Common.showError(editTextAverage, textViewError, pleaseEnterNumber);
                return false;
            }else if(getAverage(editTextAverage.getText().toString()) > Constants.maxConsumption){
                String average = null;
                try {
                    average = Common.getTextLanguage().getString("average_limit");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String ok = null;
                try {
                    ok = Common.getTextLanguage().getString("OK");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AlertDialog.Builder builder = Common.getInstance(this).makeAlert(null, average);
                builder.setNegativeButton(
                        ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                               // User cancelled the dialog
                            }
                        });
                builder.show();

                return false;
            }

            editTextAverage.setBackgroundResource(R.drawable.common_background);

            // The fuel type check applies only to users with an empty type, whose fuel spinner is
            // visible. A selection still equal to the "fluel_type" placeholder text fails.
            if((typeUser.equals(null) || typeUser.equals("")) && spinnerFuelType.getSelectedItem().toString().equals(fluelType)) {
                Common.showError(spinnerFuelType, textViewError, pleaseSelectFuelType);
                return false;
            }

            spinnerFuelType.setBackgroundResource(R.drawable.common_background);

            // Either placeholder is rejected here: the normal list's "initial_lubricant" label or
            // the "unknown_old_lubricant" text.
            if (spinnerInitialLubricant.getSelectedItem().toString().equals(initialLubricant) || spinnerInitialLubricant.getSelectedItem().toString().equals(unknownOldLubricant)) {
                Common.showError(spinnerInitialLubricant, textViewError, pleaseSelectOldLubricant);
                return false;
            }

            spinnerInitialLubricant.setBackgroundResource(R.drawable.common_background);

            if (spinnerNewLubricant.getSelectedItem().toString().equals(newLubricant)) {
                Common.showError(spinnerNewLubricant, textViewError, pleaseSelectNewLubricant);
                return false;
            }

            spinnerNewLubricant.setBackgroundResource(R.drawable.common_background);
        }
                catch (Exception e){
            textViewError.setText(e.getMessage());
            return false;
        }

        return true;
    }

    public float getAverage(String ave) {
        try {
            // With "km_liter" set to "1", the input is km per liter and is turned into liters per
            // 100 km. For example, 25 gives 100 / 25 = 4.0. Float division means an input of 0
            // gives Infinity rather than an exception. Any other preference value returns the
            // number unchanged.
            if(Android.MySharedPreferences.getInstance(SimulationFormActivity.this).getSharedPreferences("km_liter").equals("1")){
                return 100/Float.parseFloat(ave);
            }else{
                return Float.valueOf(ave);
            }
        } catch (Exception e) {
            // On a parse failure the message is shown and 0 is returned, so callers cannot tell a
            // failure from a real 0.
            textViewError.setText(e.getMessage());
            return 0;
        }

    }

    // convert array oil --> array string to dropdown
    public String[] getArrayDropdown(int i) {
        // The placeholder label is added to the chosen map before sorting: 10000 for the
        // old-lubricant list and -100 for the new one. Its position in the dropdown therefore
        // comes from these sentinel values and the Common sort methods.
        try {
            HashMap<String, Integer> arrs = new HashMap<>();
            String typeUser = Common.getTypeUser();
            if(!typeUser.equals(null) && !typeUser.equals("")) {
                arrs = Common.getArrayDropdownRimula();
            } else{
                arrs = Common.getArrayDropdown();
            }

            // 0 builds the initial (old) lubricant list. Any other value builds the new lubricant
            // list.
            if (i == 0) {
                try {
                    arrs.put(Common.getTextLanguage().getString("initial_lubricant"), 10000);
                    arrs = Common.sortByValuesOldLubricant(arrs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    arrs.put(Common.getTextLanguage().getString("new_lubricant"), -100);
                    arrs = Common.sortByValues(arrs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The dropdown order is the iteration order of the map returned by the sort call. A
            // map without ordered iteration would scramble the list.
            String[] array = new String[arrs.size()];
            int j = 0;
            for (String a : arrs.keySet()) {
                array[j] = a;
                j++;
            }

            return array;
        } catch (Exception e) {
            textViewError.setText(e.getMessage());
            // Returns null after showing the message. The spinner setup calls in this class pass
            // the result on without checking it.
            return null;
        }
    }

    // convert array oil --> array string to dropdown unknow stage
    public String[] getUnknowDropdown() {
        // Unlike getArrayDropdown, no placeholder is added, so the list holds only the "unknown"
        // entries sorted by value.
        String typeUser = Common.getTypeUser();
        try {
            HashMap<String, Integer> arrs = new HashMap<>();
            if(!typeUser.equals(null) && !typeUser.equals("")) {
                arrs = Common.sortByValues(Common.getUnknowRimula());
            } else{
                arrs = Common.sortByValues(Common.getUnknow());
            }

            String[] array = new String[arrs.size()];
            int j = 0;
            for (String a : arrs.keySet()) {
                array[j] = a;
                j++;
            }

            return array;
        } catch (Exception e) {
            textViewError.setText(e.getMessage());
            return null;
        }
    }


    @Override
    public void gotoNext() {
        // Resets the form after the presenter reports success: it clears mileage and average and
        // returns both lubricant spinners to their placeholder labels. optString is used so that a
        // missing key cannot abort the reset.
        Common.getInstance(SimulationFormActivity.this).hideProgessDialog();
        imageViewSuccess.setVisibility(View.VISIBLE);
        editTextTotalMile.setText("");
        editTextAverage.setText("");
        ArrayAdapter arrayAdapterInitial = (ArrayAdapter)spinnerInitialLubricant.getAdapter();
        int position = arrayAdapterInitial.getPosition(Common.getTextLanguage().optString("initial_lubricant"));
        spinnerInitialLubricant.setSelection(position);
        ArrayAdapter arrayAdapterNew = (ArrayAdapter)spinnerNewLubricant.getAdapter();
        position = arrayAdapterNew.getPosition(Common.getTextLanguage().optString("new_lubricant"));
        spinnerNewLubricant.setSelection(position);

        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if(imm != null){
                // getCurrentFocus can return null when no view has focus. The resulting exception
                // is swallowed by the empty catch, so the keyboard step never blocks the
                // navigation below.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
        // The success image stays on screen for Constants.SPLASH_DISPLAY_LENGTH milliseconds. Then
        // CongratulationOilActivity starts and this activity finishes, so back navigation does not
        // return to the form.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Android.startActivity(SimulationFormActivity.this, CongratulationOilActivity.class, new Bundle());
                finish();
            }
        }, Constants.SPLASH_DISPLAY_LENGTH);
    }

    @Override
    public void showError(EditText editText, TextView textView, String message) {

    }
}
