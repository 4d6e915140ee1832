/*
 * Collects vehicle data in a form (registration month and year, total mileage, average
 * consumption, fuel type, old and new lubricant), validates it and computes CO2 and fuel savings.
 * The results and inputs are then passed in a Bundle to SubmitOilActivity. Common.getTypeUser()
 * decides the layout and the lubricant lists: an empty type uses the default set, and any other
 * value uses the alternate one. Placeholder entries taken from the language JSON sit in the
 * lubricant spinners as their default selection, and checkValidate rejects them. The "km_liter"
 * preference chooses whether the average is typed as km per liter or liters per 100 km.
 * ImplementOil is created with this activity as its OilView, and gotoNext and showError are that
 * interface's callbacks.
 */
package com.brimefen.shell.app;

import android.content.Context;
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
import java.util.Iterator;

import org.json.JSONException;

/**
 * Views are looked up in onCreate. They are used only after that, by click listeners, validation
 * and the OilView callbacks.
 */
public class OilActivity extends AppCompatActivity implements OilView {
    private EditText editTextAverage;
    private Spinner spinnerFuelType;
    private Spinner spinnerInitialLubricant;
    private Spinner spinnerNewLubricant;
    /**
     * Month and year of registration are held in spinners. Their selected item text goes through
     * Common.isNumeric and Integer.parseInt when the calculation runs.
     */
    private Spinner editTextRegisterMonth;
    private Spinner editTextRegisterYear;
    private EditText editTextTotalMile;
    private EditText editTextPrivateNote;
    private TextView textViewError;
    private TextView textViewTitle;
    private ImageView imageViewSuccess;
    /**
     * When checked, the initial-lubricant spinner is rebuilt from the unknown-lubricant list. When
     * unchecked, it is rebuilt from the regular list.
     */
    private CheckBox checkBoxUnknow;
    private CheckBox checkBoxTerm;
    private Button buttonKm;
    private Button buttonAverage;
    private Button buttonCalculation;
    /**
     * This is the root layout whose global layout events are watched to detect the soft keyboard.
     */
    ConstraintLayout constraintLayout;
    /**
     * This holds the back and logout controls, which are hidden while the keyboard is open.
     */
    ConstraintLayout constraintLayoutBackLogout;

    private TextView textViewBack;
    private TextView textViewLogout;
    private TextView textViewPrivateNote;

    private ImageView imgBack;
    private ImageView imgLogout;



    /**
     * Gives other code access to the unknown-lubricant checkbox.
     */
    public CheckBox getCheckBoxUnknow() {
        return checkBoxUnknow;
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty user type selects the default layout, and any other type selects the alternate
        // one. Both layouts must define every id looked up below, or findViewById returns null and
        // a later call fails.
        String typeUser = Common.getTypeUser();
        if(typeUser.equals(null) || typeUser.equals("")){
            setContentView(R.layout.activity_oil);
        }else{
            setContentView(R.layout.activity_oil_rimula);
        }
        //Set current activity
        Common.getInstance(getApplicationContext()).setCurrentActivity(this);
        // init navigation
        Common.getInstance(getApplicationContext()).initNavigationDrawer();

        constraintLayout = findViewById(R.id.relativeLayout);
        constraintLayoutBackLogout = findViewById(R.id.constraintLayout);

        // The listener runs on every layout pass, including the one caused by the soft keyboard
        // opening or closing, so visibility is recomputed each time.
        constraintLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        constraintLayout.getWindowVisibleDisplayFrame(r);
                        int screenHeight = constraintLayout.getRootView().getHeight();

                        // r.bottom is the position above soft keypad or device button.
                        // if keypad is shown, the r.bottom is smaller than that before.
                        int keypadHeight = screenHeight - r.bottom;

                        if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                            // keyboard is opened
                            constraintLayoutBackLogout.setVisibility(View.INVISIBLE);
                        }
                        else {
                            // keyboard is closed
                            constraintLayoutBackLogout.setVisibility(View.VISIBLE);
                        }
                    }
                });

        textViewBack =findViewById(R.id.textView11);
        textViewLogout =findViewById(R.id.textView12);
        textViewPrivateNote =findViewById(R.id.title_note);

        spinnerFuelType = findViewById(R.id.fluel_type);
        // Every spinner here is filled through the same helper, with the same text color and item
        // layout.
        Android.addDataSpinner1(getApplicationContext(), spinnerFuelType, Common.getArrayFuel(), getResources().getColor(R.color.check_box_spinner), R.layout.simple_item_spinner);

        spinnerInitialLubricant = findViewById(R.id.initial_lubricant);
        // Type 0 builds the old-lubricant list with the "initial_lubricant" placeholder added, so
        // that placeholder can be the default selection.
        Android.addDataSpinner1(getApplicationContext(), spinnerInitialLubricant, getArrayDropdown(0), getResources().getColor(R.color.check_box_spinner), R.layout.simple_item_spinner);

        // This cast requires addDataSpinner1 to install an ArrayAdapter on the spinner.
        ArrayAdapter myAdap = (ArrayAdapter) spinnerInitialLubricant.getAdapter(); //cast to an ArrayAdapter

        int spinnerPositionInitial = 0;
        try {
            // getPosition returns -1 if the placeholder text is not in the list. If the language
            // key is missing, the JSONException is caught and the position stays 0.
            spinnerPositionInitial = myAdap.getPosition(Common.getTextLanguage().getString("initial_lubricant"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //set the default according to value
        spinnerInitialLubricant.setSelection(spinnerPositionInitial);

        spinnerNewLubricant = findViewById(R.id.new_lubricant);
        Android.addDataSpinner1(getApplicationContext(), spinnerNewLubricant, getArrayDropdown(1), getResources().getColor(R.color.check_box_spinner), R.layout.simple_item_spinner);

        ArrayAdapter myAdapNew = (ArrayAdapter) spinnerNewLubricant.getAdapter(); //cast to an ArrayAdapter

        // The initial spinner's position is used as the fallback in case the "new_lubricant" key
        // is missing.
        int spinnerPositionNew = spinnerPositionInitial;
        try {
            spinnerPositionNew = myAdapNew.getPosition(Common.getTextLanguage().getString("new_lubricant"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //set the default according to value
        spinnerNewLubricant.setSelection(spinnerPositionNew);

        // Month and year lists come from Common. Their items must parse as int for validation and
        // the calculation.
        editTextRegisterMonth = findViewById(R.id.register_month);
        Android.addDataSpinner1(getApplicationContext(), editTextRegisterMonth, Common.getArrayMonth(), getResources().getColor(R.color.check_box_spinner), R.layout.simple_item_spinner);
        editTextRegisterYear = findViewById(R.id.register_year);
        Android.addDataSpinner1(getApplicationContext(), editTextRegisterYear, Common.getArrayYear(), getResources().getColor(R.color.check_box_spinner), R.layout.simple_item_spinner);
        editTextTotalMile = findViewById(R.id.total_mileage);
        editTextAverage = findViewById(R.id.average);
        editTextPrivateNote = findViewById(R.id.text_note);
        textViewError = findViewById(R.id.error);
        textViewTitle = findViewById(R.id.title);
        imageViewSuccess  = findViewById(R.id.success);
        checkBoxUnknow = findViewById(R.id.check_unknow);

        //Set listener for unknown old lubricant
        checkBoxUnknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Common.getTypeUser();
                if(checkBoxUnknow.isChecked()){
                    Android.addDataSpinner1(getApplicationContext(), spinnerInitialLubricant, getUnknowDropdown(), getResources().getColor(R.color.check_box_spinner), R.layout.simple_item_spinner);

                    ArrayAdapter myAdapUnknow = (ArrayAdapter) spinnerInitialLubricant.getAdapter(); //cast to an ArrayAdapter
                    int spinnerPositionUnknown = 0;
                    // The unknown entry is looked up by the app's string resource text, not by the
                    // language JSON.
                    spinnerPositionUnknown = myAdapUnknow.getPosition(getResources().getString(R.string.unknown_old_lubricant));
                    //set the default according to value
                    spinnerInitialLubricant.setSelection(spinnerPositionUnknown);
                }else{
                    Android.addDataSpinner1(getApplicationContext(), spinnerInitialLubricant, getArrayDropdown(0), getResources().getColor(R.color.check_box_spinner), R.layout.simple_item_spinner);

                    ArrayAdapter myAdapUnknow = (ArrayAdapter) spinnerInitialLubricant.getAdapter(); //cast to an ArrayAdapter
                    int spinnerPositionUnknown = 0;
                    // optString returns an empty string for a missing key, so getPosition then
                    // gives -1 unless some item is empty.
                    spinnerPositionUnknown = myAdapUnknow.getPosition(Common.getTextLanguage().optString("initial_lubricant"));
                    //set the default according to value
                    spinnerInitialLubricant.setSelection(spinnerPositionUnknown);
                }
            }
        });

        checkBoxTerm = findViewById(R.id.term);
        // The presenter gets this activity both as Context and as OilView. No reference to it is
        // kept here.
        new ImplementOil(this, this);
        buttonKm = findViewById(R.id.button_total_mileage);
        buttonAverage = findViewById(R.id.button_average);
        buttonCalculation = findViewById(R.id.submit_calculate);

        // A bold font is loaded from the app assets and applied only to the calculate button.
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "shellbold.otf");
        buttonCalculation.setTypeface(myCustomFont);

        //Listener for button Calculator
        buttonCalculation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty private note is sent on as a single space.
                String note = editTextPrivateNote.getText().toString();
                if(note.equals("")){
                    note = " ";
                }
                // Validation runs first. checkOil then requires that the new lubricant ranks at
                // least as high as the old one; otherwise an error text is shown and nothing is
                // calculated.
                if(checkValidate()){
                    if(!checkOil(spinnerInitialLubricant.getSelectedItem().toString(), spinnerNewLubricant.getSelectedItem().toString())){
                        try {
                            textViewError.setText(Common.getTextLanguage().getString("error_value_oil"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        // Each step below shows its exception message in the error view and
                        // returns early, so a failure in any step stops navigation.
                        int yearNow = 0;
                        int monthNow = 0;
                        try{
                            yearNow = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
                        }catch(Exception e){
                            textViewError.setText(e.getMessage());
                            return;
                        }

                        try{
                            Date date = new Date();
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(date);
                            // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; for
                            // example, March gives 2 + 1 = 3.
                            monthNow = cal.get(cal.MONTH)+1;
                        }catch (Exception e){
                            textViewError.setText(e.getMessage());
                            return;
                        }

                        // getAverage returns liters per 100 km whichever unit the user typed in.
                        float average = 0;
                        try{
                            average = getAverage(editTextAverage.getText().toString());
                        }catch (Exception e){
                            textViewError.setText(e.getMessage());
                            return;
                        }

                        float c02Savings = 0;
                        try {
                            // CO2 savings take the registration date, the current date, mileage,
                            // average, fuel type and both lubricant names. A NumberFormatException
                            // from any parseInt ends up in the catch.
                            c02Savings = Common.AzureSql.C02Savings(
                                    Integer.parseInt(editTextRegisterYear.getSelectedItem().toString()),
                                    Integer.parseInt(editTextRegisterMonth.getSelectedItem().toString()),
                                    yearNow,
                                    monthNow,
                                    Integer.parseInt(editTextTotalMile.getText().toString()),
                                    average,
                                    spinnerFuelType.getSelectedItem().toString(),
                                    spinnerNewLubricant.getSelectedItem().toString(),
                                    spinnerInitialLubricant.getSelectedItem().toString());
                        }catch(Exception e){
                            textViewError.setText(e.getMessage());
                            return;
                        }

                        float fuelSavings = 0;
                        try {
                            // Fuel savings take the same inputs as the CO2 call, except for the
                            // fuel type.
                            fuelSavings = Common.AzureSql.fuelSavings(
                                    Integer.parseInt(editTextRegisterYear.getSelectedItem().toString()),
                                    Integer.parseInt(editTextRegisterMonth.getSelectedItem().toString()),
                                    yearNow,
                                    monthNow,
                                    Integer.parseInt(editTextTotalMile.getText().toString()),
                                    average,
                                    spinnerNewLubricant.getSelectedItem().toString(),
                                    spinnerInitialLubricant.getSelectedItem().toString());
                        }catch(Exception e){
                            textViewError.setText(e.getMessage());
                            return;
                        }

                        String co2 = "";
                        String fuel = "";
                        try{
                            // Both savings are turned into rounded strings before being put in the
                            // bundle.
                            co2 = Common.getValueRoundFromFloat(c02Savings);
                            fuel = Common.getValueRoundFromFloat(fuelSavings);
                        }catch (Exception e){
                            textViewError.setText(e.getMessage());
                            return;
                        }

                        // These key names must match exactly, spelling included, the keys that
                        // SubmitOilActivity reads.
                        Bundle data = new Bundle();
                        data.putString("co2", co2);
                        data.putString("fuel", fuel);
                        data.putInt("year", Integer.parseInt(editTextRegisterYear.getSelectedItem().toString()));
                        data.putInt("month", Integer.parseInt(editTextRegisterMonth.getSelectedItem().toString()));
                        data.putInt("totalMiel", Integer.parseInt(editTextTotalMile.getText().toString()));
                        data.putString("privaceNote", note);
                        data.putFloat("average", average);
                        data.putString("type_fuel", spinnerFuelType.getSelectedItem().toString());
                        data.putString("old_lubricant", spinnerInitialLubricant.getSelectedItem().toString());
                        data.putString("new_lubricant", spinnerNewLubricant.getSelectedItem().toString());
                        // This activity is not finished here, so back navigation returns to the
                        // filled form.
                        Android.startActivity(OilActivity.this, SubmitOilActivity.class, data);
                    }

                }
            }
        });

        //Back to welcome page
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to WelcomeActivity with an empty bundle, and this activity is not finished.
                Android.startActivity(OilActivity.this, WelcomeActivity.class, new Bundle());
            }
        });

        //Logout and move to main page
        imgLogout = findViewById(R.id.imgLogout);
        imgLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "token_me" preference is set to an empty string before MainActivity opens.
                Android.MySharedPreferences.getInstance(OilActivity.this).putSharedPreferences("token_me", "");
                Android.startActivity(OilActivity.this, MainActivity.class, new Bundle());
            }
        });
        // All labels come from the language JSON. A single missing key throws, and the labels
        // after it in this block keep their layout text.
        try{
            editTextTotalMile.setHint(Common.getTextLanguage().getString("total_mileage"));
            textViewTitle.setText(Common.getTextLanguage().getString("input_text_vehicle_data"));
            // An empty "km_liter" value gives the liters-per-100-km hint; any other value gives
            // the km-per-liter hint.
            if(Android.MySharedPreferences.getInstance(this).getSharedPreferences("km_liter").equals("")){
                editTextAverage.setHint(Common.getTextLanguage().getString("config_average_vehicle") + " " + Common.getTextLanguage().getString("average_vehicle_liter_100km"));
            }else{
                editTextAverage.setHint(Common.getTextLanguage().getString("config_average_vehicle") + " " + Common.getTextLanguage().getString("average_vehicle_km_liter"));
            }

            checkBoxUnknow.setText(Common.getTextLanguage().getString("unknown_old_lubricant"));
            checkBoxTerm.setText(Common.getTextLanguage().getString("agree_best_knowledge"));

            buttonCalculation.setText(Common.getTextLanguage().getString("calculate"));
            buttonKm.setText(Common.getTextLanguage().getString("span_km"));
            // Clearing the transformation method removes the button's default all-caps
            // transformation, so the unit text is shown exactly as given.
            buttonKm.setTransformationMethod(null);
            // The unit button shows km only when "km_liter" is exactly "1", which matches the
            // conversion in getAverage.
            if(Android.MySharedPreferences.getInstance(this).getSharedPreferences("km_liter").equals("1")){
                buttonAverage.setText(Common.getTextLanguage().getString("span_km") );
            }else{
                buttonAverage.setText(Common.getTextLanguage().getString("span_liter"));
            }
            buttonAverage.setTransformationMethod(null);

            textViewBack.setText(Common.getTextLanguage().getString("back"));
            textViewLogout.setText(Common.getTextLanguage().getString("logout"));
            textViewPrivateNote.setText(Common.getTextLanguage().getString("private_note"));

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /*
        * Check value old lubricant and new lubricant
    */

    private Boolean checkOil(String initial, String newStr){
        // All whitespace is removed from both labels before they are used as keys in the lookup
        // maps. For example, "X 10" becomes "X10".
        newStr = newStr.replaceAll("\\s+","");
        initial = initial.replaceAll("\\s+","");

        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        new DecimalFormat("0.#").setDecimalFormatSymbols(otherSymbols);
        float valueOld = 0;
        String typeUser = Common.getTypeUser();
        // For the old lubricant, the unknown-lubricant map for the current user type is checked
        // first, and the regular map is the fallback. The new lubricant is always looked up in the
        // regular map.
        if(typeUser.equals(null) || typeUser.equals("")){
            if(Common.getUnknowNotstrim().get(initial) != null){
                valueOld = Common.getUnknowNotstrim().get(initial);
            }else{
                valueOld = Common.getArrayDropdownNotstrim().get(initial);
            }
        }else{
            if(Common.getUnknowRimulaNotstrim().get(initial) != null){
                valueOld = Common.getUnknowRimulaNotstrim().get(initial);
            }else{
                valueOld = Common.getArrayDropdownNotstrim().get(initial);
            }
        }

        float valueNew = Common.getArrayDropdownNotstrim().get(newStr);
        // Equal values pass. For example, old 2 and new 2 gives true, while old 3 and new 2 gives
        // false.
        if(valueNew >= valueOld){
            return true;
        }else{
            return false;
        }
    }

    /*
     * Check validate input of user
     */
    private Boolean checkValidate(){
        // Checks run in this order: month, year, mileage, average, fuel type, initial lubricant,
        // new lubricant, terms. The first failure shows its message and returns false, and each
        // field that passes has its normal background restored.
        String typeUser = Common.getTypeUser();
        try {
            String fuel_type = Common.getTextLanguage().getString("fluel_type");
            String initial_lubricant = Common.getTextLanguage().getString("initial_lubricant");
            String unknown = Common.getTextLanguage().getString("unknown_old_lubricant");
            String new_lubricant = Common.getTextLanguage().getString("new_lubricant");

            String check_input = Common.getTextLanguage().getString("please check input below");
            String please_enter_number = Common.getTextLanguage().getString("please_enter_number");
            String please_select_fuel_type = Common.getTextLanguage().getString("please_select_fuel_type");
            String please_select_initial_lubricant = Common.getTextLanguage().getString("please_select_old_lubricant");
            String please_select_new_lubricant = Common.getTextLanguage().getString("please_select_new_lubricant");

            // The month spinner's selected text must be numeric; otherwise the spinner is marked
            // and the generic check-input message is shown.
            if (!Common.isNumeric(editTextRegisterMonth.getSelectedItem().toString())) {
                Common.showError(editTextRegisterMonth, textViewError, check_input);
                return false;
            } else {
                editTextRegisterMonth.setBackgroundResource(R.drawable.common_background);
            }

            if (!Common.isNumeric(editTextRegisterYear.getSelectedItem().toString())) {
                Common.showError(editTextRegisterYear, textViewError, check_input);
                return false;
            } else {
                editTextRegisterYear.setBackgroundResource(R.drawable.common_background);
            }

            // Mileage must be numeric. A value too large for int throws in Integer.valueOf, and
            // the outer catch then shows the message.
            if (!Common.isNumeric(editTextTotalMile.getText().toString())) {
                Common.showError(editTextTotalMile, textViewError, please_enter_number);
                return false;
            } else {
                // Mileage above Constants.maxMileage opens an alert instead of marking the field.
                // Its OK button only dismisses the dialog.
                if(Integer.valueOf(editTextTotalMile.getText().toString()) > Constants.maxMileage){
                    String mileage_limit = null;
                    String ok = null;
                    try {
                        mileage_limit = Common.getTextLanguage().getString("mileage_limit");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        ok = Common.getTextLanguage().getString("OK");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // makeAlert is given a null title and the limit message, which may itself be
                    // null if the key is missing.
                    AlertDialog.Builder builder = Common.getInstance(this).makeAlert(null, mileage_limit);
                    builder.setNegativeButton(ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder.show();
                    return false;
                }else{
                    editTextTotalMile.setBackgroundResource(R.drawable.common_background);
                }
            }

            if (!Common.isNumeric(editTextAverage.getText().toString())) {
                Common.showError(editTextAverage, textViewError, please_enter_number);
                return false;

            } else {
                // An average above Constants.maxConsumption is rejected the same way. The limit is
                // in liters per 100 km, so it is compared after getAverage's unit conversion.
                if(getAverage(editTextAverage.getText().toString()) > Constants.maxConsumption){
                    String average_limit = null;
                    String ok = null;
                    try {
                        average_limit = Common.getTextLanguage().getString("average_limit");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        ok = Common.getTextLanguage().getString("OK");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This alert is built the same way as the mileage alert, but with the
                    // average-limit message.
                    AlertDialog.Builder builder = Common.getInstance(this).makeAlert(null, average_limit);
                    builder.setNegativeButton(ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder.show();
                    return false;
                }else{
                    editTextAverage.setBackgroundResource(R.drawable.common_background);
                }
            }


            // The fuel type placeholder is rejected only for the empty user type. For other types,
            // any fuel selection passes.
            if((typeUser.equals(null) || typeUser.equals("")) && spinnerFuelType.getSelectedItem().toString().equals(fuel_type)){
                Common.showError(spinnerFuelType, textViewError, please_select_fuel_type);
                return false;
            }else{
                spinnerFuelType.setBackgroundResource(R.drawable.common_background);
            }

            // The old lubricant must be neither the placeholder nor the language text for unknown.
            if (spinnerInitialLubricant.getSelectedItem().toString().equals(initial_lubricant) || spinnerInitialLubricant.getSelectedItem().toString().equals(unknown)) {
                Common.showError(spinnerInitialLubricant, textViewError, please_select_initial_lubricant);
                return false;

            } else {
                spinnerInitialLubricant.setBackgroundResource(R.drawable.common_background);
            }

            // The new lubricant must not be its placeholder.
            if (spinnerNewLubricant.getSelectedItem().toString().equals(new_lubricant)) {
                Common.showError(spinnerNewLubricant, textViewError, please_select_new_lubricant);
                return false;

            } else {
                spinnerNewLubricant.setBackgroundResource(R.drawable.common_background);
            }

            // The terms checkbox must be ticked. It is marked through the same Common.showError
            // helper as the other fields.
            if (!checkBoxTerm.isChecked()) {
                Common.showError(checkBoxTerm, textViewError, check_input);
                return false;
            }
        }catch (Exception e){
            textViewError.setText(e.getMessage());
            return false;
        }

        return true;
    }

    /*
    * Get average from km/liter or liter/100km
    */
    public float getAverage(String value){
        try{
            // When "km_liter" is "1", the input is km per liter and is converted to liters per 100
            // km. For example, 20 gives 100 / 20 = 5.0. An input of 0 gives float Infinity rather
            // than an exception, and Infinity exceeds any finite consumption limit.
            if(Android.MySharedPreferences.getInstance(this).getSharedPreferences("km_liter").equals("1")){
                float result = 100/Float.parseFloat(value);
                return  Float.valueOf(result);

            }else{
                // Otherwise the value is already liters per 100 km and is only parsed.
                return Float.valueOf(value);
            }
        }catch (Exception e){
            // A parse failure shows the message and returns 0.
            textViewError.setText(e.getMessage());
            return 0;
        }
    }

    /*
     * Get array lubricant dropdown from data of Common
     */
    public String[] getArrayDropdown(int type){
        try{
            HashMap<String, Integer> result = new HashMap<>();

            String typeUser = Common.getTypeUser();

            // An empty user type uses the default lubricant map, and any other type uses the
            // alternate map.
            if(typeUser.equals(null) || typeUser.equals("")){
                result = Common.getArrayDropdown();
            }else{
                result = Common.getArrayDropdownRimula();
            }

            // Type 0 adds the initial placeholder with the value 10000 and sorts with the
            // old-lubricant ordering. Any other type adds the new placeholder with -100 and uses
            // sortByValues.
            if(type == 0){
                try {
                    result.put(Common.getTextLanguage().getString("initial_lubricant"), 10000);
                    result = Common.sortByValuesOldLubricant(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                try {
                    result.put(Common.getTextLanguage().getString("new_lubricant"), -100);
                    result = Common.sortByValues(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }



            // Keys are copied in the map's iteration order. The spinner order is therefore
            // whatever order the sort helper's returned map yields.
            String[] array = new String[result.size()];
            int index = 0;
            for (String value : result.keySet()) {
                array[index] = value;
                index++;
            }
            return array;

        }catch (Exception e){
            // On any failure, the message is shown and null is returned, and that null is what the
            // caller passes to the spinner helper.
            textViewError.setText(e.getMessage());
            return null;
        }
    }

    /*
     * Get unknown array lubricant dropdown from data of Common
     */
    public String[] getUnknowDropdown(){
        String typeUser = Common.getTypeUser();
        try{
            HashMap<String, Float> unknown = new HashMap<>();
            // The unknown-lubricant map is chosen by user type in the same way as in
            // getArrayDropdown, then sorted by value and its keys copied in iteration order.
            if(typeUser.equals(null) || typeUser.equals("")){
                unknown = Common.getUnknow();
            }else{
                unknown = Common.getUnknowRimula();
            }

            HashMap result = Common.sortByValues(unknown);
            String[] array = new String[result.size()];
            int index = 0;
            for (Object value : result.keySet()) {
                array[index] = value.toString();
                index++;
            }
            return array;

        }catch (Exception e){
            textViewError.setText(e.getMessage());
            return null;
        }
    }

    /**
     * This callback hides the progress dialog, shows the success image and clears mileage and
     * average. It then resets both lubricant spinners to their placeholders and hides the keyboard
     * before moving on.
     */
    @Override
    public void gotoNext(){
        Common.getInstance(this).hideProgessDialog();
        imageViewSuccess.setVisibility(View.VISIBLE);
        editTextTotalMile.setText("");
        editTextAverage.setText("");
        ArrayAdapter myAdap = (ArrayAdapter) spinnerInitialLubricant.getAdapter(); //cast to an ArrayAdapter
        int spinnerPositionInitial = 0;
        // Placeholders are matched against the language data, as in onCreate.
        // ArrayAdapter.getPosition returns -1 when no item matches.
        spinnerPositionInitial = myAdap.getPosition(Common.getTextLanguage().optString("initial_lubricant"));
        //set the default according to value
        spinnerInitialLubricant.setSelection(spinnerPositionInitial);

        ArrayAdapter myAdapNew = (ArrayAdapter) spinnerNewLubricant.getAdapter(); //cast to an ArrayAdapter
        int spinnerPositionNew = 0;
        spinnerPositionNew = myAdapNew.getPosition(Common.getTextLanguage().optString("new_lubricant"));
        //set the default according to value
        spinnerNewLubricant.setSelection(spinnerPositionNew);

        // Any failure while hiding the keyboard is ignored; for example, getCurrentFocus returns
        // null when no view has focus.
        try{
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }catch (Exception e) {

        }

        // After Constants.SPLASH_DISPLAY_LENGTH milliseconds, the congratulation screen opens and
        // this activity finishes, so back navigation does not return to the form.
        new Handler().postDelayed(new Runnable(){
            public void run(){
                Android.startActivity(OilActivity.this, CongratulationOilActivity.class, new Bundle());
                OilActivity.this.finish();
            }
        }, Constants.SPLASH_DISPLAY_LENGTH);

    }

    /**
     * This does nothing; field errors are shown through Common.showError instead.
     */
    @Override
    public void showError(EditText editText, TextView textView, String message) {

    }

    /**
     * Does the same as the first part of gotoNext (hiding the dialog, showing success, hiding the
     * keyboard) but leaves the fields as they are and does not navigate.
     */
    public void clearData(){
        Common.getInstance(this).hideProgessDialog();
        imageViewSuccess.setVisibility(View.VISIBLE);

        try{
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }catch (Exception e) {

        }
    }
}
