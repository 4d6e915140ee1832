/*
 * Shows a vehicle form prefilled from intent extras and lets the user change it. Validation, a
 * lubricant rank check and the CO2 and fuel savings calculation all run on the calculate button.
 * Results are confirmed in a dialog and then written back into the shared simulation JSON array at
 * the entry given by the "position" extra. The calculate listener stores the rounded results in
 * the co2 and fuel fields, and showAlert reads those fields for both the dialog text and the saved
 * entry. The "km_liter" preference decides the unit of the average-consumption field wherever it
 * is labeled, validated, calculated or saved.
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
import org.json.JSONObject;

/**
 * Implements OilView so an ImplementOil presenter built in onCreate can reach this screen through
 * gotoNext and showError.
 */
public class EditVehicleActivity extends AppCompatActivity implements OilView {

    /**
     * Unit label beside the mileage field; it gets its text once in onCreate and no click
     * handling.
     */
    private Button buttonKm;
    /**
     * Unit label beside the average field, set to the km or liter text depending on the "km_liter"
     * preference.
     */
    private Button buttonAverage;
    private EditText editTextDescriptionVehicle;
    private EditText editTextNumberVehicle;
    /**
     * Holds the registration year as spinner text, which the calculate handler turns into a number
     * with Integer.parseInt.
     */
    private Spinner editTextRegisterYear;
    /**
     * Holds the registration month as spinner text; onCreate selects it using the zero-padded
     * month from the extras.
     */
    private Spinner editTextRegisterMonth;
    private EditText editTextTotalMile;
    private EditText editTextAverage;
    private Spinner spinnerFuelType;
    /**
     * Old-lubricant spinner; its item list is swapped between the normal list and the unknown list
     * by checkBoxUnknow.
     */
    private Spinner spinnerInitialLubricant;
    private Spinner spinnerNewLubricant;
    private Button buttonCalculation;
    /**
     * When ticked, the old-lubricant spinner shows the unknown-lubricant entries instead of the
     * normal ones.
     */
    private CheckBox checkBoxUnknow;
    private CheckBox checkBoxOneByOne;
    private TextView textViewError;
    private TextView textViewTitle;
    private ImageView imageViewSuccess;
    private TextView textViewBack;
    private TextView textViewLogout;
    private EditText editTextPrivateNote;
    private TextView textViewPrivateNote;

    ConstraintLayout constraintLayout;
    ConstraintLayout constraintLayoutBackLogout;
    private ImageView imgBack, imgLogout;
    /**
     * Index of the edited entry in AppActivity.jsonArraySimulation, read from the extras and used
     * by showAlert to pick the JSONObject it overwrites.
     */
    int position;

    /**
     * Rounded CO2 result for all vehicles, set by the calculate handler just before showAlert
     * reads it.
     */
    String co2;
    /**
     * Rounded fuel result for all vehicles, set together with co2 and read by showAlert.
     */
    String fuel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulation_form);
        Common.getInstance(getApplicationContext()).setCurrentActivity(this);
        Common.getInstance(getApplicationContext()).initNavigationDrawer();

        Bundle extras = getIntent().getExtras();
        String description = extras.getString("description");
        // Integer extras are turned into text so they can be written into EditTexts or matched
        // against spinner items.
        String numberVehicle = String.valueOf(extras.getInt("numberVehicle"));
        String year = String.valueOf(extras.getInt("year"));
        String month = String.valueOf(extras.getInt("month"));
        // Pads single-digit months so the text has two digits, for example 3 becomes "03" while 10
        // stays "10", before it is looked up in the month spinner.
        if (Integer.valueOf(month) <= 9) {
            month = "0" + month;
        }
        // The mileage is read under the key "totalMiel", which differs from the "totalMile" key
        // that showAlert writes.
        String totalMileage = String.valueOf(extras.getInt("totalMiel"));
        // The stored float becomes text through String.valueOf, so 6.5f shows as "6.5" and 7f as
        // "7.0".
        String average = String.valueOf(extras.getFloat("average"));
        String typeFuel = extras.getString("type_fuel");
        String oldLubricant = extras.getString("old_lubricant");
        String newLubricant = extras.getString("new_lubricant");
        // Kept in a field because showAlert needs it later to find the entry to overwrite.
        position = extras.getInt("position");

        constraintLayout = this.findViewById(R.id.relativeLayout);
        constraintLayoutBackLogout = this.findViewById(R.id.constraintLayout);
        // Hide the back/logout bar while the soft keyboard is shown
        constraintLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        constraintLayout.getWindowVisibleDisplayFrame(r);
                        int screenHeight = constraintLayout.getRootView()
                                .getHeight();
                        // The part of the root view below the visible frame is taken as the
                        // keyboard height.
                        int keypadHeight = screenHeight - r.bottom;
                        // The 15% cut-off tells a keyboard apart from small insets. For example,
                        // with a 2000 px root view and a visible bottom of 1200, keypadHeight is
                        // 800, which is above 300, so the bar is hidden.
                        if (keypadHeight > screenHeight * 0.15) {
                            constraintLayoutBackLogout.setVisibility(View.INVISIBLE);
                        } else {
                            constraintLayoutBackLogout.setVisibility(View.VISIBLE);
                        }
                    }
                });

        textViewBack = this.findViewById(R.id.textView11);
        textViewLogout = this.findViewById(R.id.textView12);
        textViewPrivateNote = this.findViewById(R.id.title_note);

        spinnerFuelType = findViewById(R.id.fluel_type);
        // Each spinner is filled first and then set to the saved value by looking that value up in
        // its own adapter with ArrayAdapter.getPosition.
        Android.addDataSpinner1(getApplicationContext(), spinnerFuelType, Common.getArrayFuel(), this.getResources().getColor(R.color.check_box_spinner), R.layout.simple_item_spinner);
        ArrayAdapter myAdap = (ArrayAdapter) spinnerFuelType.getAdapter(); //cast to an ArrayAdapter
        int spinnerPosition = myAdap.getPosition(typeFuel);
        spinnerFuelType.setSelection(spinnerPosition);

        spinnerInitialLubricant = findViewById(R.id.initial_lubricant);
        // Index 0 asks getArrayDropdown for the old-lubricant list, which includes the
        // "initial_lubricant" placeholder.
        Android.addDataSpinner1(getApplicationContext(), spinnerInitialLubricant, getArrayDropdown(0), this.getResources().getColor(R.color.check_box_spinner), R.layout.simple_item_spinner);
        ArrayAdapter myAdap1 = (ArrayAdapter) spinnerInitialLubricant.getAdapter(); //cast to an ArrayAdapter
        int spinnerPosition1 = myAdap1.getPosition(oldLubricant);
        spinnerInitialLubricant.setSelection(spinnerPosition1);

        spinnerNewLubricant = findViewById(R.id.new_lubricant);
        // Any index other than 0 gives the new-lubricant list, which includes the "new_lubricant"
        // placeholder.
        Android.addDataSpinner1(getApplicationContext(), spinnerNewLubricant, getArrayDropdown(1), this.getResources().getColor(R.color.check_box_spinner), R.layout.simple_item_spinner);
        ArrayAdapter myAdap2 = (ArrayAdapter) spinnerNewLubricant.getAdapter(); //cast to an ArrayAdapter
        int spinnerPosition2 = myAdap2.getPosition(newLubricant);
        spinnerNewLubricant.setSelection(spinnerPosition2);

        editTextRegisterMonth = findViewById(R.id.register_month);
        Android.addDataSpinner1(getApplicationContext(), editTextRegisterMonth, Common.getArrayMonth(), this.getResources().getColor(R.color.check_box_spinner), R.layout.simple_item_spinner);
        ArrayAdapter myAdap3 = (ArrayAdapter) editTextRegisterMonth.getAdapter(); //cast to an ArrayAdapter
        // Uses the padded month text built above.
        int spinnerPosition3 = myAdap3.getPosition(month);
        editTextRegisterMonth.setSelection(spinnerPosition3);

        editTextRegisterYear = findViewById(R.id.register_year);
        Android.addDataSpinner1(getApplicationContext(), editTextRegisterYear, Common.getArrayYear(), this.getResources().getColor(R.color.check_box_spinner), R.layout.simple_item_spinner);
        ArrayAdapter myAdap4 = (ArrayAdapter) editTextRegisterYear.getAdapter(); //cast to an ArrayAdapter
        int spinnerPosition4 = myAdap4.getPosition(year);
        editTextRegisterYear.setSelection(spinnerPosition4);

        editTextTotalMile = findViewById(R.id.total_mileage);
        // Text fields are simply filled from the extras, with no parsing at this point.
        editTextTotalMile.setText(totalMileage);

        editTextAverage = findViewById(R.id.average);
        editTextAverage.setText(average);

        editTextNumberVehicle = findViewById(R.id.editTextNumberVehicle);
        editTextNumberVehicle.setText(numberVehicle);

        editTextDescriptionVehicle = findViewById(R.id.editTextDescriptionvehicle);
        editTextDescriptionVehicle.setText(description);

        textViewError = findViewById(R.id.error);
        textViewTitle = findViewById(R.id.title);
        imageViewSuccess = findViewById(R.id.success);

        checkBoxUnknow = findViewById(R.id.check_unknow);
        // Each click rebuilds the old-lubricant adapter, so any item picked earlier is replaced by
        // the placeholder of the new list.
        checkBoxUnknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String typeUser = Common.getTypeUser();
                if (checkBoxUnknow.isChecked()) {
                    // Checking the box swaps in the unknown-lubricant list and selects its
                    // placeholder, and unchecking restores the normal list. The placeholders are
                    // the texts the dropdown builders put in from the language JSON.
                    Android.addDataSpinner1(getApplicationContext(), spinnerInitialLubricant, getUnknowDropdown(), getResources().getColor(R.color.check_box_spinner), R.layout.simple_item_spinner);
                    ArrayAdapter myAdap = (ArrayAdapter) spinnerInitialLubricant.getAdapter(); //cast to an ArrayAdapter
                    int spinnerPosition = myAdap.getPosition(Common.getTextLanguage().optString("unknown_old_lubricant"));
                    spinnerInitialLubricant.setSelection(spinnerPosition);
                } else {
                    // Unchecking rebuilds the list exactly as onCreate does and selects the
                    // "initial_lubricant" placeholder.
                    Android.addDataSpinner1(getApplicationContext(), spinnerInitialLubricant, getArrayDropdown(0), getResources().getColor(R.color.check_box_spinner), R.layout.simple_item_spinner);
                    ArrayAdapter myAdap = (ArrayAdapter) spinnerInitialLubricant.getAdapter(); //cast to an ArrayAdapter
                    int spinnerPosition = myAdap.getPosition(Common.getTextLanguage().optString("initial_lubricant"));
                    spinnerInitialLubricant.setSelection(spinnerPosition);
                }
            }
        });
        checkBoxOneByOne = findViewById(R.id.checkBox_one_by_one);
        // The presenter receives this activity for both constructor arguments and is not stored in
        // a field.
        ImplementOil implementOil = new ImplementOil(this, this);
        buttonKm = this.findViewById(R.id.button_total_mileage);
        buttonAverage = this.findViewById(R.id.button_average);
        buttonCalculation = this.findViewById(R.id.submit_calculate);
        // The bold face is loaded from the app assets and applied only to the calculate button.
        Typeface myriadBold = Typeface.createFromAsset(getAssets(), "shellbold.otf");
        buttonCalculation.setTypeface(myriadBold);
        buttonCalculation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps run in order: field validation, the lubricant rank check, the current
                // date, the unit conversion of the average, both savings calculations, scaling by
                // the number of vehicles, and the confirmation dialog. Any step that fails writes
                // its message to textViewError and stops, so showAlert only runs once both results
                // are set.
                if (checkValidate()) {
                    // Saving is refused when the new lubricant ranks lower than the old one, as
                    // worked out by checkOil.
                    if (!checkOil(spinnerInitialLubricant.getSelectedItem().toString(), spinnerNewLubricant.getSelectedItem().toString())) {
                        try {
                            // A missing language key here only prints a stack trace, and the
                            // handler still returns.
                            textViewError.setText(Common.getTextLanguage().getString("error_value_oil"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    int currentYear = 0;
                    try {
                        Calendar calendar = Calendar.getInstance();
                        currentYear = calendar.get(Calendar.YEAR);
                    } catch (Exception e) {
                        textViewError.setText(e.getMessage());
                        return;
                    }


                    Calendar cal;
                    try {
                        Date date = new Date();
                        cal = Calendar.getInstance();
                        cal.setTime(date);
                    } catch (Exception e) {
                        textViewError.setText(e.getMessage());
                        return;
                    }
                    int months = 0;
                    try {
                        // Calendar.MONTH counts from zero, so adding 1 gives 1 to 12. For example,
                        // March is 2 and becomes 3, matching the numbering of the registration
                        // month.
                        months = (cal.get(Calendar.MONTH) + 1);
                    } catch (Exception e) {
                        textViewError.setText(e.getMessage());
                        return;
                    }

                    float average = 0;
                    try {
                        // Converts the typed text to liters per 100 km when the "km_liter"
                        // preference is "1", so both calculations get the same unit.
                        average = getAverage(editTextAverage.getText().toString());
                    } catch (Exception e) {
                        textViewError.setText(e.getMessage());
                        return;
                    }
                    float co2 = 0;
                    try {
                        // Per-vehicle CO2 savings, computed from the registration year and month,
                        // the current year and month, the mileage, the converted average, the fuel
                        // type, and the new and old lubricants in that order.
                        co2 = Common.AzureSql.C02Savings(Integer.parseInt(editTextRegisterYear.getSelectedItem().toString()),
                                Integer.parseInt(editTextRegisterMonth.getSelectedItem().toString()),
                                currentYear,
                                months,
                                Integer.parseInt(editTextTotalMile.getText().toString()),
                                average,
                                spinnerFuelType.getSelectedItem().toString(),
                                spinnerNewLubricant.getSelectedItem().toString(),
                                spinnerInitialLubricant.getSelectedItem().toString()
                        );
                    } catch (Exception e) {
                        textViewError.setText(e.getMessage());
                        return;
                    }
                    float fuel = 0;
                    try {
                        // Per-vehicle fuel savings, using the same inputs as the CO2 call except
                        // the fuel type.
                        fuel = Common.AzureSql.fuelSavings(Integer.parseInt(editTextRegisterYear.getSelectedItem().toString()),
                                Integer.parseInt(editTextRegisterMonth.getSelectedItem().toString()),
                                currentYear,
                                months,
                                Integer.parseInt(editTextTotalMile.getText().toString()),
                                average,
                                spinnerNewLubricant.getSelectedItem().toString(),
                                spinnerInitialLubricant.getSelectedItem().toString()
                        );
                    } catch (Exception e) {
                        textViewError.setText(e.getMessage());
                        return;
                    }
                    try {
                        // Scales the per-vehicle results by the vehicle count and rounds them into
                        // text. For example, 1.5 for 4 vehicles gives 6.0 before rounding. The
                        // qualified field name is needed because the local floats co2 and fuel
                        // hide the fields.
                        EditVehicleActivity.this.co2 = Common.getValueRoundFromFloat(co2 * Integer.valueOf(editTextNumberVehicle.getText().toString()));
                        EditVehicleActivity.this.fuel = Common.getValueRoundFromFloat(fuel * Integer.valueOf(editTextNumberVehicle.getText().toString()));
                    } catch (Exception e) {
                        textViewError.setText(e.getMessage());
                        return;
                    }
                    // Reached only when every step above succeeded, so the fields hold the new
                    // results.
                    showAlert();
                }
            }
        });

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the welcome screen with an empty bundle and leaves this activity on the
                // back stack.
                Android.startActivity(EditVehicleActivity.this, WelcomeActivity.class, new Bundle());
            }
        });

        imgLogout = findViewById(R.id.imgLogout);
        imgLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logging out sets the stored "token_me" preference to an empty string before
                // opening the main screen.
                Android.MySharedPreferences.getInstance(EditVehicleActivity.this).putSharedPreferences("token_me", "");
                Android.startActivity(EditVehicleActivity.this, MainActivity.class, new Bundle());
            }
        });

        // All labels come from the language JSON, and a missing key skips every label after it,
        // since they share one try block.
        try {
            editTextTotalMile.setHint(Common.getTextLanguage().getString("total_mileage"));
            editTextNumberVehicle.setHint(Common.getTextLanguage().getString("number_of_vehicles"));
            editTextDescriptionVehicle.setHint(Common.getTextLanguage().getString("vehicle_description"));
            textViewTitle.setText(Common.getTextLanguage().getString("input_text_vehicle_data"));
            // An empty "km_liter" preference gives the liters-per-100-km hint, and any other value
            // gives the km-per-liter hint.
            if (Android.MySharedPreferences.getInstance(this).getSharedPreferences("km_liter").equals("")) {
                editTextAverage.setHint(Common.getTextLanguage().getString("config_average_vehicle") + " " + Common.getTextLanguage().getString("average_vehicle_liter_100km"));
            } else {
                editTextAverage.setHint(Common.getTextLanguage().getString("config_average_vehicle") + " " + Common.getTextLanguage().getString("average_vehicle_km_liter"));
            }
            checkBoxUnknow.setText(Common.getTextLanguage().getString("unknown_old_lubricant"));
            buttonCalculation.setText(Common.getTextLanguage().getString("calculate"));
            buttonKm.setText(Common.getTextLanguage().getString("span_km"));
            // Clearing the transformation method drops the button's text transformation, such as
            // all-caps, so the label shows as written in the language JSON.
            buttonKm.setTransformationMethod(null);
            // Only the value "1" picks the km label for the average button, and any other value
            // shows the liter label.
            if (Android.MySharedPreferences.getInstance(this).getSharedPreferences("km_liter").equals("1")) {
                buttonAverage.setText(Common.getTextLanguage().getString("span_km"));
            } else {
                buttonAverage.setText(Common.getTextLanguage().getString("span_liter"));
            }
            buttonAverage.setTransformationMethod(null);
            textViewBack.setText(Common.getTextLanguage().getString("back"));
            textViewLogout.setText(Common.getTextLanguage().getString("logout"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the rounded co2 and fuel results under a localized message. Confirming copies every
     * form value into the shared simulation entry and opens the summary screen, while cancelling
     * leaves the form as it is.
     */
    private void showAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        String title = "";
        String message = "";
        try {
            // If a language key is missing, the title or message stays empty and the dialog is
            // still shown.
            title = Common.getTextLanguage().getString("do_you_want_to_save_data");
            message = Common.getTextLanguage().getString("welcome_page_3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Setting Dialog Title
        alertDialogBuilder.setTitle(title);
        // Setting Dialog Message
        alertDialogBuilder.setMessage(message + "\n " + getResources().getString(R.string.co2) + ": " + co2 + "\n " + getResources().getString(R.string.fuel) + ": " + fuel);

        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Overwrites the existing entry at the index taken from the extras instead of
                    // adding a new one.
                    JSONObject jsonObjectPer = AppActivity.jsonArraySimulation.getJSONObject(position);
                    jsonObjectPer.put("co2", co2);
                    jsonObjectPer.put("fuel", fuel);
                    jsonObjectPer.put("description", editTextDescriptionVehicle.getText().toString());
                    // The vehicle count, year, month and mileage are saved as text, as entered or
                    // selected.
                    jsonObjectPer.put("numberVehicle", editTextNumberVehicle.getText().toString());
                    jsonObjectPer.put("year", editTextRegisterYear.getSelectedItem().toString());
                    jsonObjectPer.put("month", editTextRegisterMonth.getSelectedItem().toString());
                    jsonObjectPer.put("totalMile", editTextTotalMile.getText().toString());
                    // The average is saved after unit conversion, so in km-per-liter mode it is
                    // stored as liters per 100 km.
                    jsonObjectPer.put("average", getAverage(editTextAverage.getText().toString()));
                    jsonObjectPer.put("typeFuel", spinnerFuelType.getSelectedItem().toString());
                    jsonObjectPer.put("oldLubricant", spinnerInitialLubricant.getSelectedItem().toString());
                    jsonObjectPer.put("newLubricant", spinnerNewLubricant.getSelectedItem().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The form stays open with the message, so the entry can be saved again.
                    textViewError.setText(e.getMessage());
                    return;
                }
                // Leaves for the summary screen only after every field was written.
                Android.startActivity(EditVehicleActivity.this, SimulationSummaryActivity.class, new Bundle());
            }
        });

        // Cancelling only closes the dialog; the form and the computed fields keep their values.
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Showing Alert Message
        alertDialogBuilder.show();
    }

    /**
     * Returns whether the new lubricant's value is at least the old one's. Both names lose their
     * whitespace before they are looked up in the "Notstrim" maps. The old lubricant is looked up
     * first in the unknown map that matches the user type, then in the normal map, while the new
     * lubricant is looked up only in the normal map.
     */
    private Boolean checkOil(String oldLubricant, String newLubricant) {
        // All whitespace runs are removed, so an item "A 5 B" is looked up as "A5B".
        newLubricant = newLubricant.replaceAll("\\s+", "");
        oldLubricant = oldLubricant.replaceAll("\\s+", "");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        DecimalFormat decimalFormat = new DecimalFormat("0.#");
        decimalFormat.setDecimalFormatSymbols(symbols);
        String typeUser = Common.getTypeUser();
        float u1 = 0;
        // An empty user type selects the plain unknown map, and any other user type selects the
        // Rimula unknown map.
        if (typeUser.equals(null) || typeUser.equals("")) {
            if (Common.getUnknowNotstrim().get(oldLubricant) != null) {
                u1 = Common.getUnknowNotstrim().get(oldLubricant);
            } else {
                u1 = Common.getArrayDropdownNotstrim().get(oldLubricant);
            }
        } else {
            if (Common.getUnknowRimulaNotstrim().get(oldLubricant) != null) {
                u1 = Common.getUnknowRimulaNotstrim().get(oldLubricant);
            } else {
                u1 = Common.getArrayDropdownNotstrim().get(oldLubricant);
            }
        }
        float u2 = Common.getArrayDropdownNotstrim().get(newLubricant);
        // For example, an old value of 3 and a new value of 5 pass, a reversed pair fails, and
        // equal values pass.
        if (u2 >= u1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks the fields in screen order and stops at the first failure, which is either marked
     * through Common.showError or shown in a dialog. Fields that pass get the common_background
     * again, which clears a mark left by an earlier attempt. Any exception, such as a missing
     * language key, is written to textViewError and counts as a failure.
     */
    private Boolean checkValidate() {
        String typeUser = Common.getTypeUser();
        try {
            // The placeholder texts are fetched here so they can be compared with the spinner
            // selections below.
            String labelFuel = Common.getTextLanguage().getString("fluel_type");
            String textLubricant = Common.getTextLanguage().getString("initial_lubricant");
            String textUnknown = Common.getTextLanguage().getString("unknown_old_lubricant");
            String textNewLubricant = Common.getTextLanguage().getString("new_lubricant");
            String textCheckInputBelow = Common.getTextLanguage().getString("please check input below");
            String numberError = Common.getTextLanguage().getString("please_enter_number");
            String textFuelError = Common.getTextLanguage().getString("please_select_fuel_type");
            String textFuelLubricant = Common.getTextLanguage().getString("please_select_old_lubricant");
            String textNewLubricantError = Common.getTextLanguage().getString("please_select_new_lubricant");
            // The vehicle count must be numeric, as it is later multiplied into both results.
            if (!Common.isNumeric(editTextNumberVehicle.getText().toString())) {
                Common.showError(editTextNumberVehicle, textViewError, numberError);
                return false;
            } else {
                editTextNumberVehicle.setBackgroundResource(R.drawable.common_background);
            }
            if (editTextDescriptionVehicle.getText().toString().equals("")) {
                Common.showError(editTextDescriptionVehicle, textViewError, textCheckInputBelow);
                return false;
            } else {
                editTextDescriptionVehicle.setBackgroundResource(R.drawable.common_background);
            }

            // Month and year come from spinners, but they are still checked so that a non-numeric
            // item, such as a placeholder, is rejected.
            if (!Common.isNumeric(editTextRegisterMonth.getSelectedItem().toString())) {
                Common.showError(editTextRegisterMonth, textViewError, textCheckInputBelow);
                return false;
            } else {
                editTextRegisterMonth.setBackgroundResource(R.drawable.common_background);
            }

            if (!Common.isNumeric(editTextRegisterYear.getSelectedItem().toString())) {
                Common.showError(editTextRegisterYear, textViewError, textCheckInputBelow);
                return false;
            } else {
                editTextRegisterYear.setBackgroundResource(R.drawable.common_background);
            }

            if (!Common.isNumeric(editTextTotalMile.getText().toString())) {
                Common.showError(editTextTotalMile, textViewError, numberError);
                return false;
            }
            // Too large a mileage gets an alert dialog with just an OK button, not the inline
            // error, and the check fails.
            if (Integer.valueOf(editTextTotalMile.getText().toString()) > Constants.maxMileage) {
                String messageBody = null;
                try {
                    messageBody = Common.getTextLanguage().getString("mileage_limit");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String okString = null;
                try {
                    okString = Common.getTextLanguage().getString("OK");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A failed language lookup above leaves the text null, and the dialog is still
                // built with it.
                AlertDialog.Builder builder1 = Common.getInstance(EditVehicleActivity.this).makeAlert(null, messageBody);
                builder1.setNegativeButton(
                        okString,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                builder1.show();
                return false;
            } else {
                editTextTotalMile.setBackgroundResource(R.drawable.common_background);
            }

            // The average must be numeric before it is converted, since getAverage parses it.
            if (!Common.isNumeric(editTextAverage.getText().toString())) {
                Common.showError(editTextAverage, textViewError, numberError);
                return false;
            }
            // The limit is in liters per 100 km, so it is checked after getAverage converts the
            // text as typed.
            if (getAverage(editTextAverage.getText().toString()) > Constants.maxConsumption) {
                String messageBody = null;
                try {
                    messageBody = Common.getTextLanguage().getString("average_limit");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String okString = null;
                try {
                    okString = Common.getTextLanguage().getString("OK");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AlertDialog.Builder builder1 = Common.getInstance(EditVehicleActivity.this).makeAlert(null, messageBody);
                builder1.setNegativeButton(
                        okString,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                builder1.show();
                return false;
            } else {
                editTextAverage.setBackgroundResource(R.drawable.common_background);
            }

            // The fuel-type placeholder is rejected only for users with an empty type, so other
            // users may submit with it selected.
            if ((typeUser.equals(null) || typeUser.equals("")) && spinnerFuelType.getSelectedItem().toString().equals(labelFuel)) {
                Common.showError(spinnerFuelType, textViewError, textFuelError);
                return false;
            } else {
                spinnerFuelType.setBackgroundResource(R.drawable.common_background);
            }

            // Both the normal placeholder and the unknown placeholder count as no choice, so with
            // the unknown box ticked the user must still pick a real entry from the unknown list.
            if (spinnerInitialLubricant.getSelectedItem().toString().equals(textLubricant)
                    || spinnerInitialLubricant.getSelectedItem().toString().equals(textUnknown)) {
                Common.showError(spinnerInitialLubricant, textViewError, textFuelLubricant);
                return false;
            } else {
                spinnerInitialLubricant.setBackgroundResource(R.drawable.common_background);
            }

            // The new lubricant is checked last; when it passes, the method returns true.
            if (spinnerNewLubricant.getSelectedItem().toString().equals(textNewLubricant)) {
                Common.showError(spinnerNewLubricant, textViewError, textNewLubricantError);
                return false;
            } else {
                spinnerNewLubricant.setBackgroundResource(R.drawable.common_background);
            }
        } catch (Exception ex) {
            textViewError.setText(ex.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Returns the average in liters per 100 km. When "km_liter" is "1", the input is read as km
     * per liter and converted, so 20 becomes 100 / 20 = 5.0. Otherwise the value is used as typed.
     * A parse failure writes the message to textViewError and returns 0.
     */
    public float getAverage(String value) {
        try {
            if (Android.MySharedPreferences.getInstance(this).getSharedPreferences("km_liter").equals("1")) {
                return 100 / Float.parseFloat(value);
            } else {
                return Float.valueOf(value);
            }
        } catch (Exception ex) {
            textViewError.setText(ex.getMessage());
            return 0;
        }
    }

    /**
     * Builds the items of a lubricant spinner from the map that matches the user type, adds a
     * localized placeholder, and sorts the map. The keys are then copied in the sorted map's
     * iteration order. An index of 0 gives the old-lubricant list, and any other index gives the
     * new-lubricant list. On an exception the message goes to textViewError and the result is
     * null.
     */
    public String[] getArrayDropdown(int position) {
        try {
            HashMap<String, Integer> hashMap = new HashMap<>();
            String typeUser = Common.getTypeUser();
            // An empty user type uses the plain dropdown map, and any other type uses the Rimula
            // map.
            if (typeUser.equals(null) || typeUser.equals("")) {
                hashMap = Common.getArrayDropdown();
            } else {
                hashMap = Common.getArrayDropdownRimula();
            }
            if (position == 0) {
                try {
                    // The placeholder gets the value 10000, which sortByValuesOldLubricant orders
                    // together with the lubricant values.
                    hashMap.put(Common.getTextLanguage().getString("initial_lubricant"), 10000);
                    hashMap = Common.sortByValuesOldLubricant(hashMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // The placeholder gets the value -100 before the map goes through
                    // sortByValues.
                    hashMap.put(Common.getTextLanguage().getString("new_lubricant"), -100);
                    hashMap = Common.sortByValues(hashMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The array is sized from the map after the placeholder was added, so it has one more
            // item than the source map, unless the placeholder key was already there.
            String[] stockArr = new String[hashMap.size()];
            int i = 0;
            for (String key : hashMap.keySet()) {
                stockArr[i] = key;
                i++;
            }
            return stockArr;
        } catch (Exception e) {
            textViewError.setText(e.getMessage());
            return null;
        }
    }

    /**
     * Builds the unknown-lubricant spinner items. It adds the "unknown_old_lubricant" placeholder
     * with the value 0 to the map that matches the user type, sorts the map with sortByValues, and
     * returns the keys in iteration order. On an exception the message goes to textViewError and
     * the result is null.
     */
    public String[] getUnknowDropdown() {
        String typeUser = Common.getTypeUser();
        try {
            HashMap<String, Float> hashMap = new HashMap<>();
            if (typeUser.equals(null) || typeUser.equals("")) {
                hashMap = Common.getUnknow();
            } else {
                hashMap = Common.getUnknowRimula();
            }
            // This placeholder text is the one the checkbox handler selects and checkValidate
            // rejects.
            hashMap.put(Common.getTextLanguage().getString("unknown_old_lubricant"), 0f);
            hashMap = Common.sortByValues(hashMap);
            String[] stockArr = new String[hashMap.size()];
            int i = 0;
            for (String key : hashMap.keySet()) {
                stockArr[i] = key;
                i++;
            }
            return stockArr;
        } catch (Exception e) {
            textViewError.setText(e.getMessage());
            return null;
        }
    }

    @Override
    public void gotoNext() {
        Common.getInstance(EditVehicleActivity.this).hideProgessDialog();
        imageViewSuccess.setVisibility(View.VISIBLE);
        editTextTotalMile.setText("");
        editTextAverage.setText("");
        ArrayAdapter myAdap3 = (ArrayAdapter) spinnerInitialLubricant.getAdapter(); //cast to an ArrayAdapter
        // optString gives an empty string for a missing key, so no JSONException can come from
        // this lookup.
        int spinnerPosition3 = myAdap3.getPosition(Common.getTextLanguage().optString("initial_lubricant"));
        spinnerInitialLubricant.setSelection(spinnerPosition3);
        ArrayAdapter myAdap4 = (ArrayAdapter) spinnerNewLubricant.getAdapter(); //cast to an ArrayAdapter
        int spinnerPosition4 = myAdap4.getPosition(Common.getTextLanguage().optString("new_lubricant"));
        spinnerNewLubricant.setSelection(spinnerPosition4);

        // Hiding the keyboard is optional, so any exception, for example when no view has focus,
        // is ignored.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
        // The Handler is tied to the looper of the calling thread, and the delayed start lets the
        // success image stay visible until the screen changes.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Android.startActivity(EditVehicleActivity.this, CongratulationOilActivity.class, new Bundle());
                finish();
            }
        }, Constants.SPLASH_DISPLAY_LENGTH);
    }

    @Override
    public void showError(EditText editText, TextView textView, String text) {
    }


}
