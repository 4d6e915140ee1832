/*
 * Collects the app's shared helpers around one singleton that keeps the last Context it was given
 * in a static field, and the static helpers read that field too. User data come from two
 * shared-preference entries holding JSON text: "extension" for the signed-in profile, and
 * "text_language" for the localized UI strings that getText downloads. Lubricant factor tables
 * feed fuelSavings and C02Savings. The nested AzureSql report methods sum those savings over car
 * rows read through JDBC from the car, simulation and simulation_vehicle tables. Network and
 * database work runs in anonymous AzureSql tasks, whose updateGUI bodies treat their argument as
 * the object getBackground returned and do the dialogs, toasts and navigation there. The class
 * also fills the navigation drawer, matches WebView SSL errors against bundled certificates,
 * refreshes a client-credentials token and keeps a small local SQLite table of simulations.
 */
package com.brimefen.shell.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brimefen.shell.R;
import com.brimefen.shell.View.InviteView;
import com.brimefen.shell.app.AccountActivity;
import com.brimefen.shell.app.AppActivity;
import com.brimefen.shell.app.Co2ReportActivity;
import com.brimefen.shell.app.FaqActivity;
import com.brimefen.shell.app.HelplineActivity;
import com.brimefen.shell.app.IntroActivity;
import com.brimefen.shell.app.MainActivity;
import com.brimefen.shell.app.MarkettingResourceActivity;
import com.brimefen.shell.app.OptionActivity;
import com.brimefen.shell.app.PrivacyActivity;
import com.brimefen.shell.app.ReasonTobeliveActivity;
import com.brimefen.shell.app.SimulationAddNameActivity;
import com.brimefen.shell.app.SimulationFinishActivity;
import com.brimefen.shell.app.TcActivity;
import com.brimefen.shell.app.WelcomeActivity;
import com.brimefen.shell.model.TokenCredentialsResponse;
import com.brimefen.shell.remote.ApiUtils;
import com.brimefen.shell.remote.SOService;
import com.vunam.mylibrary.multithreading.ProcessAsyncTask;
import com.vunam.mylibrary.network.NetworkUtils;
import com.vunam.mylibrary.utils.Android;
import com.vunam.mylibrary.utils.Android.MySharedPreferences;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Instances come only from getInstance. The static helpers need no instance but still read the
 * static context, so getInstance must have run at least once before any of them touch preferences,
 * resources or toasts.
 */
public class Common {
    /**
     * Shared instance. getInstance replaces it whenever a different Context is passed, so it
     * belongs to the context of the most recent caller that differed.
     */
    static Common instance;
    private Activity activity;
    /**
     * Built in getInstance against the same context as the instance, so show and hide act on the
     * dialog of whichever instance is current.
     */
    private ProgressDialog progress;
    /**
     * Written by the constructor through this although it is static, so it holds the context of
     * the last instance built. All static helpers and the nested AzureSql code use it for
     * preferences, resources and toasts.
     */
    private static Context context;

    private Common(Context context) {
        this.context = context;
    }

    /**
     * Contexts are compared by reference. Passing the same Activity again reuses the instance,
     * while any other Context builds a new instance with a fresh ProgressDialog. A dialog shown
     * through one context must therefore be hidden through the same one; otherwise the hide
     * reaches the new dialog, which was never shown.
     */
    public static Common getInstance(Context context) {
        if (instance == null || instance != null && Common.context != context) {
            instance = new Common(context);
            instance.progress = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        }
        return instance;
    }

    /**
     * Returns the builder unshown, with only title and message set, so callers add buttons and
     * call show themselves. It uses the static context, so the dialog attaches to the latest
     * context given to getInstance.
     */
    public AlertDialog.Builder makeAlert(String tittle, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(tittle);
        alertDialog.setMessage(message);
        return alertDialog;
    }

    /**
     * Sets the loading text from string resources. The dialog itself stays hidden until
     * showProgessDialog.
     */
    public void setTitleProgressDialog() {
        progress.setMessage(context.getResources().getString(R.string.loading));
    }

    /**
     * Fills a language spinner whose first entry is a hint row. Tapping a dropdown row stores the
     * chosen name under "language" and its code from mapLanguage under "code_language". It then
     * downloads that language's text through getText, which opens IntroActivity when the text
     * arrives. The click listener sits on the row's text view, so the switch happens on the tap
     * itself rather than through the spinner's selection callback.
     */
    public void addDataSpinnerLanguage(final Context context, final HashMap<String, String> mapLanguage, Spinner spinner, String[] data, final int colorTitle, int custom_spinner) {
        ArrayAdapter arrayAdapter = new ArrayAdapter(context, R.layout.simple_textview_spinner, data ) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled through convertView, so both branches set background, text
                // color and alignment on every bind. Without that, a recycled hint row would keep
                // its colors in a normal position.
                View mView = super.getDropDownView(position, convertView, parent);
                final TextView mTextView = (TextView) mView;
                String value_language = mTextView.getText().toString();

                // Position 0 is the hint row. The casts to CheckedTextView expect the root of the
                // custom_spinner layout to be a CheckedTextView; any other root view type fails
                // with ClassCastException.
                if (position == 0) {
                    mView.setBackgroundColor(colorTitle);
                    mTextView.setTextColor(Color.WHITE);
                    ((CheckedTextView) mView).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                } else {
                    mView.setBackgroundColor(Color.WHITE);
                    mTextView.setTextColor(Color.BLACK);
                    ((CheckedTextView) mView).setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                }

                // Set again on every bind, replacing the listener of a recycled view, so the name
                // read at click time is the one currently shown.
                mTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String name_language = mTextView.getText().toString();
                        // The name is read from the view at tap time. mapLanguage must hold that
                        // exact display name as a key to yield a code.
                        MySharedPreferences.getInstance(context).putSharedPreferences("language", name_language);

                        String code_language = mapLanguage.get(name_language);
                        MySharedPreferences.getInstance(context).putSharedPreferences("code_language", code_language);

                        // Derives the URL for one language from the count URL by replacing its
                        // count_languages part. With code de, for example, that segment becomes
                        // languages_de and the rest of the URL is kept.
                        String url = Constants.urlCountlanguage.replace("count_languages", "languages_" + code_language);
                        getText(url);
                    }
                });

                return mView;
            }
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }
        };
        // The closed spinner shows items with simple_textview_spinner, while the open list uses
        // custom_spinner, which is the layout getDropDownView casts.
        arrayAdapter.setDropDownViewResource(custom_spinner);
        spinner.setAdapter(arrayAdapter);

    }


    /**
     * Shows the dialog created for the current instance's context.
     */
    public void showProgessDialog() {
        progress.show();
    }

    /**
     * Dismiss on a dialog that is not showing does nothing. That is the case for the updateGUI
     * callbacks that hide it without a prior show.
     */
    public void hideProgessDialog() {
        progress.dismiss();
    }

    /**
     * Downloads a language text object and makes it the app's UI text. It only hides the progress
     * dialog; showing it is up to the caller. The fetched JSON is stored whole as text under
     * "text_language", which getTextLanguage parses on every later lookup, and IntroActivity is
     * then started with an empty bundle.
     */
    public void getText(String url) {

        new AzureSql() {
            @Override
            public Object getBackground() {
                // The request runs inside getBackground. updateGUI casts its argument to
                // JSONObject, so getResponse must return a JSONObject or null.
                LibraryNetwork libraryNetwork = new LibraryNetwork(context, url);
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
                Common.getInstance(context).hideProgessDialog();
                // A null result, from a failed request or the caught JSONException, leaves the
                // stored text and the current screen unchanged.
                if (jsonObject == null) {
                    return;
                }
                MySharedPreferences.getInstance(context).putSharedPreferences("text_language", jsonObject.toString());
                Android.startActivity(context, IntroActivity.class, new Bundle());
            }
        }.execute();
    }

    /**
     * Reads display_id from the stored profile JSON. Returns null when the profile text does not
     * parse or has no such key.
     */
    public static String getDisplayId() {

        JSONObject jsonObject = null;
        String extension = MySharedPreferences.getInstance(context).getSharedPreferences("extension");

        try {
            jsonObject = new JSONObject(extension);
            return jsonObject.getString("display_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the last of fifteen days starting on the given date, that is the date fourteen days
     * later, from text split on '-' into year, month and day. Day 10 of a 31-day month gives
     * day_next 25, so the result is day 24 of the same month. Day 25 of a 31-day month gives
     * day_next 40, and 39 exceeds 31, so day_first_next_day is 31 - 25 = 6 and the result is day
     * 14 - 6 = 8 of the next month. Without a rollover the month text is copied as given; with
     * one, the month is written without a leading zero.
     */
    public static String get15Days(String date) {

        String day_later = null;
        String[] splitDay = date.split("-");

        String year = splitDay[0];
        String month = splitDay[1];
        String day = splitDay[2];

        int day_next = Integer.parseInt(day) + 15;
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1. The day is set to 1 so only the month's
        // length is asked, which covers leap years: a February of a leap year gives 29.
        calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
        int days_of_month = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // The fifteen days are the start day and the fourteen days after it
        if (day_next - 1 <= days_of_month) {
            day_later = year + "-" + month + "-" + String.valueOf(day_next - 1);
        } else {
            // A rollover from December moves to month 1 of the next year; other months move to
            // month + 1 of the same year. Both use the same remainder arithmetic, which is enough
            // because no month is shorter than fourteen days, so at most one month end is crossed.
            if (Integer.parseInt(month) < 12) {
                int month_next = Integer.parseInt(month) + 1;
                int day_first_next_day = days_of_month - Integer.parseInt(day);
                int day_next_month = 14 - day_first_next_day;
                day_later = year + "-" + String.valueOf(month_next) + "-" + String.valueOf(day_next_month);
            } else {
                int year_next = Integer.parseInt(year) + 1;
                int day_first_next_day = days_of_month - Integer.parseInt(day);
                int day_next_month = 14 - day_first_next_day;
                day_later = year_next + "-" + String.valueOf(1) + "-" + String.valueOf(day_next_month);
            }
        }
        return day_later;
    }

    /**
     * Rounds in two steps: first to one decimal as US text, then the parsed value to a whole
     * number, returned as text. 2.46 becomes "2.5" and then 3, while rounding 2.46 directly would
     * give 2.
     */
    public static String getValueRoundFromFloat(float f_value) {
        String value = String.format(Locale.US, "%.1f", f_value);
        int value_round = 0;
        // Forcing '.' as the decimal separator lets the parser read the US-formatted text on
        // devices whose locale uses a comma. With locale symbols the parse could misread the
        // fraction.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat("0.#");
        df.setDecimalFormatSymbols(symbols);
        try {
            // A ParseException is only printed and leaves value_round at 0, so the method then
            // returns "0".
            value_round = Math.round(df.parse(value).floatValue());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Integer.toString(value_round);
    }

    /**
     * Formats with grouping and then turns commas into dots, so 1234567 becomes "1,234,567" and
     * then "1.234.567". The grouping character comes from the default locale's symbols, and only a
     * comma is rewritten.
     */
    public static String convertStringtoDotNumber(int number) {

        String dot_number = null;
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        try {
            dot_number = formatter.format(number);
        } catch (Exception ex) {
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        return dot_number.replace(",", ".");
    }

    /**
     * Same two-step rounding as getValueRoundFromFloat, but it returns an int and parses with
     * Float.parseFloat, which reads '.' in any locale. 1.46 becomes "1.5" and then 2.
     */
    public static int getRoundFromFloat(float f_value) {
        String value = String.format(Locale.US, "%.1f", f_value);
        return Math.round(Float.parseFloat(value));
    }

    /**
     * Single-step Math.round, where halves go up: 2.5 gives 3 and -2.5 gives -2. The savings code
     * rounds each row with it before summing.
     */
    public static int getRoundFromFloat1(float value) {
        return Math.round(value);
    }

    /**
     * Returns the value cut to one decimal as a float, so 3.14159 gives 3.1. A ParseException
     * shows a toast and yields 0.
     */
    public static float getValue1f(float value) {
        String value_string = String.format(Locale.US, "%.1f", value);
        int roundRet = Math.round(Float.parseFloat(value_string));
        float value_float = 0;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat("0.#");
        df.setDecimalFormatSymbols(symbols);
        try {
            value_float = df.parse(value_string).floatValue();
        } catch (ParseException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return value_float;
    }

    /**
     * Parses the text stored under "text_language" on every call and returns null when that text
     * is missing or is not JSON. Callers such as getArrayMonth, setTextMenu and getTypeFuel chain
     * getString on the result and catch only JSONException, so getText must have stored the text
     * before they run.
     */
    public static JSONObject getTextLanguage() {
        String text_language = MySharedPreferences.getInstance(context).getSharedPreferences("text_language");

        JSONObject data = null;
        try {
            data = new JSONObject(text_language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * An empty string stands for a profile without a type. fuelSavings, C02Savings and setTextMenu
     * take their untyped branch on it.
     */
    public static String getTypeUser() {
        JSONObject jsonObject = null;
        String extension = MySharedPreferences.getInstance(context).getSharedPreferences("extension");

        try {
            jsonObject = new JSONObject(extension);
            if (jsonObject.has("type")) {

                return jsonObject.getString("type");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns "" when the profile has no email key or cannot be parsed.
     */
    public static String getEmailUser() {
        JSONObject jsonObject = null;
        String extension = MySharedPreferences.getInstance(context).getSharedPreferences("extension");

        try {
            jsonObject = new JSONObject(extension);
            if (jsonObject.has("email")) {

                return jsonObject.getString("email");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Turns the display strings of co2 and fuel in every entry of the shared
     * AppActivity.jsonArraySimulation back into bare numbers, in place. "12 KG C02" becomes "12",
     * and a fuel text of "1 " + the localized vehicles word + ", 30 Liter" becomes "30". Each
     * replace does nothing when its text is absent, so running it on values already stripped
     * leaves them as they are.
     */
    public static void resetListSimulation() {

        JSONArray jsonArray = AppActivity.jsonArraySimulation;
        String text_vehicles = null;
        try {
            // When the localized text lacks text_vehicles, the word stays null and the prefix
            // searched for becomes "1 null, ", so the real prefix is then not removed.
            text_vehicles = Common.getTextLanguage().getString("text_vehicles");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < jsonArray.length(); i++) {

            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // The suffix must match the display text exactly, character for character, or the
                // value stays unchanged.
                String co2_send = jsonObject.getString("co2").replace(" KG C02", "");
                String fuel_send = (jsonObject.getString("fuel").replace("1 " + text_vehicles + ", ", "")).replace(" Liter", "");

                jsonObject.put("co2", co2_send);
                jsonObject.put("fuel", fuel_send);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns business_model as an int, with 0 for a missing key, an empty value or unparseable
     * profile text. Text that is not an integer raises NumberFormatException, which is not caught
     * here.
     */
    public static int getBusinessModelUser() {
        JSONObject jsonObject = null;
        String extension = MySharedPreferences.getInstance(context).getSharedPreferences("extension");
        int business_model = 0;
        try {
            jsonObject = new JSONObject(extension);
            if (jsonObject.has("business_model")) {
                if (jsonObject.getString("business_model").equals("")) {
                    return 0;
                }
                business_model = Integer.parseInt(jsonObject.getString("business_model"));
                return business_model;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return business_model;
    }


    /**
     * Returns a LinkedHashMap that iterates in ascending value order, so {b=2, a=1} iterates a, b.
     * Values must be mutually Comparable. Collections.sort is stable, so entries with equal values
     * keep the order in which the input HashMap iterated them.
     */
    public static HashMap sortByValues(HashMap map) {
        List list = new LinkedList(map.entrySet());
        // Defined Custom Comparator here
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((Comparable) ((Map.Entry) (o1)).getValue())
                        .compareTo(((Map.Entry) (o2)).getValue());
            }
        });

        // Here I am copying the sorted list in HashMap
        // using LinkedHashMap to preserve the insertion order
        HashMap sortedHashMap = new LinkedHashMap();
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            sortedHashMap.put(entry.getKey(), entry.getValue());
        }
        return sortedHashMap;
    }

    /**
     * Descending counterpart: o2 is compared with o1, so {a=1, b=2} iterates b, a.
     */
    public static HashMap sortByValuesOldLubricant(HashMap map) {
        List list = new LinkedList(map.entrySet());
        // Defined Custom Comparator here
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((Comparable) ((Map.Entry) (o2)).getValue())
                        .compareTo(((Map.Entry) (o1)).getValue());
            }
        });

        // Here I am copying the sorted list in HashMap
        // using LinkedHashMap to preserve the insertion order
        HashMap sortedHashMap = new LinkedHashMap();
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            sortedHashMap.put(entry.getKey(), entry.getValue());
        }
        return sortedHashMap;
    }

    /**
     * Private descending sort that getArrayYear and getArrayReport use to put their hint, weighted
     * 20000, first.
     */
    private static HashMap sortByValuesDes(HashMap map) {
        List list = new LinkedList(map.entrySet());
        // Defined Custom Comparator here
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((Comparable) ((Map.Entry) (o2)).getValue())
                        .compareTo(((Map.Entry) (o1)).getValue());
            }
        });

        // Here I am copying the sorted list in HashMap
        // using LinkedHashMap to preserve the insertion order
        HashMap sortedHashMap = new LinkedHashMap();
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            sortedHashMap.put(entry.getKey(), entry.getValue());
        }
        return sortedHashMap;
    }

    /**
     * Maps each lubricant display name to its list position. The values are distinct, 0 through
     * 65, so sortByValues gives one fixed order. The names here contain spaces, while
     * getArrayDropdownNotstrim keys its factors by the same names with whitespace removed.
     */
    public static HashMap<String, Integer> getArrayDropdown() {
        HashMap<String, Integer> value = new HashMap<>();
        // Dict of the compatible oils
        value.put("Helix HX3 15W-40", 64);
        value.put("Helix HX3 20W-50", 65);
        value.put("Helix HX5 10W-40", 61);
        value.put("Helix HX5 15W-40", 63);
        value.put("Helix HX5 Diesel 10W-30", 57);
        value.put("Helix HX5 Diesel 15W-40", 62);
        value.put("Helix HX6 10W-40", 60);
        value.put("Helix HX7 10W-40", 59);
        value.put("Helix HX7 5W-30", 52);
        value.put("Helix HX7 5W-40", 55);
        value.put("Helix HX7 AH 10W-30", 56);
        value.put("Helix HX7 Diesel 10W-40", 58);
        value.put("Helix HX7 ECT 5W-40", 54);
        value.put("Helix HX7 Professional AF 5W-30", 51);
        value.put("Helix HX7 Professional AV 5W-30", 50);
        value.put("Helix HX8 ECT 5W-30", 49);
        value.put("Helix HX8 ECT C3 5W-30", 48);
        value.put("Helix HX8 Professional AG 5W-30", 47);
        value.put("Helix HX8 Synthetic 5W-30", 46);
        value.put("Helix HX8 Synthetic 5W-40", 53);
        value.put("Helix Ultra 0W-30", 37);
        value.put("Helix Ultra 0W-40", 38);
        value.put("Helix Ultra 5W-30", 40);
        value.put("Helix Ultra 5W-40", 43);
        value.put("Helix Ultra A5/B5 0W-30", 36);
        value.put("Helix Ultra AH 5W-30", 39);
        value.put("Helix Ultra Diesel 5W-40", 42);
        value.put("Helix Ultra ECT 0W-30", 33);
        value.put("Helix Ultra ECT C2/C3 0W-30", 31);
        value.put("Helix Ultra ECT C3 5W-30", 35);
        value.put("Helix Ultra Maserati 5W-40", 41);
        value.put("Helix Ultra Professional AB 5W-30", 29);
        value.put("Helix Ultra Professional AB-L 0W-30", 16);
        value.put("Helix Ultra Professional AF 5W-20", 18);
        value.put("Helix Ultra Professional AF 5W-30", 28);
        value.put("Helix Ultra Professional AF-L 5W-30", 27);
        value.put("Helix Ultra Professional AG 5W-30", 26);
        value.put("Helix Ultra Professional AJ-L 0W-20", 10);
        value.put("Helix Ultra Professional AJ-L 0W-30", 15);
        value.put("Helix Ultra Professional AM-L 5W-30", 24);
        value.put("Helix Ultra Professional AP-L 0W-30", 14);
        value.put("Helix Ultra Professional AP-L 5W-30", 23);
        value.put("Helix Ultra Professional AR-L 5W-30", 22);
        value.put("Helix Ultra Professional AS-L 0W-20", 8);
        value.put("Helix Ultra Professional AT-L 5W-30", 20);
        value.put("Helix Ultra Professional AV 0W-30", 12);
        value.put("Helix Ultra Professional AV-L 0W-20", 7);
        value.put("Helix Ultra Professional AV-L 0W-30", 11);
        value.put("Helix Ultra Professional AV-L 5W-30", 19);
        value.put("Helix Ultra Racing 10W-60", 45);
        value.put("Helix Ultra Racing Maserati 10W-60", 44);
        value.put("Helix Ultra SN 0W-20", 2);
        value.put("Helix Ultra SN PLUS 0W-20", 1);
        value.put("Helix Ultra ECT C5 0W-20", 3);
        value.put("Helix Ultra SP 0W-20", 0);
        value.put("Helix Ultra ECT Multi 5W-30", 34);
        value.put("Helix Ultra Professional AR-L 0W-20", 9);
        value.put("Helix Ultra Professional AT-L 0W-30", 13);
        value.put("Helix Ultra Professional AR-L 0W-40", 17);
        value.put("Helix Ultra Professional AR-L RN 17 5W-30", 21);
        value.put("Helix Ultra Professional AJ-L 5W-30", 25);
        value.put("Helix Ultra ECT AH 0W-30", 32);
        value.put("Helix City 0W-30", 30);
        value.put("Helix Ultra Professional AO-L 0W-20", 6);
        value.put("Helix Ultra Professional AJ-L LE 0W-20", 5);
        value.put("Helix Ultra Professional AT-L 0W-20", 4);
        return value;
    }

    /**
     * Position table for a second range of lubricant names. Two names share the value 7, so their
     * relative order after sortByValues follows the input HashMap's iteration order.
     */
    public static HashMap<String, Integer> getArrayDropdownRimula() {
        HashMap<String, Integer> value = new HashMap<>();
        // Dict of the compatible oils
        value.put("Rimula R7 PLUS AM 5W-20", 2);
        value.put("Rimula R7 AD 5W-30", 4);
        value.put("Rimula Ultra 5W-30", 5);
        value.put("Rimula R6 LME 5W-30", 6);
        value.put("Rimula R6 LME Plus 5W-30", 7);
        value.put("Rimula R6 ME E4 5W-30", 8);
        value.put("Rimula R5 LE 10W-30", 9);
        value.put("Rimula R6 LM 10W-40", 10);
        value.put("Rimula R6 M 10W-40", 11);
        value.put("Rimula R6 MS 10W-40", 12);
        value.put("Rimula R5 E 10W-40", 13);
        value.put("Rimula R5 LE 10W-40", 14);
        value.put("Rimula R5 LM 10W-40", 15);
        value.put("Rimula R5 M 10W-40", 16);
        value.put("Rimula R4 L 15W-40", 17);
        value.put("Rimula R4 X 15W-40", 18);
        value.put("Rimula R6 ME Extra 5W-30", 7);
        value.put("Rimula R7 AX 5W-30", 3);
        value.put("Rimula R7 PLUS AI 0W-20", 1);
        value.put("Rimula R7 PLUS AD 0W-20", 0);

        return value;
    }

    /**
     * Factor per lubricant name with all whitespace removed, because fuelSavings and C02Savings
     * strip names before the lookup. The savings are proportional to new factor minus old factor,
     * so moving from a 1 entry to a 2.5 entry gives a difference of 1.5. An old lubricant with a
     * negative factor makes the difference larger. A later put with an existing key replaces the
     * earlier value.
     */
    public static HashMap<String, Float> getArrayDropdownNotstrim() {
        HashMap<String, Float> value = new HashMap<>();
        // Dict of the compatible oils
        value.put("HelixHX315W-40", 0f);
        value.put("HelixHX515W-40", 0f);
        value.put("HelixHX320W-50", 0f);
        value.put("HelixHX510W-40", 0f);
        value.put("HelixHX5Diesel10W-30", 0f);
        value.put("HelixHX5Diesel15W-40", 0f);
        value.put("HelixHX610W-40", 1f);
        value.put("HelixHX710W-40", 1f);
        value.put("HelixHX75W-30", 1f);
        value.put("HelixHX75W-40", 1f);
        value.put("HelixHX7AH10W-30", 0f);
        value.put("HelixHX7Diesel10W-40", 1f);
        value.put("HelixHX7ECT5W-40", 1f);
        value.put("HelixHX7ProfessionalAF5W-30", 2.5f);
        value.put("HelixHX7ProfessionalAV5W-30", 1f);
        value.put("HelixHX8ECT5W-30", 2f);
        value.put("HelixHX8ECTC35W-30", 1.91f);
        value.put("HelixHX8ProfessionalAG5W-30", 2.5f);
        value.put("HelixHX8Synthetic5W-30", 1f);
        value.put("HelixHX8Synthetic5W-40", 1f);
        value.put("HelixUltra0W-30", 2.2f);
        value.put("HelixUltra0W-40", 1.9f);
        value.put("HelixUltra5W-30", 2.5f);
        value.put("HelixUltra5W-40", 1.65f);
        value.put("HelixUltraA5/B50W-30", 2.6f);
        value.put("HelixUltraAH5W-30", 2.5f);
        value.put("HelixUltraDiesel5W-40", 1.65f);
        value.put("HelixUltraECT0W-30", 2.11f);
        value.put("HelixUltraECTC2/C30W-30", 2.6f);
        value.put("HelixUltraECTC35W-30", 1.91f);
        value.put("HelixUltraMaserati5W-40", 1.65f);
        value.put("HelixUltraProfessionalAB5W-30", 2.5f);
        value.put("HelixUltraProfessionalAB-L0W-30", 2.6f);
        value.put("HelixUltraProfessionalAF5W-20", 3f);
        value.put("HelixUltraProfessionalAF5W-30", 3f);
        value.put("HelixUltraProfessionalAF-L0W-30", 3.1f);
        value.put("HelixUltraProfessionalAF-L5W-30", 3f);
        value.put("HelixUltraProfessionalAG5W-30", 1.91f);
        value.put("HelixUltraProfessionalAJ-L0W-20", 4.13f);
        value.put("HelixUltraProfessionalAJ-L0W-30", 3.77f);
        value.put("HelixUltraProfessionalAJ-L5W30", 3.3f);
        value.put("HelixUltraProfessionalAM-L5W-30", 1.91f);
        value.put("HelixUltraProfessionalAP-L0W-30", 2.5f);
        value.put("HelixUltraProfessionalAP-L5W-30", 2.5f);
        value.put("HelixUltraProfessionalAR-L0W20", 3.7f);
        value.put("HelixUltraProfessionalAR-L0W40", 1f);
        value.put("HelixUltraProfessionalAR-L5W-30", 2.18f);
        value.put("HelixUltraProfessionalAR-LRN175W30", 1.7f);
        value.put("HelixUltraProfessionalAS-L0W-20", 3.68f);
        value.put("HelixUltraProfessionalAT-L0W30", 2.6f);
        value.put("HelixUltraProfessionalAT-L5W-30", 2.48f);
        value.put("HelixUltraProfessionalAV0W-30", 2.5f);
        value.put("HelixUltraProfessionalAV-L0W-20", 3.46f);
        value.put("HelixUltraProfessionalAV-L0W-30", 2.6f);
        value.put("HelixUltraProfessionalAV-L5W-30", 1.97f);
        value.put("HelixUltraRacing10W-60", 0f);
        value.put("HelixUltraRacingMaserati10W-60", 0f);
        value.put("HelixUltraSN0W-20", 2.7f);
        value.put("HelixUltraSN PLUS0W-20", 2.7f);
        value.put("HelixUltraECTC50W-20", 3.3f);
        value.put("HelixUltraSP0W-20", 3.6f);
        value.put("HelixUltraECTMulti5W-30", 1.97f);
        value.put("HelixUltraProfessionalAR-L0W-20", 3.73f);
        value.put("HelixUltraProfessionalAT-L0W-30", 2.6f);
        value.put("HelixUltraProfessionalAR-L0W-40", 1f);
        value.put("HelixUltraProfessionalAR-LRN175W-30", 1.7f);
        value.put("HelixUltraProfessionalAJ-L5W-30", 3.3f);
        value.put("HelixUltraECTAH0W-30", 2.6f);
        value.put("HelixUltraSNPLUS0W-20", 2.7f);
        value.put("HelixCity0W-30", 2.6f);
        value.put("HelixUltraProfessionalAO-L0W-20", 3.3f);
        value.put("HelixUltraProfessionalAJ-LLE0W-20", 3.7f);
        value.put("HelixUltraProfessionalAT-L0W-20", 3.1f);
        value.put("RimulaR7PLUSAM5W-20", 1.04f);
        value.put("RimulaR7AD5W-30", 1.14f);
        value.put("RimulaUltra5W-30", 0.96f);
        value.put("RimulaR6LME5W-30", 0.87f);
        value.put("RimulaR6LMEPlus5W-30", 0.83f);
        value.put("RimulaR6MEE45W-30", 0.80f);
        value.put("RimulaR5LE10W-30", 0.79f);
        value.put("RimulaR6LM10W-40", 0.00f);
        value.put("RimulaR6M10W-40", 0.00f);
        value.put("RimulaR6M10W-40", 0.00f);
        value.put("RimulaR6MS10W-40", 0.00f);
        value.put("RimulaR5E10W-40", 0.00f);
        value.put("RimulaR5LE10W-40", 0.00f);
        value.put("RimulaR5LM10W-40", 0.00f);
        value.put("RimulaR5M10W-40", 0.00f);
        value.put("RimulaR4L15W-40", -0.14f);
        value.put("RimulaR4X15W-40", -0.14f);
        value.put("RimulaR6MEExtra5W-30", 0.8f);
        value.put("RimulaR7AX5W-30", 1.1f);
        value.put("RimulaR7PLUSAI0W-20", 1.43f);
        value.put("RimulaR7PLUSAD0W-20", 1.5f);
        return value;
    }

    /**
     * Factors for generic oil descriptions, written as grade plus specification in two spellings.
     * They serve as the old lubricant of profiles without a type.
     */
    public static HashMap<String, Float> getUnknowNotstrim() {
        HashMap<String, Float> value = new HashMap<>();
        // Dict of the compatible oils
        value.put("EngineOil15W-40", 0f);
        value.put("EngineOil10W-40", 0f);
        value.put("EngineOil10W-40,ACEAA3/B4", 1f);
        value.put("EngineOil5W-40,ACEAA3/B4", 1f);
        value.put("EngineOil5W-40,ACEAC3", 1f);
        value.put("EngineOil5W-30,ACEAC3", 1.7f);
        value.put("EngineOil0W", 1.9f);
        value.put("EngineOil5W-30,ACEAA3/B4", 1.7f);
        value.put("EngineOil0W-40,ACEAA3/B4", 1.7f);
        value.put("EngineOil0W-30,ACEAC3", 2f);
        value.put("EngineOil0W-30,ACEAC3/B4", 2f);
        value.put("EngineOil0W-20,ACEAC5", 3f);
        value.put("SAE15W-40", 0f);
        value.put("SAE10W-40", 0f);
        value.put("SAE10W-40,ACEAA3/B4", 1f);
        value.put("SAE5W-40,ACEAA3/B4", 1f);
        value.put("SAE5W-40,ACEAC3", 1f);
        value.put("SAE5W-30,ACEAC3", 1.7f);
        value.put("SAE0W", 1.9f);
        value.put("SAE5W-30,ACEAA3/B4", 1.4f);
        value.put("SAE0W-40,ACEAA3/B4", 1.7f);
        value.put("SAE0W-30,ACEAC3", 2f);
        value.put("SAE0W-20,ACEAC5", 3f);

        return value;
    }

    /**
     * Variant of getUnknowNotstrim for profiles that have a type. It adds the MB specification
     * entries and maps 15W-40 to -0.14 instead of 0.
     */
    public static HashMap<String, Float> getUnknowRimulaNotstrim() {
        HashMap<String, Float> value = new HashMap<>();
        // Dict of the compatible oils
        value.put("SAE15W-40", -0.14f);
        value.put("EngineOil10W-40", 0f);
        value.put("SAE10W-40,MB228.1", 0f);
        value.put("SAE10W-40", 0f);
        value.put("SAE10W-40,MB228.3", 0f);
        value.put("SAE10W-40,MB228.31", 0f);
        value.put("SAE10W-40,MB228.5", 0f);
        value.put("SAE10W-40,MB228.51", 0f);
        value.put("SAE10W-30,MB228.31", 0.3f);
        value.put("SAE5W-30,MB228.31", 0.3f);
        value.put("SAE5W-30,MB228.5", 0.8f);
        value.put("SAE5W-30,MB228.51", 0.8f);
        value.put("SAE5W-30,MB228.61", 0.8f);
        value.put("SAE0W-20,MB228.71", 1.2f);
        value.put("SAE10W-40,ACEAA3/B4", 1f);
        value.put("SAE5W-40,ACEAA3/B4", 1f);
        value.put("SAE5W-40,ACEAC3", 1f);
        value.put("SAE5W-30,ACEAC3", 1.7f);
        value.put("SAE0W", 1.9f);
        value.put("SAE5W-30,ACEAA3/B4", 1.4f);
        value.put("SAE0W-40,ACEAA3/B4", 1.7f);
        value.put("SAE0W-30,ACEAC3", 2f);
        value.put("SAE0W-20,ACEAC5", 3f);
        value.put("SAE0W-20,ACEAC5", 3f);
        value.put("EngineOil15W-40", -0.14f);
        value.put("EngineOil10W-40,MB228.1", 0f);
        value.put("EngineOil10W-40,MB228.3", 0f);
        value.put("EngineOil10W-40,MB228.31", 0f);
        value.put("EngineOil10W-40,MB228.5", 0f);
        value.put("EngineOil10W-40,MB228.51", 0f);
        value.put("EngineOil10W-30,MB228.31", 0.3f);
        value.put("EngineOil5W-30,MB228.31", 0.3f);
        value.put("EngineOil5W-30,MB228.5", 0.8f);
        value.put("EngineOil5W-30,MB228.51", 0.8f);
        value.put("EngineOil5W-30,MB228.61", 0.8f);
        value.put("EngineOil10W-40,ACEAA3/B4", 1f);
        value.put("EngineOil5W-40,ACEAA3/B4", 1f);
        value.put("EngineOil5W-40,ACEAC3", 1f);
        value.put("EngineOil5W-30,ACEAC3", 1.7f);
        value.put("EngineOil0W", 1.9f);
        value.put("EngineOil5W-30,ACEAA3/B4", 1.7f);
        value.put("EngineOil0W-40,ACEAA3/B4", 1.7f);
        value.put("EngineOil0W-30,ACEAC3", 2f);
        value.put("EngineOil0W-30,ACEAC3/B4", 2f);
        value.put("EngineOil0W-20,ACEAC5", 3f);

        return value;
    }


    /**
     * Display labels for generic oils with sort weights, returned in ascending weight order. The
     * weights only order the list and differ from the factors: the A3/B4 5W-30 label weighs 0.6
     * here but has the factor 1.4 in getUnknowNotstrim.
     */
    public static HashMap<String, Float> getUnknow() {
        HashMap<String, Float> map = new HashMap<>();
        map.put("SAE 15W-40", 0.1f);
        map.put("SAE 10W-40", 0.2f);
        map.put("SAE 10W-40, ACEA A3/B4", 0.3f);
        map.put("SAE 5W-40, ACEA A3/B4", 0.4f);
        map.put("SAE 5W-40, ACEA C3", 0.5f);
        map.put("SAE 5W-30, ACEA A3/B4", 0.6f);
        map.put("SAE 5W-30, ACEA C3", 0.7f);
        map.put("SAE 0W-40, ACEA A3/B4", 0.8f);
        map.put("SAE 0W-30, ACEA C3", 0.9f);
        map.put("SAE 0W-20, ACEA C5", 1.0f);
        return sortByValues(map);
    }

    /**
     * Ordered labels for typed profiles. Two labels share 0.8, so their relative order is the
     * HashMap's iteration order.
     */
    public static HashMap<String, Float> getUnknowRimula() {
        HashMap<String, Float> map = new HashMap<>();
        map.put("SAE 15W-40", 0.1f);
        map.put("SAE 10W-40, MB 228.1", 0.2f);
        map.put("SAE 10W-40, MB 228.3", 0.3f);
        map.put("SAE 10W-40, MB 228.31", 0.4f);
        map.put("SAE 10W-40, MB 228.5", 0.5f);
        map.put("SAE 10W-40, MB 228.51", 0.7f);
        map.put("SAE 10W-30, MB 228.31", 0.8f);
        map.put("SAE 5W-30, MB 228.31", 0.6f);
        map.put("SAE 5W-30, MB 228.5", 0.8f);
        map.put("SAE 5W-30, MB 228.51", 0.9f);
        map.put("SAE 5W-30, MB 228.61", 1.0f);
        map.put("SAE 0W-20, MB 228.71", 1.1f);
        return sortByValues(map);
    }


    /**
     * Builds the month picker: the localized hint at position 0, then "01" to "12", which makes 13
     * entries when the hint exists. The order comes from sortByValues and the LinkedHashMap it
     * returns; a plain HashMap would iterate in hash order.
     */
    public static String[] getArrayMonth() {
        HashMap<String, Integer> map = new HashMap<>();
        int i = 0;
        try {
            map.put(getTextLanguage().getString("register_month"), 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("01", 1);
        map.put("02", 2);
        map.put("03", 3);
        map.put("04", 4);
        map.put("05", 5);
        map.put("06", 6);
        map.put("07", 7);
        map.put("08", 8);
        map.put("09", 9);
        map.put("10", 10);
        map.put("11", 11);
        map.put("12", 12);
        map = sortByValues(map);

        String[] month = new String[map.size()];

        // keySet of the returned LinkedHashMap iterates in sorted order, so the array is filled
        // hint first.
        for (Object key : map.keySet()) {

            month[i] = (String) key;
            i++;
        }
        return month;
    }

    /**
     * Fuel picker with the hint, the gasoline label and the diesel label, in that order. Labels
     * are map keys, so two equal localized labels collapse into one entry and the array is
     * shorter. A missing key stops the puts there, leaving only the earlier labels.
     */
    public static String[] getArrayFuel() {
        HashMap<String, Integer> map = new HashMap<>();

        int i = 0;
        try {
            map.put(getTextLanguage().getString("fluel_type"), 0);
            map.put(getTextLanguage().getString("gas_online"), 1);
            map.put(getTextLanguage().getString("diesel"), 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        map = sortByValues(map);

        String[] month = new String[map.size()];

        for (Object key : map.keySet()) {
            month[i] = (String) key;
            i++;
        }
        return month;
    }

    /**
     * Year picker with the hint first, then the current year down to 2009. The hint's weight of
     * 20000 exceeds any year here, so the descending sort places it first. With current year N the
     * array holds N - 2009 + 2 entries.
     */
    public static String[] getArrayYear() {
        HashMap<String, Integer> map = new HashMap<>();

        try {
            map.put(getTextLanguage().getString("register_year"), 20000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Calendar calendar = Calendar.getInstance();

        int now_year = calendar.get(Calendar.YEAR);
        int year_before = 2009;
        for (int i = now_year; i >= year_before; i--) {

            map.put(String.valueOf(i), i);
        }
        map = sortByValuesDes(map);

        String[] month = new String[map.size()];
        int v = 0;
        for (Object key : map.keySet()) {

            month[v] = (String) key;
            v++;
        }
        return month;
    }

    /**
     * Report picker in descending weight order: the hint at 20000, then month, customized report,
     * last oil drains, virtual display, and the literal "Simulation" at weight 0.
     */
    public static String[] getArrayReport() {
        HashMap<String, Integer> map = new HashMap<>();

        int v = 0;

        try {
            map.put(getTextLanguage().getString("select_your_report"), 20000);
            map.put(getTextLanguage().getString("month"), 4);
            map.put(getTextLanguage().getString("customized_report"), 3);
            map.put(getTextLanguage().getString("chart_last_oil_drains"), 2);
            map.put(getTextLanguage().getString("chart_virtual_display"), 1);
            map.put("Simulation", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        map = sortByValuesDes(map);

        String[] month = new String[map.size()];

        for (Object key : map.keySet()) {

            month[v] = (String) key;
            v++;
        }
        return month;
    }

    /**
     * Maps fuel names to emission factors from Constants: fixed English and German names plus the
     * current localized gasoline and diesel labels, so stored type_fuel text in any of these forms
     * resolves. C02Savings unboxes the result, so a name missing from this map ends in its catch
     * with 0.
     */
    public static HashMap<String, Double> getTypeFuel() {
        HashMap<String, Double> map = new HashMap<>();
        try {
            map.put("Gasoline", Constants.GASOLINE);
            map.put("Benzin", Constants.GASOLINE);
            map.put("Diesel", Constants.DIESEL);
            map.put(getTextLanguage().getString("diesel"), Constants.DIESEL);
            map.put(getTextLanguage().getString("gas_online"), Constants.GASOLINE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }


    /**
     * Must be called with an AppCompatActivity before initNavigationDrawer, which casts it and
     * reads its views.
     */
    public void setCurrentActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sets every drawer item title from the localized text. Profiles with a type get
     * rimula_navbar_1 and rimula_navbar_2 for the marketing and about items; others get Tips_wiki
     * and about. A missing key throws, which stops the remaining titles, and those keep their
     * previous text.
     */
    public void setTextMenu(NavigationView navigationView) {
        String type_user = Common.getTypeUser();

        //Find Id of Menu
        Menu menu = navigationView.getMenu();
        // findItem returns null for an id the menu lacks, and setTitle on that null throws
        // NullPointerException. The menu resource must therefore contain all eleven ids.
        MenuItem home = menu.findItem(R.id.home);
        MenuItem report = menu.findItem(R.id.report);
        MenuItem profile = menu.findItem(R.id.profile);
        MenuItem helpline = menu.findItem(R.id.helpline);
        MenuItem options = menu.findItem(R.id.options);
        MenuItem faq = menu.findItem(R.id.faq);
        MenuItem marketing = menu.findItem(R.id.marketing_resource);
        MenuItem about = menu.findItem(R.id.about);
        MenuItem tc = menu.findItem(R.id.tc);
        MenuItem privacy = menu.findItem(R.id.privacy);
        MenuItem logout = menu.findItem(R.id.logout);

        //Create Locate Menu By Language
        try {
            home.setTitle(getTextLanguage().getString("home"));
            report.setTitle(getTextLanguage().getString("report"));
            profile.setTitle(getTextLanguage().getString("Account"));
            helpline.setTitle(getTextLanguage().getString("helpline"));
            options.setTitle(getTextLanguage().getString("settings"));
            faq.setTitle(getTextLanguage().getString("faq"));
            if (type_user.equals(null) || type_user.equals("")) {
                marketing.setTitle(getTextLanguage().getString("Tips_wiki"));
            } else {
                marketing.setTitle(getTextLanguage().getString("rimula_navbar_1"));
            }
            if (type_user.equals(null) || type_user.equals("")) {
                about.setTitle(getTextLanguage().getString("about"));
            } else {
                about.setTitle(getTextLanguage().getString("rimula_navbar_2"));
            }
            tc.setTitle(getTextLanguage().getString("login_text_2"));
            privacy.setTitle(getTextLanguage().getString("login_text_3"));
            logout.setTitle(getTextLanguage().getString("logout"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the arguments of a WebView SSL error callback and proceeds only when the server
     * certificate matches a bundled one. A candidate must first have the same toString text. Then
     * every key in the bundled certificate's saved Bundle must hold an equal value in the server
     * certificate's Bundle. The first full match calls proceed and stops the loop; with no match,
     * the error is logged and showAlertonReceivedSslError offers only Cancel.
     */
    public void onReceivedSslError(final SslErrorHandler handler, SslError error) {
        // Loads the certificates on every call; the list is appended to and never cleared.
        loadSSLCertificates();
        boolean sameCert = false;
        SslCertificate sslCert = error.getCertificate();
        // saveState turns the certificate into a Bundle of its fields, which makes the key-by-key
        // comparison below possible.
        Bundle bundle = SslCertificate.saveState(sslCert);
        for (SslCertificate cert : certificates) {
            if (TextUtils.equals(sslCert.toString(), cert.toString())) {
                Bundle certBundle = SslCertificate.saveState(cert);
                Iterator iterator = certBundle.keySet().iterator();
                boolean equal = true;
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    Object value = bundle.get(key);
                    Object certValue = certBundle.get(key);
                    // byte[] values are compared by content, because equals on arrays compares
                    // identity. A key whose server value is null counts as equal.
                    boolean areEqual = value instanceof byte[] && certValue instanceof byte[] ?
                            Arrays.equals((byte[]) value, (byte[]) certValue) : value == null ||
                            value.equals(certValue);
                    if (!areEqual) {
                        // Some values were not equal
                        equal = false;
                        break;
                    }
                }
                if (equal) {
                    // Same cert -> continue
                    sameCert = true;
                    handler.proceed();
                    break;
                }
            }
        }

        // Reached only without a match. proceed has not been called, so the handler is answered
        // through the alert's cancel paths.
        if (!sameCert) {
            Log.w("ContentValues", "SSL Error " + error.getPrimaryError());
            showAlertonReceivedSslError(handler, error);
        }
    }

    // SSL certificates the application trusts, in X.509 format
    private static final int[] CERTIFICATES = {
            R.raw.co2
    };
    // Store the trusted SSL certificates
    private ArrayList<SslCertificate> certificates = new ArrayList<>();

    /*
    Create all SSL certificates from local certificates and store them so that
    onReceivedSslError can compare the server certificate against them.
     */
    private void loadSSLCertificates() {
        // Each raw resource is parsed as an X.509 certificate and wrapped in an SslCertificate. A
        // resource that is not X.509 or cannot be parsed is logged and skipped, and the loop goes
        // on with the next one.
        try {
            // If the X.509 factory is unavailable, nothing is loaded, so onReceivedSslError finds
            // no match and shows the alert.
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Loop over list of certificates (R.raw...)
            for (int cer : CERTIFICATES) {
                // Open and add certificate file
                InputStream caInput = context.getResources().openRawResource(cer);
                BufferedInputStream bis = new BufferedInputStream(caInput);
                try {
                    Certificate ca = cf.generateCertificate(bis);
                    if (ca instanceof X509Certificate) {
                        SslCertificate sslCert = new SslCertificate((X509Certificate) ca);
                        certificates.add(sslCert);
                    } else {
                        Log.w("ContentValues", "Wrong Certificate format: " + cer);
                    }
                } catch (CertificateException e) {
                    // Error loading certificate file
                    Log.w("ContentValues", "Cannot read certificate: " + cer);
                } finally {
                    // Both streams are closed in finally, also after a failed parse.
                    try {
                        bis.close();
                        caInput.close();
                    } catch (IOException e) {
                        // Could not close certificate file
                        e.printStackTrace();
                    }
                }
            }
        } catch (CertificateException e) {
            // Didn't get any Certificate instance
            e.printStackTrace();
        }
    }

    /*
    Show an alert dialog to the user depending on the error and discard the
    current action.
     */
    public void showAlertonReceivedSslError(final SslErrorHandler handler, SslError error) {
        // Picks a message resource for the primary error code, with a general invalid-certificate
        // text for codes not listed. The dialog has only a Cancel button, and both that button and
        // cancelling the dialog call handler.cancel, so the load is refused either way.
        int message;
        switch (error.getPrimaryError()) {
            case SslError.SSL_DATE_INVALID:
                message = R.string.notification_error_ssl_date_invalid;
                break;
            case SslError.SSL_EXPIRED:
                message = R.string.notification_error_ssl_expired;
                break;
            case SslError.SSL_IDMISMATCH:
                message = R.string.notification_error_ssl_idmismatch;
                break;
            case SslError.SSL_INVALID:
                message = R.string.notification_error_ssl_invalid;
                break;
            case SslError.SSL_NOTYETVALID:
                message = R.string.notification_error_ssl_not_yet_valid;
                break;
            case SslError.SSL_UNTRUSTED:
                message = R.string.notification_error_ssl_untrusted;
                break;
            default:
                message = R.string.notification_error_ssl_cert_invalid;
                break;
        }

        // Show the alert dialog (with error message & action request)
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // setMessage receives a string resource id here, which the builder resolves.
        builder.setMessage(message);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Discard
                handler.cancel();
            }
        });
        // The button label is fixed English text, while the message is a localized resource.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Discard
                handler.cancel();
            }
        });
        builder.create().show();
    }


    /**
     * Sets the toolbar as the action bar, attaches a drawer toggle and wires the drawer menu. It
     * needs setCurrentActivity first, with an AppCompatActivity whose layout has the toolbar,
     * drawer and navigation_view ids.
     */
    public void initNavigationDrawer() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);

        final DrawerLayout drawerLayout = activity.findViewById(R.id.drawer);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Titles are refreshed every time the drawer opens, so a language change made
                // elsewhere shows without rebuilding the activity.
                super.onDrawerOpened(drawerView);

                NavigationView navigationView = activity.findViewById(R.id.navigation_view);
                setTextMenu(navigationView);
            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // syncState sets the toggle's indicator, so the custom menu icon is set after it; in the
        // other order the toggle would replace the icon.
        actionBarDrawerToggle.syncState();
        toolbar.setNavigationIcon(R.drawable.menu);

        NavigationView navigationView = activity.findViewById(R.id.navigation_view);
        setTextMenu(navigationView);

        // A null tint list keeps the menu icons in their own colors instead of the theme tint.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // Home starts the welcome screen from the context and closes the drawer. The other
                // items start their screen from the activity and leave the drawer as it is. Logout
                // clears the token under "token_me" before returning to MainActivity.
                switch (menuItem.getItemId()) {
                    case R.id.home:
                        Android.startActivity(context, WelcomeActivity.class, new Bundle());
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.simulation:
                        Android.startActivity(activity, SimulationAddNameActivity.class, new Bundle());
                        break;
                    case R.id.report:
                        Android.startActivity(activity, Co2ReportActivity.class, new Bundle());
                        break;
                    case R.id.profile:

                        Android.startActivity(activity, AccountActivity.class, new Bundle());
                        break;
                    case R.id.helpline:
                        Android.startActivity(activity, HelplineActivity.class, new Bundle());
                        break;
                    case R.id.options:
                        Android.startActivity(activity, OptionActivity.class, new Bundle());
                        break;
                    case R.id.faq:
                        Android.startActivity(activity, FaqActivity.class, new Bundle());
                        break;
                    case R.id.marketing_resource:
                        Android.startActivity(activity, MarkettingResourceActivity.class, new Bundle());
                        break;
                    case R.id.about:
                        Android.startActivity(activity, ReasonTobeliveActivity.class, new Bundle());
                        break;
                    case R.id.tc:
                        Android.startActivity(activity, TcActivity.class, new Bundle());
                        break;
                    case R.id.privacy:
                        Android.startActivity(activity, PrivacyActivity.class, new Bundle());
                        break;
                    case R.id.logout:
                        MySharedPreferences.getInstance(context).putSharedPreferences("token_me", "");
                        Android.startActivity(context, MainActivity.class, new Bundle());
                        break;
                }
                // Returning true marks the tapped item as the selected one in the menu.
                return true;
            }
        });
    }

    /**
     * Returns true when more seconds have passed since "save_date" than "expires_in" allows. With
     * 3600 saved as the lifetime, a check 3601 seconds after saving gives true, and one exactly
     * 3600 seconds after gives false.
     */
    public boolean checkExpiredToken() throws ParseException {
        String expires_in = MySharedPreferences.getInstance(context).getSharedPreferences("expires_in");
        // When these fallbacks apply, the zero date parses leniently to a time far in the past, so
        // with a lifetime of 0 the token counts as expired.
        if (expires_in == "") {
            expires_in = "0";
        }
        String save_date = MySharedPreferences.getInstance(context).getSharedPreferences("save_date");
        if (save_date == "") {
            save_date = "0000/00/00 00:00:00";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // Formatting now and parsing it back drops the milliseconds, so both times are compared at
        // whole-second precision in the same pattern and time zone.
        String now_date = sdf.format(new Date());
        Date now = sdf.parse(now_date);
        Date saveDate = sdf.parse(save_date);

        Long unix_now = now.getTime()/1000;
        Long unix_save = saveDate.getTime()/1000;
        Long different = unix_now - unix_save;

        // expires_in must be integer text; any other text throws NumberFormatException to the
        // caller.
        if (different > Integer.parseInt(expires_in)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Requests a client-credentials token, but only when checkExpiredToken reports expiry, and
     * does so asynchronously. The method returns before the answer arrives, so code right after it
     * still reads the old "token". On success it writes the save time, token and lifetime in the
     * pattern checkExpiredToken reads. An error status or a failure leaves the stored values
     * untouched.
     */
    public void checkAndSaveToken() throws ParseException {
        if (checkExpiredToken()) {
            SOService mService = ApiUtils.getSOService();
            HashMap<String, String> hashMapToken = new HashMap<>();
            hashMapToken.put("grant_type", "client_credentials");
            hashMapToken.put("client_id", Constants.CLIENT_ID);
            hashMapToken.put("client_secret", Constants.CLIENT_SECRET);
            hashMapToken.put("scope", Constants.SCOPE);
            Call<TokenCredentialsResponse> call_login = mService.getToken(Constants.TENANT_ID, hashMapToken);
            call_login.enqueue(new Callback<TokenCredentialsResponse>() {
                @Override
                public void onResponse(Call<TokenCredentialsResponse> call, Response<TokenCredentialsResponse> response) {
                    if (response.isSuccessful()) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                        String save_date = sdf.format(new Date());

                        // The save time is the moment the answer is handled, so the lifetime is
                        // counted from then.
                        MySharedPreferences.getInstance(context).putSharedPreferences("save_date", save_date);

                        MySharedPreferences.getInstance(context).putSharedPreferences("token", response.body().getAccessToken());

                        // Stored as given; checkExpiredToken later parses it with
                        // Integer.parseInt.
                        MySharedPreferences.getInstance(context).putSharedPreferences("expires_in", response.body().getExpiresIn());

                    } else {
                        int statusCode = response.code();
                    }
                }

                @Override
                public void onFailure(Call<TokenCredentialsResponse> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } else {
            return;
        }
    }

    /**
     * Maps a level to a localized title. "5" and any level other than "6" give the master title,
     * and "6" gives the employee title. If the employee lookup fails, the code still tries the
     * master title after the switch, and only a failure there returns null. A null role throws
     * NullPointerException at the switch, as switching on a null String does.
     */
    public String getTitleUser(String role) {
        // level "5" is the master, level "6" the employee
        switch (role) {
            case "5":
                try {
                    return getTextLanguage().getString("title_enduser_master");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // on failure fall back to the employee title
            case "6":
                try {
                    return getTextLanguage().getString("title_enduser_employee");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        try {
            return getTextLanguage().getString("title_enduser_master");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shows the title for the profile's "level". A missing level or unparseable profile leaves the
     * view's text unchanged.
     */
    public void setTitleUser(TextView texTitleUser) {
        JSONObject jsonObject = null;
        String extension = MySharedPreferences.getInstance(context).getSharedPreferences("extension");
        String level = "";
        try {
            jsonObject = new JSONObject(extension);
            level = jsonObject.getString("level");
            String role_user = Common.getInstance(context).getTitleUser(level);
            texTitleUser.setText(role_user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins first and family name with one space. If either key is missing, the result is ""
     * rather than a partial name.
     */
    public String getName() {
        JSONObject jsonObject = null;
        String extension = MySharedPreferences.getInstance(context).getSharedPreferences("extension");

        try {
            jsonObject = new JSONObject(extension);
            return jsonObject.getString("first_name")+ " " + jsonObject.getString("family_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getFirstName() {
        JSONObject jsonObject = null;
        String extension = MySharedPreferences.getInstance(context).getSharedPreferences("extension");

        try {
            jsonObject = new JSONObject(extension);
            return jsonObject.getString("first_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getFamilyName() {
        JSONObject jsonObject = null;
        String extension = MySharedPreferences.getInstance(context).getSharedPreferences("extension");

        try {
            jsonObject = new JSONObject(extension);
            return jsonObject.getString("family_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The literal text "null" counts as no phone. The stored value must be non-null for equals to
     * be called.
     */
    public String getPhone() {
        String phone = MySharedPreferences.getInstance(context).getSharedPreferences("telephone");
        if (phone.equals("null")) {
            phone = "";
        }
        return phone;
    }

    /**
     * Sends an invitation through a GET to the base URL, with receiver, token and language as
     * query parameters. Only the email is URL-encoded, so token and language code must already be
     * URL-safe. gotoNext runs whatever the response, including a null result from a failed
     * request.
     */
    public void sendMailInvite(String token, String email, String name, final InviteView inviteView) {

        String code_language = MySharedPreferences.getInstance(context).getSharedPreferences("code_language");
        String url = Constants.orginalUrl + "?email_receiver=" + Uri.encode(email) + "&token=" + token + "&language=" + code_language;

        new AzureSql() {
            @Override
            public Object getBackground() {
                LibraryNetwork libraryNetwork = new LibraryNetwork(context, url);
                try {
                    return libraryNetwork.getResponse(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void updateGUI(Object object) {
                inviteView.gotoNext();
            }
        }.execute();
    }

    /**
     * Requests the simulation mail by id through a GET. hide chooses the mode: false shows the
     * progress dialog before the request, while true skips the dialog and opens
     * SimulationFinishActivity afterwards. The success toast is shown regardless of the response.
     */
    public void sendMailSimulation(String email, final String id, final Boolean hide) {

        String code_language = MySharedPreferences.getInstance(context).getSharedPreferences("code_language");
        String url = Constants.orginalUrl + "/simulation.php?" + "email=" + Uri.encode(email) + "&id=" + id + "&language=" + code_language;

        if (!hide) {
            Common.getInstance(context).showProgessDialog();
        }

        new AzureSql() {
            @Override
            public Object getBackground() {
                LibraryNetwork libraryNetwork = new LibraryNetwork(context, url);
                try {
                    return libraryNetwork.getResponse(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void updateGUI(Object object) {
                Common.getInstance(context).hideProgessDialog();
                try {
                    Toast.makeText(context, Common.getTextLanguage().getString("success_send_email_simulation"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (hide) {
                    Android.startActivity(context, SimulationFinishActivity.class, new Bundle());
                }
            }
        }.execute();
    }

    /**
     * Recomputes the user's total CO2 and fuel savings over all car rows. It caches them as
     * dot-grouped text under the user id plus "save_c02" and "save_fuel". The dialog is touched
     * only when message is true, so it may be null otherwise.
     */
    public void updateData(final Dialog dialog, final Boolean message) {

        final String value = MySharedPreferences.getInstance(context).getSharedPreferences("id");
        Common.getInstance(context).showProgessDialog();

        new Common.AzureSql() {

            @Override
            public Object getBackground() {
                // getData runs the JDBC query in the task's background step. It returns an empty
                // array when the query fails, which yields totals of "0".
                return getData(value);
            }

            @Override
            public void updateGUI(Object object) {
                JSONArray data = (JSONArray) object;
                int month_register = 0;
                int year_register = 0;
                int total_mile = 0;
                float average_consumption = 0;
                String workshop_start_day = null;
                String type_fuel = null;
                String new_lubricant = null;
                String old_lubricant = null;

                int save_co2 = 0;
                int save_fuel = 0;

                for (int i = 0; i < data.length(); i++) {
                    try {
                        // org.json's getInt also converts numeric strings, which is needed because
                        // getData stores every column as a string.
                        month_register = data.getJSONObject(i).getInt("month_register");
                        year_register = data.getJSONObject(i).getInt("year_register");
                        total_mile = data.getJSONObject(i).getInt("total_mile");
                        average_consumption = (float) data.getJSONObject(i).getDouble("average_consumption");
                        workshop_start_day = data.getJSONObject(i).getString("workshop_start_day");
                        type_fuel = data.getJSONObject(i).getString("type_fuel");
                        new_lubricant = data.getJSONObject(i).getString("new_lubricant");
                        old_lubricant = data.getJSONObject(i).getString("old_lubricant");

                        // workshop_start_day must start with year and month separated by '-'; the
                        // day part is not used here.
                        String[] day = workshop_start_day.split("-");
                        int year_workshop = Integer.parseInt(day[0]);
                        int month_workshop = Integer.parseInt(day[1]);
                        // Each row is rounded before it is added, so two rows of 0.4 add up to 0,
                        // not 1.
                        save_co2 = save_co2 + Common.getRoundFromFloat1(Common.AzureSql.C02Savings(year_register, month_register, year_workshop, month_workshop, total_mile, average_consumption, type_fuel, new_lubricant, old_lubricant));
                        save_fuel = save_fuel + Common.getRoundFromFloat1(Common.AzureSql.fuelSavings(year_register, month_register, year_workshop, month_workshop, total_mile, average_consumption, new_lubricant, old_lubricant));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Common.getInstance(context).hideProgessDialog();

                if (message) {
                    String message = "";
                    try {
                        message = Common.getTextLanguage().getString("delete_success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }

                // Keys are prefixed with the user id, so different users' totals do not overwrite
                // each other. A total of 1801 is stored as "1.801".
                MySharedPreferences.getInstance(context).putSharedPreferences(value + "save_c02", Common.convertStringtoDotNumber(save_co2));
                MySharedPreferences.getInstance(context).putSharedPreferences(value + "save_fuel", Common.convertStringtoDotNumber(save_fuel));

            }
        }.execute();
    }

    /**
     * Mails a simulation with its vehicle list by POST. resetListSimulation first rewrites the
     * shared AppActivity.jsonArraySimulation in place, so the list holds bare numbers after this
     * call. The JSON body is built here but turned into text in the background step, so the array
     * is sent as it is at that moment.
     */
    public void sendMailSimulationWithListVehicle(String email) {

        String code_language = MySharedPreferences.getInstance(context).getSharedPreferences("code_language");
        final String nameSimulation = MySharedPreferences.getInstance(context).getSharedPreferences("nameSimulation");
        String url = Constants.orginalUrl + "/simulation.php";

        //reset đưa số về như cũ
       resetListSimulation();

        Common.getInstance(context).showProgessDialog();

        final JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("mail", email);
            jsonData.put("language", code_language);
            jsonData.put("name", nameSimulation);
            jsonData.put("data", AppActivity.jsonArraySimulation);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new AzureSql() {
            @Override
            public Object getBackground() {
                LibraryNetwork libraryNetwork = new LibraryNetwork(context, url);
                try {
                    return libraryNetwork.getResponseByPost(null, jsonData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void updateGUI(Object object) {
                // The success toast appears whatever the request returned.
                Common.getInstance(context).hideProgessDialog();
                try {
                    Toast.makeText(context, Common.getTextLanguage().getString("success_send_email_simulation"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Posts the message to the log endpoint and hides the progress dialog afterwards, although
     * this method does not show it.
     */
    public void sendErrorLog(String message) {
        String url = Constants.orginalUrl + "log.php";

        JSONObject jsonData = new JSONObject();
        // The message is wrapped in newlines, followed by manufacturer and model written together
        // with no space between them, and ends with a newline.
        String data = "\n" + message + "\n" + Build.MANUFACTURER + Build.MODEL + "\n";

        try {
            jsonData.put("message", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new AzureSql() {
            @Override
            public Object getBackground() {
                LibraryNetwork libraryNetwork = new LibraryNetwork(context, url);
                try {
                    return libraryNetwork.getResponseByPost(null, jsonData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void updateGUI(Object object) {
                Common.getInstance(context).hideProgessDialog();
            }
        }.execute();
    }

    /**
     * Posts the bare message, without the device suffix, on the calling thread rather than in a
     * task. It uses the given context instead of the static one. A JSONException from either step
     * is only printed.
     */
    public static void SendErrorLogInThread(Context context, String message) {
        String url = Constants.orginalUrl + "log.php";

        JSONObject jsonData = new JSONObject();

        try {
            jsonData.put("message", message);
            LibraryNetwork libraryNetwork = new LibraryNetwork(context, url);
            try {
                libraryNetwork.getResponseByPost(null, jsonData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null and empty input give false before the pattern check.
     */
    public static boolean isValidEmail(String target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Accepts an optional minus sign, digits, and an optional fraction of at least one digit:
     * "-1.5" and "42" pass, while ".5", "1." and "+1" fail. A null argument throws
     * NullPointerException.
     */
    public static boolean isNumeric(String strNum) {
        if (strNum.matches("-?\\d+(\\.\\d+)?")) {
            return true;
        } else {
            return false;
        }
    }

    public static void showError(View layout, TextView textView, String message) {
        textView.setText(message);
        textView.setTextColor(ContextCompat.getColor(context, R.color.error));
        layout.setBackgroundResource(R.drawable.error);
    }

    /**
     * Returns the first eight characters of a random UUID, which is its first group of hex digits,
     * so at most 2^32 distinct values.
     */
    public String getStringUnique() {
        return String.valueOf(UUID.randomUUID().toString().subSequence(0, 8));
    }

    private String uniqid() {
        return Long.toString(Math.abs(new Random().nextLong()), 36).substring(0, 8);
    }

    /**
     * "abc" gives "Abc". An empty string throws StringIndexOutOfBoundsException at substring(0,
     * 1).
     */
    public static String convertFirstCharacterUpcase(String string) {
        String first_character = string.substring(0, 1);
        String other_character = string.substring(1);
        string = first_character.toUpperCase() + other_character;
        return string;
    }

    /**
     * Returns the first 18 characters of a random UUID: groups of 8, 4 and 4 hex digits joined by
     * two hyphens. insertSimulation uses it as the simulation id.
     */
    public static String getStringIdSimulationUnique() {
        return String.valueOf(UUID.randomUUID().toString().subSequence(0, 18));
    }

    /**
     * Reads first_login from the profile, giving false when the key is missing or the text does
     * not parse. A value that is not a JSON boolean fails the cast with ClassCastException, which
     * is not caught.
     */
    public Boolean firstLogin() {
        JSONObject jsonObject = null;
        String extension = MySharedPreferences.getInstance(context).getSharedPreferences("extension");
        Boolean first_login = false;
        try {
            jsonObject = new JSONObject(extension);
            first_login = (Boolean) jsonObject.get("first_login");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return first_login;
    }

    /**
     * Serves two roles. As a ProcessAsyncTask, its anonymous subclasses put work in getBackground
     * and UI changes in updateGUI. As a plain object, its methods open a new JDBC connection per
     * call, query the car and simulation tables and compute savings. The JDBC methods close their
     * connection in finally and return an empty array or zero when loading the driver or the SQL
     * fails.
     */
    public static class AzureSql extends ProcessAsyncTask {

        // Closes the connection also where a query failed
        private static void close(Connection conn) {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // The savings are also computed in background work: their toast is shown on the main thread
        private static void toast(final String message, final int duration) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, duration).show();
                }
            });
        }

        /**
         * Yearly fuel saving of one car: average yearly mileage times consumption times (new
         * factor - old factor), divided by 10000. 60000 over 24 months gives 30000 per year, and
         * with consumption 6, a new factor of 2.5 and an old factor of 1 the result is 30000 * 6 *
         * 1.5 / 10000 = 27. Any lookup or arithmetic exception shows its message as a toast and
         * yields 0.
         */
        public static float fuelSavings(int year_register, int month_register, int year_workshop, int month_workshop, int total_mile, float average_consumption, String new_lubricant, String old_lubricant) {
            String type_user = getTypeUser();
            try {
                // Kiểm tra khoảng trắng trong Lubricant
                new_lubricant = new_lubricant.replaceAll("\\s+", "");
                old_lubricant = old_lubricant.replaceAll("\\s+", "");
                float old_lubricant_value = 0f;
                float new_lubricant_value = 0f;

                try {
                    // The old lubricant is looked up in the generic table for the profile type,
                    // then in the named table; the new one is looked up only in the named table. A
                    // name found in neither gives null, whose unboxing throws and ends in the
                    // catch with 0.
                    if (type_user.equals(null) || type_user.equals("")) {
                        // Trường hợp nhiều oil type cùng tên, để oil type trong mảng unknow lên đầu
                        if (getUnknowNotstrim().get(old_lubricant) != null) {
                            old_lubricant_value = getUnknowNotstrim().get(old_lubricant);
                        } else {
                            old_lubricant_value = getArrayDropdownNotstrim().get(old_lubricant);
                        }
                    } else {
                        if (getUnknowRimulaNotstrim().get(old_lubricant) != null) {
                            old_lubricant_value = getUnknowRimulaNotstrim().get(old_lubricant);
                        } else {
                            old_lubricant_value = getArrayDropdownNotstrim().get(old_lubricant);
                        }
                    }

                    new_lubricant_value = getArrayDropdownNotstrim().get(new_lubricant);

                } catch (Exception e) {
                    toast(e.getMessage(), Toast.LENGTH_SHORT);
                    return 0f;
                }
                // A factor of 1, so it leaves the result unchanged.
                float country_factor = 1;

                // Uses the whole-number yearly average from averageMileaguePerYear, not the exact
                // quotient.
                float average_mileague_per_year = averageMileaguePerYear(total_mile, year_register, month_register, year_workshop, month_workshop);

                float fuel_calculate = (average_mileague_per_year * average_consumption) * (new_lubricant_value - old_lubricant_value) * country_factor / 10000;
                return fuel_calculate;
            } catch (Exception e) {
                toast(e.getMessage(), Toast.LENGTH_SHORT);
                return 0f;
            }
        }

        /**
         * CO2 counterpart of fuelSavings, multiplied by a fuel factor. For untyped profiles the
         * factor comes from getTypeFuel for the row's type text; for typed profiles it is
         * Constants.DIESEL whatever the row says. With the fuelSavings example numbers, the result
         * is 27 times that factor. Errors show a toast and yield 0: a long toast for a failed
         * lubricant lookup, a short one otherwise.
         */
        public static float C02Savings(int year_register, int month_register, int year_workshop, int month_workshop, int total_mile, float average_consumption, String type, String new_lubricant, String old_lubricant) {
            String type_user = getTypeUser();
            try {
                // Kiểm tra khoảng trắng trong Lubricant
                new_lubricant = new_lubricant.replaceAll("\\s+", "");
                old_lubricant = old_lubricant.replaceAll("\\s+", "");
                float old_lubricant_value = 0f;
                float new_lubricant_value = 0f;
                try {
                    if (type_user.equals(null) || type_user.equals("")) {
                        // Trường hợp nhiều oil type cùng tên, để oil type trong mảng unknow lên đầu
                        if (getUnknowNotstrim().get(old_lubricant) != null) {
                            old_lubricant_value = getUnknowNotstrim().get(old_lubricant);
                        } else {
                            old_lubricant_value = getArrayDropdownNotstrim().get(old_lubricant);
                        }
                    } else {
                        if (getUnknowRimulaNotstrim().get(old_lubricant) != null) {
                            old_lubricant_value = getUnknowRimulaNotstrim().get(old_lubricant);
                        } else {
                            old_lubricant_value = getArrayDropdownNotstrim().get(old_lubricant);
                        }
                    }

                    new_lubricant_value = getArrayDropdownNotstrim().get(new_lubricant);

                } catch (Exception e) {
                    toast(e.getMessage(), Toast.LENGTH_LONG);
                    return 0f;
                }

                float country_factor = 1;
                float difference_lubricant_value = new_lubricant_value - old_lubricant_value;
                float average_mileague_per_year = averageMileaguePerYear(total_mile, year_register, month_register, year_workshop, month_workshop);
                double fuel_type_factor = 1;
                double c02_calculate = 0;
                if (type_user.equals(null) || type_user.equals("")) {
                    // A type text missing from getTypeFuel gives null; unboxing it throws, and the
                    // outer catch returns 0.
                    fuel_type_factor = Common.getTypeFuel().get(type);
                    c02_calculate = fuel_type_factor * average_mileague_per_year * average_consumption * difference_lubricant_value * country_factor / 10000;
                } else {
                    fuel_type_factor = Constants.DIESEL;
                    c02_calculate = fuel_type_factor * average_mileague_per_year * average_consumption * difference_lubricant_value * country_factor / 10000;
                }

                return (float) c02_calculate;
            } catch (Exception e) {
                toast(e.getMessage(), Toast.LENGTH_SHORT);
                return 0f;
            }
        }

        /**
         * Mileage divided by the age in months, times 12, rounded: 45000 over 18 months is 2500
         * per month and 30000 per year. An age of 0 divides to infinity, which Math.round turns
         * into Integer.MAX_VALUE. A negative age gives a negative average.
         */
        public static int averageMileaguePerYear(int mail, int from_year, int from_month, int to_year, int to_month) {
            float age_year = 0;
            age_year = (float) age(from_year, from_month, to_year, to_month);
            float average_mileague_for_a_year = ((float) mail / age_year) * 12;
            return getRoundFromFloat1(average_mileague_for_a_year);
        }

        /**
         * Counts months with both ends included. From month 3 of a year to month 2 of the next is
         * 1 * 12 + (2 - 3 + 1) = 12, and the same month gives 1.
         */
        public static int age(int from_year, int from_month, int to_year, int to_month) {
            int year = to_year - from_year;
            int month = (to_month - from_month) + 1;

            return year * 12 + month;
        }

        /**
         * Returns all car rows of the user, every column read as text into a JSON object. On a
         * driver or SQL failure the array is empty, the same as for a user without rows.
         */
        public JSONArray getData(String id_user) {

            JSONArray jsonArray = new JSONArray();
            Connection conn = null;
            try {
                // Loading the driver class registers it with DriverManager before getConnection
                // asks for a mysql URL.
                Class.forName("com.mysql.jdbc.Driver");
                // The URL parameters make the driver use and require SSL; host, database and login
                // come from Constants.
                conn = DriverManager
                        .getConnection("jdbc:mysql://" + Constants.HOST_AZURE_SQL + "/" + Constants.DATABASE_AZURE_SQL + "?useSSL=true&requireSSL=true", Constants.USER_AZURE_SQL, Constants.PASS_AZURE_SQL);
                Log.w("Connection", "open");
                PreparedStatement stmt = conn.prepareStatement(" select * from car where id_user=? ");
                stmt.setString(1, id_user);
                ResultSet resultSet = stmt.executeQuery();
                while (resultSet.next()) {

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("month_register", resultSet.getString("month_register"));
                        jsonObject.put("year_register", resultSet.getString("year_register"));
                        jsonObject.put("total_mile", resultSet.getString("total_mile"));
                        jsonObject.put("average_consumption", resultSet.getString("average_consumption"));
                        jsonObject.put("type_fuel", resultSet.getString("type_fuel"));
                        jsonObject.put("new_lubricant", resultSet.getString("new_lubricant"));
                        jsonObject.put("old_lubricant", resultSet.getString("old_lubricant"));
                        jsonObject.put("workshop_start_day", resultSet.getString("workshop_start_day"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    jsonArray.put(jsonObject);
                }

                // Closing here and again in finally through close is allowed, since closing a
                // closed JDBC connection does nothing.
                conn.close();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                close(conn);
            }
            return jsonArray;
        }

        /**
         * Returns the user's rows whose workshop_start_day lies between the two bounds, both
         * included. The database does the comparison on the values as passed.
         */
        public JSONArray getDataCustom(String start_day, String end_day, String id_user) {

            JSONArray jsonArray = new JSONArray();
            Connection conn = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                conn = DriverManager
                        .getConnection("jdbc:mysql://" + Constants.HOST_AZURE_SQL + "/" + Constants.DATABASE_AZURE_SQL + "?useSSL=true&requireSSL=true", Constants.USER_AZURE_SQL, Constants.PASS_AZURE_SQL);
                Log.w("Connection", "open");
                PreparedStatement stmt = conn.prepareStatement("select * from car where id_user=? and workshop_start_day >= ? and workshop_start_day <= ?");
                stmt.setString(1, id_user);
                stmt.setString(2, start_day);
                stmt.setString(3, end_day);

                ResultSet resultSet = stmt.executeQuery();

                while (resultSet.next()) {

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("month_register", resultSet.getString("month_register"));
                        jsonObject.put("year_register", resultSet.getString("year_register"));
                        jsonObject.put("total_mile", resultSet.getString("total_mile"));
                        jsonObject.put("average_consumption", resultSet.getString("average_consumption"));
                        jsonObject.put("type_fuel", resultSet.getString("type_fuel"));
                        jsonObject.put("new_lubricant", resultSet.getString("new_lubricant"));
                        jsonObject.put("old_lubricant", resultSet.getString("old_lubricant"));
                        jsonObject.put("workshop_start_day", resultSet.getString("workshop_start_day"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(jsonObject);
                }
                conn.close();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                close(conn);
            }
            return jsonArray;
        }

        /**
         * Returns up to ten of the user's most recent car rows, newest workshop day first, with id
         * and private_note added. A null note becomes "".
         */
        public JSONArray getDataLastOil5(String id_user) {

            JSONArray jsonArray = new JSONArray();
            Connection conn = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                conn = DriverManager
                        .getConnection("jdbc:mysql://" + Constants.HOST_AZURE_SQL + "/" + Constants.DATABASE_AZURE_SQL + "?useSSL=true&requireSSL=true", Constants.USER_AZURE_SQL, Constants.PASS_AZURE_SQL);
                Log.w("Connection", "open");
                PreparedStatement stmt = conn.prepareStatement("select * from car where id_user=? ORDER BY workshop_start_day DESC limit 0,10");
                stmt.setString(1, id_user);

                ResultSet resultSet = stmt.executeQuery();

                while (resultSet.next()) {

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("month_register", resultSet.getString("month_register"));
                        jsonObject.put("year_register", resultSet.getString("year_register"));
                        jsonObject.put("total_mile", resultSet.getString("total_mile"));
                        jsonObject.put("average_consumption", resultSet.getString("average_consumption"));
                        jsonObject.put("type_fuel", resultSet.getString("type_fuel"));
                        jsonObject.put("new_lubricant", resultSet.getString("new_lubricant"));
                        jsonObject.put("old_lubricant", resultSet.getString("old_lubricant"));
                        jsonObject.put("workshop_start_day", resultSet.getString("workshop_start_day"));
                        jsonObject.put("id", resultSet.getString("id"));
                        if (resultSet.getString("private_note") != null && resultSet.getString("private_note") != "") {
                            jsonObject.put("private_note", resultSet.getString("private_note"));
                        } else {
                            jsonObject.put("private_note", "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(jsonObject);
                }


                conn.close();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                close(conn);
            }
            return jsonArray;
        }

        /**
         * Reads all simulations of the user joined with their vehicles, newest first. It returns
         * one summary per simulation, deduplicated by id. It also appends one object per vehicle
         * row to the shared AppActivity.jsonArraySimulation, which is not cleared here, so
         * repeated calls add the same vehicles again unless the caller clears the array first.
         */
        public JSONArray getDataReportSimulation(String id_user) {

            JSONArray jsonArray = new JSONArray();
            Connection conn = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                conn = DriverManager.getConnection("jdbc:mysql://" + Constants.HOST_AZURE_SQL + "/" + Constants.DATABASE_AZURE_SQL + "?useSSL=true&requireSSL=true", Constants.USER_AZURE_SQL, Constants.PASS_AZURE_SQL);
                Log.w("Connection", "open");
                PreparedStatement stmt = conn.prepareStatement("select * from simulation s, simulation_vehicle sv where s.user_id=? and s.id = sv.simulation_id  ORDER BY s.start_day DESC");
                stmt.setString(1, id_user);
                ResultSet resultSet = stmt.executeQuery();

                while (resultSet.next()) {

                    JSONObject jsonObject = new JSONObject();
                    JSONObject jsonSimulation = new JSONObject();
                    try {
                        jsonObject.put("description", resultSet.getString("vehicle_description"));
                        jsonObject.put("month_register", resultSet.getString("month_register"));
                        jsonObject.put("year_register", resultSet.getString("year_register"));
                        jsonObject.put("total_mile", resultSet.getString("total_mile"));
                        jsonObject.put("average_consumption", resultSet.getString("average_consumption"));
                        jsonObject.put("type_fuel", resultSet.getString("type_fuel"));
                        jsonObject.put("new_lubricant", resultSet.getString("new_lubricant"));
                        jsonObject.put("old_lubricant", resultSet.getString("old_lubricant"));
                        jsonObject.put("simulation_id", resultSet.getString("id"));
                        jsonObject.put("co2", resultSet.getString("co2"));
                        jsonObject.put("fuel", resultSet.getString("fuel"));

                        jsonSimulation.put("name", resultSet.getString("name"));
                        jsonSimulation.put("start_day", resultSet.getString("start_day"));
                        jsonSimulation.put("id", resultSet.getString("id"));

                        // Linear search over the summaries built so far; with s simulations this
                        // costs up to s comparisons per row.
                        if (jsonArray.length() == 0) {
                            jsonArray.put(jsonSimulation);
                        } else {
                            Boolean check_add = true;

                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (jsonArray.getJSONObject(i).getString("id").equals(resultSet.getString("id"))) {
                                    check_add = false;
                                }
                            }

                            if (check_add) {
                                jsonArray.put(jsonSimulation);
                            }
                        }
                        // The vehicle is appended even when its simulation summary already
                        // existed, so each simulation lists all its vehicles.
                        AppActivity.jsonArraySimulation.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                conn.close();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                close(conn);
            }
            return jsonArray;
        }

        /**
         * Deletes the car row with the given id. Failures are only printed, so the caller gets no
         * sign of them.
         */
        public void deleteOil(int id) {
            JSONArray jsonArray = new JSONArray();
            Connection conn = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                conn = DriverManager
                        .getConnection("jdbc:mysql://" + Constants.HOST_AZURE_SQL + "/" + Constants.DATABASE_AZURE_SQL + "?useSSL=true&requireSSL=true", Constants.USER_AZURE_SQL, Constants.PASS_AZURE_SQL);
                Log.w("Connection", "open");
                Statement stmt = conn.createStatement();

                stmt.executeUpdate("delete from car where id = " + id);
                conn.close();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                close(conn);
            }
        }

        /**
         * Turns the recent car rows into report entries holding id, date, note and the rounded CO2
         * and fuel savings. A row whose fields fail to read is skipped.
         */
        public JSONArray get5LastOils(String id_user) {
            JSONArray jsonArrayReturn = new JSONArray();
            JSONArray jsonArray = getDataLastOil5(id_user);

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    int month_register = jsonArray.getJSONObject(i).getInt("month_register");
                    int year_register = jsonArray.getJSONObject(i).getInt("year_register");
                    int total_mile = jsonArray.getJSONObject(i).getInt("total_mile");
                    float average_consumption = (float) jsonArray.getJSONObject(i).getDouble("average_consumption");
                    // getDouble followed by the cast accepts an id stored as "12" or "12.0" text
                    // alike.
                    int id = (int) jsonArray.getJSONObject(i).getDouble("id");
                    String type_fuel = jsonArray.getJSONObject(i).getString("type_fuel");
                    String new_lubricant = jsonArray.getJSONObject(i).getString("new_lubricant");
                    String old_lubricant = jsonArray.getJSONObject(i).getString("old_lubricant");
                    String workshop_start_day = jsonArray.getJSONObject(i).getString("workshop_start_day");
                    String private_note = jsonArray.getJSONObject(i).getString("private_note");

                    String[] day = workshop_start_day.split("-");
                    int year_workshop = Integer.parseInt(day[0]);
                    int month_workshop = Integer.parseInt(day[1]);
                    int save_co2 = Common.getRoundFromFloat1(Common.AzureSql.C02Savings(year_register, month_register, year_workshop, month_workshop, total_mile, average_consumption, type_fuel, new_lubricant, old_lubricant));
                    int save_fuel = Common.getRoundFromFloat1(Common.AzureSql.fuelSavings(year_register, month_register, year_workshop, month_workshop, total_mile, average_consumption, new_lubricant, old_lubricant));

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", id);
                    jsonObject.put("date", workshop_start_day);
                    jsonObject.put("private_note", private_note);
                    jsonObject.put("co2", save_co2);
                    jsonObject.put("fuel", save_fuel);

                    jsonArrayReturn.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return jsonArrayReturn;
        }

        /**
         * Same result as getDataReportSimulation, including its appends to the shared vehicle
         * array.
         */
        public JSONArray getReportSimulation(String id_user) {
            return getDataReportSimulation(id_user);
        }

        /**
         * Builds twelve monthly buckets starting at month_first, written "yyyy-MM". Each bucket
         * holds the summed rounded CO2 and fuel savings of the car rows whose workshop date falls
         * in that month. One query fetches the whole span; every bucket then scans all fetched
         * rows, so each row's savings are computed twelve times.
         */
        public JSONArray getDataReportByMonth(String id_user, String month_first) {

            JSONArray jsonArray_custom = null;
            JSONArray jsonArray = initValueReportMonth(month_first);
            JSONArray jsonArrayReport = new JSONArray();

            String start_day = null;
            String end_day = null;

            try {

                // Lấy ngày bắt đầu
                String date_start = jsonArray.getString(0);
                JSONObject jsonObjectStart = new JSONObject(date_start);
                String month_start = jsonObjectStart.getString("name");
                // With buckets from month 04 of year Y to month 03 of Y+1, the bounds are Y-04-01
                // and (Y+1)-03-31.
                start_day = month_start + "-01";

                String date_end = jsonArray.getString(jsonArray.length() - 1);
                JSONObject jsonObjectEnd = new JSONObject(date_end);
                String month_end = jsonObjectEnd.getString("name");
                // Day 31 is appended whatever the month, as an upper bound that lies after every
                // real day of that month.
                end_day = month_end + "-31";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray_custom = getDataCustom(start_day, end_day, id_user);
            int save_co2 = 0;
            int save_fuel = 0;
            String month = null;

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    String date_json = jsonArray.getString(i);
                    JSONObject jsonObject = new JSONObject(date_json);
                    String date = jsonObject.getString("name");
                    month = date;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                for (int j = 0; j < jsonArray_custom.length(); j++) {
                    int month_register = 0;
                    int year_register = 0;
                    int total_mile = 0;
                    float average_consumption = 0;
                    String workshop_start_day = null;
                    String type_fuel = null;
                    String new_lubricant = null;
                    String old_lubricant = null;

                    try {
                        month_register = jsonArray_custom.getJSONObject(j).getInt("month_register");
                        year_register = jsonArray_custom.getJSONObject(j).getInt("year_register");
                        total_mile = jsonArray_custom.getJSONObject(j).getInt("total_mile");
                        average_consumption = (float) jsonArray_custom.getJSONObject(j).getDouble("average_consumption");
                        workshop_start_day = jsonArray_custom.getJSONObject(j).getString("workshop_start_day");
                        type_fuel = jsonArray_custom.getJSONObject(j).getString("type_fuel");
                        new_lubricant = jsonArray_custom.getJSONObject(j).getString("new_lubricant");
                        old_lubricant = jsonArray_custom.getJSONObject(j).getString("old_lubricant");

                        String[] day = workshop_start_day.split("-");
                        int year_workshop = Integer.parseInt(day[0]);
                        int month_workshop = Integer.parseInt(day[1]);
                        // save_co2 and save_fuel hold only this row's values; the bucket
                        // accumulates them through its stored co2 and fuel.
                        save_co2 = Common.getRoundFromFloat1(Common.AzureSql.C02Savings(year_register, month_register, year_workshop, month_workshop, total_mile, average_consumption, type_fuel, new_lubricant, old_lubricant));
                        save_fuel = Common.getRoundFromFloat1(Common.AzureSql.fuelSavings(year_register, month_register, year_workshop, month_workshop, total_mile, average_consumption, new_lubricant, old_lubricant));

                        // Save data in month same month
                        String[] dayRegister = workshop_start_day.split("-");
                        // Rows are matched to buckets by the text of year and month, so a workshop
                        // day Y-04-17 lands in bucket Y-04.
                        String monthRegister= dayRegister[0] + "-" + dayRegister[1];
                        if (month.equals(monthRegister)) {

                            JSONObject jsonObjectData = new JSONObject(jsonArray.getString(i));
                            int co2 = jsonObjectData.getInt("co2");
                            int fuel = jsonObjectData.getInt("fuel");
                            jsonObjectData.put("co2", co2+save_co2);
                            jsonObjectData.put("fuel", fuel+save_fuel);
                            // Buckets are stored as JSON text, so the updated object is written
                            // back as text at the same index.
                            jsonArray.put(i, jsonObjectData.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Converts the text buckets back into objects for the caller.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {

                    String date_json = jsonArray.getString(i);
                    JSONObject jsonObject = new JSONObject(date_json);
                    jsonArrayReport.put(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jsonArrayReport;
        }

        /**
         * Returns one entry per day from start_day to end_day, both included. Each entry holds the
         * summed rounded CO2 and fuel savings of rows whose workshop_start_day text equals that
         * day exactly; days without rows get 0 for both. Both bounds must be "yyyy-MM-dd" text,
         * the pattern createArrayCustom parses and writes.
         */
        public JSONArray getDataReportByCustom(String start_day, String end_day, String id_user) {

            JSONArray jsonArrayReport = new JSONArray();
            JSONArray jsonArray_custom = null;
            jsonArray_custom = getDataCustom(start_day, end_day, id_user);
            int t = 0;
            String day = null;
            List<String> list_custom = createArrayCustom(start_day, end_day);

            for (int i = 0; i < list_custom.size(); i++) {

                day = list_custom.get(i);
                JSONObject jsonObjectReport = new JSONObject();
                try {
                    jsonObjectReport.put("name", day);
                    jsonObjectReport.put("co2", 0);
                    jsonObjectReport.put("fuel", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int save_c02Value = 0;
                int save_fuelValue = 0;

                for (int j = 0; j < jsonArray_custom.length(); j++) {
                    String start = null;
                    int month_register = 0;
                    int year_register = 0;
                    int total_mile = 0;
                    float average_consumption = 0;
                    String type_fuel = null;
                    String new_lubricant = null;
                    String old_lubricant = null;
                    try {
                        start = jsonArray_custom.getJSONObject(j).getString("workshop_start_day");

                        // Rows are matched by exact text, so a stored day in another pattern never
                        // equals a generated "yyyy-MM-dd" day.
                        if (start.equals(day)) {

                            month_register = jsonArray_custom.getJSONObject(j).getInt("month_register");
                            year_register = jsonArray_custom.getJSONObject(j).getInt("year_register");
                            total_mile = jsonArray_custom.getJSONObject(j).getInt("total_mile");
                            average_consumption = (float) jsonArray_custom.getJSONObject(j).getDouble("average_consumption");
                            type_fuel = jsonArray_custom.getJSONObject(j).getString("type_fuel");
                            new_lubricant = jsonArray_custom.getJSONObject(j).getString("new_lubricant");
                            old_lubricant = jsonArray_custom.getJSONObject(j).getString("old_lubricant");

                            String[] daySplit = start.split("-");
                            int year_workshop = Integer.parseInt(daySplit[0]);
                            int month_workshop = Integer.parseInt(daySplit[1]);
                            t = Common.getRoundFromFloat1(Common.AzureSql.C02Savings(year_register, month_register, year_workshop, month_workshop, total_mile, average_consumption, type_fuel, new_lubricant, old_lubricant));
                            save_c02Value = save_c02Value + t;
                            t = Common.getRoundFromFloat1(Common.AzureSql.fuelSavings(year_register, month_register, year_workshop, month_workshop, total_mile, average_consumption, new_lubricant, old_lubricant));
                            save_fuelValue = save_fuelValue + t;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    jsonObjectReport.put("co2", save_c02Value);
                    jsonObjectReport.put("fuel", save_fuelValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArrayReport.put(jsonObjectReport);
            }
            return jsonArrayReport;
        }

        /**
         * Lists every day from start to end inclusive as "yyyy-MM-dd", so Y-01-30 to Y-02-02 gives
         * four days. A start after the end gives an empty list, and so does a bound that fails to
         * parse.
         */
        public List<String> createArrayCustom(String start_day, String end_day) {

            List<String> listArrayCustom = new ArrayList<>();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Days in UTC are all 86400 seconds long, also across a daylight-saving change
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date1 = sdf.parse(start_day);
                 Date date2 = sdf.parse(end_day);
                Long unix_start = date1.getTime() / 1000;
                Long unix_end = date2.getTime() / 1000;
                Long different = unix_end - unix_start;

                // Stepping by whole UTC days of 86400 seconds keeps each step on midnight.
                while (unix_start <= unix_end) {
                    listArrayCustom.add(sdf.format(new Date(unix_start * 1000L)));
                    unix_start = unix_start + 86400;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
            return listArrayCustom;
        }

        /**
         * Returns twelve month names from start_month onwards, wrapping into the next year, each
         * as JSON text with co2 and fuel at 0. Starting at Y-11 gives Y-11 and Y-12, then months
         * 01 to 10 of Y+1.
         */
        public JSONArray initValueReportMonth(String start_month) {
            JSONArray jsonArray = new JSONArray();
            // One object is reused for all months. Each is turned into text right after its puts,
            // so every array entry is its own snapshot.
            JSONObject jsonObject = new JSONObject();

            String[] day = start_month.split("-");
            int year_workshop = Integer.parseInt(day[0]);
            int month_workshop = Integer.parseInt(day[1]);

            for (int i = month_workshop; i <= 12; i++) {
                String month = null;
                // Months below 10 get a leading zero, so the names match the "yyyy-MM" prefix
                // taken from workshop dates.
                if (i >= 10) {
                    month = String.valueOf(year_workshop) + "-" + String.valueOf(i);
                } else {
                    month = String.valueOf(year_workshop) + "-" + "0" + String.valueOf(i);
                }

                try {
                    jsonObject.put("name", month);
                    jsonObject.put("co2", 0);
                    jsonObject.put("fuel", 0);
                    jsonArray.put(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The months of the next year before the start month
            for (int i = 1, j = month_workshop - 1; i <= j; i++) {
                String month = null;
                if (i >= 10) {
                    month = String.valueOf(year_workshop + 1) + "-" + String.valueOf(i);
                } else {
                    month = String.valueOf(year_workshop + 1) + "-" + "0" + String.valueOf(i);
                }

                try {
                    jsonObject.put("name", month);
                    jsonObject.put("co2", 0);
                    jsonObject.put("fuel", 0);
                    jsonArray.put(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return jsonArray;
        }

        /**
         * Inserts one car row for today. The workshop day is written as "yyyy/MM/dd", and
         * average_consumption is sent as text. Failures are only printed.
         */
        public void insert(int month_register, int year_register, int total_mile, float average_consumption, String type_fuel, String new_lubricant, String old_lubricant, String private_note, String id_user) {
            Connection conn = null;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                String workshop_start_day = sdf.format(new Date());
                Class.forName("com.mysql.jdbc.Driver");
                conn = DriverManager
                        .getConnection("jdbc:mysql://" + Constants.HOST_AZURE_SQL + "/" + Constants.DATABASE_AZURE_SQL + "?useSSL=true&requireSSL=true", Constants.USER_AZURE_SQL, Constants.PASS_AZURE_SQL);

                Log.w("Connection", "open");
                String sql = "INSERT INTO car(workshop_start_day, month_register, year_register, total_mile, average_consumption, type_fuel, new_lubricant, old_lubricant, id_user, private_note)VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                PreparedStatement statement = conn.prepareStatement(sql);
                statement.setString(1, workshop_start_day);
                statement.setInt(2, month_register);
                statement.setInt(3, year_register);
                statement.setInt(4, total_mile);
                statement.setString(5, String.valueOf(average_consumption));
                statement.setString(6, type_fuel);
                statement.setString(7, new_lubricant);
                statement.setString(8, old_lubricant);
                statement.setString(9, id_user);
                statement.setString(10, private_note);
                statement.executeUpdate();
                conn.close();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                close(conn);
            }
        }

        /**
         * Returns the first simulation id of the user with exactly that start_day text, or 0 when
         * there is none or the query fails.
         */
        private int getIdSimulation(String id_user, String start_day) {

            Connection conn = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                conn = DriverManager
                        .getConnection("jdbc:mysql://" + Constants.HOST_AZURE_SQL + "/" + Constants.DATABASE_AZURE_SQL + "?useSSL=true&requireSSL=true", Constants.USER_AZURE_SQL, Constants.PASS_AZURE_SQL);

                Log.w("Connection", "open");
                PreparedStatement statement = conn.prepareStatement("select id from simulation where user_id = ? and start_day = ? ");
                statement.setString(1, id_user);
                statement.setString(2, start_day);
                int id = 0;

                ResultSet resultSet = statement.executeQuery();

                if (resultSet.next()) {
                    id = resultSet.getInt("id");
                }
                conn.close();

                return id;

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                close(conn);
            }
            return 0;
        }

        /**
         * Creates a simulation row under a new id, then one simulation_vehicle row per entry of
         * the shared AppActivity.jsonArraySimulation. One prepared statement is reused, its
         * parameters overwritten for each vehicle. It returns the row count of the simulation
         * insert, or 0 on a driver or SQL failure. Vehicle entries with a missing field are
         * skipped without affecting that count.
         */
        public int insertSimulation(String name, String id_user) {

            Connection conn = null;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String start_day = sdf.format(new Date());
                Class.forName("com.mysql.jdbc.Driver");
                conn = DriverManager
                        .getConnection("jdbc:mysql://" + Constants.HOST_AZURE_SQL + "/" + Constants.DATABASE_AZURE_SQL + "?useSSL=true&requireSSL=true", Constants.USER_AZURE_SQL, Constants.PASS_AZURE_SQL);

                Log.w("Connection", "open");

                String uniqueID = Common.getStringIdSimulationUnique();
                // The id is written to preferences before the insert, so the stored id is already
                // replaced even when the insert fails.
                MySharedPreferences.getInstance(context).putSharedPreferences("idSimulation", uniqueID);

                String text_vehicles = null;
                try {
                    text_vehicles = Common.getTextLanguage().getString("text_vehicles");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Create row in Simulation
                PreparedStatement statement = conn.prepareStatement("INSERT INTO simulation(id, start_day, name, user_id)VALUES(?, ?, ?, ?)");
                statement.setString(1, uniqueID);
                statement.setString(2, start_day);
                statement.setString(3, name);
                statement.setString(4, id_user);
                int check = statement.executeUpdate();
                JSONArray simulation_vehicle_array = null;
                // Vehicles are written only after the simulation row exists, so none are stored
                // under an id without a simulation.
                if (check > 0) {
                    simulation_vehicle_array = AppActivity.jsonArraySimulation;
                    PreparedStatement vehicleStatement = conn.prepareStatement("INSERT INTO simulation_vehicle(simulation_id, vehicle_description, number_of_vehicle, month_register, year_register, total_mile, average_consumption, type_fuel, new_lubricant, old_lubricant, co2, fuel)VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                    for (int i = 0; i < simulation_vehicle_array.length(); i++) {

                        try {
                            JSONObject simulation_vehicle = simulation_vehicle_array.getJSONObject(i);
                            // The display suffixes are stripped as in resetListSimulation, so the
                            // stored co2 and fuel are bare numbers.
                            String co2_send = simulation_vehicle.getString("co2").replace(" KG C02", "");
                            String fuel_send = (simulation_vehicle.getString("fuel").replace("1 " + text_vehicles + ", ", "")).replace(" Liter", "");
                            String year_register = simulation_vehicle.getString("year");
                            String month_register = simulation_vehicle.getString("month");
                            String total_mile = simulation_vehicle.getString("totalMile");
                            String average_consumption = simulation_vehicle.getString("average");
                            String type_fuel = simulation_vehicle.getString("typeFuel");
                            String old_lubricant = simulation_vehicle.getString("oldLubricant");
                            String new_lubricant = simulation_vehicle.getString("newLubricant");
                            String description = simulation_vehicle.getString("description");
                            String number_of_vehicle = simulation_vehicle.getString("numberVehicle");

                            // Create row in simulation_vehicle
                            vehicleStatement.setString(1, uniqueID);
                            vehicleStatement.setString(2, description);
                            vehicleStatement.setString(3, number_of_vehicle);
                            vehicleStatement.setString(4, month_register);
                            vehicleStatement.setString(5, year_register);
                            vehicleStatement.setString(6, total_mile);
                            vehicleStatement.setString(7, average_consumption);
                            vehicleStatement.setString(8, type_fuel);
                            vehicleStatement.setString(9, new_lubricant);
                            vehicleStatement.setString(10, old_lubricant);
                            vehicleStatement.setString(11, co2_send);
                            vehicleStatement.setString(12, fuel_send);
                            vehicleStatement.executeUpdate();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                conn.close();
                return check;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                close(conn);
            }
            return 0;
        }

        /**
         * Defaults that let the class be instantiated directly for its query methods. A task
         * executed without overriding them produces null and does nothing with it.
         */
        @Override
        public Object getBackground() {
            return null;
        }

        @Override
        public void updateGUI(Object object) {

        }
    }

    /**
     * Wraps one Retrofit call and routes its outcome: 2xx responses go to responseSuccessful,
     * other HTTP statuses to responseError, and transport failures to failure after the stack
     * trace is printed.
     */
    public abstract static class NetWork<T> {
        private Call<T> call;

        public NetWork(Call<T> call) {
            this.call = call;
        }

        /**
         * A Retrofit Call can be enqueued only once, so start may be called once per instance; a
         * second call throws IllegalStateException.
         */
        public void start() {
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    if (response.isSuccessful()) {
                        responseSuccessful(response);
                    } else {
                        int statusCode = response.code();
                        responseError(response);
                    }
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    t.printStackTrace();
                    failure();
                }
            });
        }

        public abstract void responseSuccessful(Response<T> response);

        public abstract void responseError(Response<T> response);

        public abstract void failure();
    }

    /**
     * Implementation whose three hooks do nothing, for calls whose outcome is ignored. It takes a
     * raw Call, so the type argument is not checked against the call.
     */
    public static class MyNetwork<T> extends NetWork<T> {

        public MyNetwork(Call call) {
            super(call);
        }

        @Override
        public void responseSuccessful(Response<T> response) {

        }

        @Override
        public void responseError(Response<T> response) {

        }

        @Override
        public void failure() {

        }
    }

    /**
     * NetworkUtils subclass with empty hooks, so the tasks above can call getResponse and
     * getResponseByPost directly.
     */
    public static class LibraryNetwork extends NetworkUtils {

        public LibraryNetwork(Context context, String url) {
            super(context, url);
        }

        @Override
        public void updateGUI(Object object) {
        }

        @Override
        public Object registerNotification() {
            return null;
        }
    }

    /**
     * Local SQLite store of simulations, separate from the remote tables that AzureSql uses.
     */
    public static class MySQLite {

        Context context;
        FeedReaderDbHelper dbHelper;

        public MySQLite(Context context) {
            this.context = context;
            dbHelper = new FeedReaderDbHelper(context);
        }

        /**
         * Inserts the given columns into the local simulation table. SQLiteDatabase.insert returns
         * the new row id, or -1 on error.
         */
        public long insert(ContentValues values) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            long rowId = db.insert("simulation", null, values);
            return rowId;
        }

        /**
         * Returns the names of all local simulations. Without a sort order, the rows come in the
         * database's own order.
         */
        public List getData() {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            String[] projection = {
                    "id",
                    "name",
                    "user_id"
            };

            Cursor cursor = db.query(
                    "simulation",   // The table to query
                    projection,             // The array of columns to return (pass null to get all)
                    null,              // The columns for the WHERE clause
                    null,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null               // The sort order
            );

            List itemIds = new ArrayList<>();
            while (cursor.moveToNext()) {
                String itemId = cursor.getString(cursor.getColumnIndex("name"));
                itemIds.add(itemId);
            }
            cursor.close();

            return itemIds;
        }

        /**
         * Creates the local database with a simulation table and a simulation_car table, at
         * version 1.
         */
        static class FeedReaderDbHelper extends SQLiteOpenHelper {
            // If you change the database schema, you must increment the database version.
            public static final int DATABASE_VERSION = 1;
            public static final String DATABASE_NAME = "Simulation";
            private static final String SQL_CREATE_ENTRIES =
                    "CREATE TABLE simulation (" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "name VARCHAR(50)," +
                            "user_id VARCHAR(50))";
            private static final String SQL_DELETE_ENTRIES =
                    "DROP TABLE IF EXISTS simulation";

            private static final String SQL_CREATE_ENTRIES_1 =
                    "CREATE TABLE simulation_car (" +
                            "id INTEGER PRIMARY KEY," +
                            "simulation_id INTEGER," +
                            "workshop_start_day DATE," +
                            "year_register INTEGER," +
                            "month_register INTEGER," +
                            "total_mile INTEGER," +
                            "average_consumption FLOAT," +
                            "type_fuel VARCHAR(0)," +
                            "new_lubricant VARCHAR(50)," +
                            "old_lubricant VARCHAR(50)," +
                            "co2 VARCHAR(10)," +
                            "fuel VARCHAR(10))";
            private static final String SQL_DELETE_ENTRIES_1 =
                    "DROP TABLE IF EXISTS simulation_car";

            public FeedReaderDbHelper(Context context) {
                super(context, DATABASE_NAME, null, DATABASE_VERSION);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(SQL_CREATE_ENTRIES);
                db.execSQL(SQL_CREATE_ENTRIES_1);
            }

            /**
             * An upgrade drops both tables and recreates them, so all local rows are lost.
             */
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL(SQL_DELETE_ENTRIES);
                db.execSQL(SQL_DELETE_ENTRIES_1);
                onCreate(db);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // A downgrade takes the same drop-and-recreate path instead of SQLiteOpenHelper's
                // default, which throws.
                onUpgrade(db, oldVersion, newVersion);
            }
        }
    }
}
