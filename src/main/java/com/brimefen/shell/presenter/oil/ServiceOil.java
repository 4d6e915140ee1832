/*
 * Stores one vehicle record parsed from an input string, then totals the savings over the rows
 * read back. getBackground inserts the record for the user in the "id" preference and returns
 * getData's rows. updateGUI sums the rounded CO2 and fuel savings over its rows, stores both
 * totals in preferences keyed by the user id, and moves the view on with gotoNext.
 */
package com.brimefen.shell.presenter.oil;

import android.content.Context;
import android.util.Log;

import com.brimefen.shell.View.OilView;
import com.brimefen.shell.common.Common;
import com.vunam.mylibrary.utils.Android;

import org.json.JSONArray;
import org.json.JSONException;

public class ServiceOil {
    private OilView oilView;
    private Context context;

    public ServiceOil(OilView oilView, Context context) {
        this.oilView = oilView;
        this.context = context;
    }

    public void calculation(final String dataCalculation) {
        new Common.AzureSql() {
            @Override
            public Object getBackground() {
                // Fields by index: 0 registration month, 1 registration year, 2 total mileage, 3
                // fuel type, 4 average consumption, 6 new lubricant, 7 old lubricant, 8 workshop
                // start day. Fields 0 to 2 must parse as int and field 4 as float, and fewer than
                // nine fields throws.
                String[] md = dataCalculation.split(";");
                int month_register = Integer.parseInt(md[0]);
                int year_register = Integer.parseInt(md[1]);
                int total_mile = Integer.parseInt(md[2]);
                Float average_consumption = Float.valueOf(md[4]);
                String type_fuel = md[3];
                String new_lubricant = md[6];
                String old_lubricant = md[7];
                String workshopStartDay = md[8];
                String id = Android.MySharedPreferences.getInstance(context).getSharedPreferences("id");
                insert(month_register, year_register, total_mile, average_consumption, type_fuel, new_lubricant, old_lubricant, workshopStartDay, id);
                return getData(id);
            }

            @Override
            public void updateGUI(Object obj) {
                String id = Android.MySharedPreferences.getInstance(context).getSharedPreferences("id");
                // The cast requires the argument to be a JSONArray of row objects.
                JSONArray jsonArray = (JSONArray) obj;
                int save_c02 = 0;
                int save_fuel = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        int month_register = jsonArray.getJSONObject(i).getInt("month_register");
                        int year_register = jsonArray.getJSONObject(i).getInt("year_register");
                        int total_mile = jsonArray.getJSONObject(i).getInt("total_mile");
                        float average_consumption = (float) jsonArray.getJSONObject(i).getDouble("average_consumption");
                        String type_fuel = jsonArray.getJSONObject(i).getString("type_fuel");
                        String new_lubricant = jsonArray.getJSONObject(i).getString("new_lubricant");
                        String old_lubricant = jsonArray.getJSONObject(i).getString("old_lubricant");
                        String workshopStartDay = jsonArray.getJSONObject(i).getString("workshop_start_day");
                        // workshop_start_day is read as day-month, so "15-4" gives day 15 and
                        // month 4.
                        String[] md = workshopStartDay.split("-");
                        int day = Integer.parseInt(md[0]);
                        int month = Integer.parseInt(md[1]);
                        Log.i("save", String.valueOf(C02Savings(year_register, month_register, day, month, total_mile, average_consumption, type_fuel, new_lubricant, old_lubricant)));
                        // Each row's saving is rounded by getRoundFromFloat1, then added into an
                        // int total; the += narrows the value to int if it is not one already.
                        save_c02 += Common.getRoundFromFloat1(C02Savings(year_register, month_register, day, month, total_mile, average_consumption, type_fuel, new_lubricant, old_lubricant));
                        save_fuel += Common.getRoundFromFloat1(fuelSavings(year_register, month_register, day, month, total_mile, average_consumption, new_lubricant, old_lubricant));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Totals are stored under the user id plus a suffix, so id "u1" gives the keys
                // "u1save_c02" and "u1save_fuel".
                Android.MySharedPreferences.getInstance(context).putSharedPreferences(id + "save_c02", Common.convertStringtoDotNumber(save_c02));
                Android.MySharedPreferences.getInstance(context).putSharedPreferences(id + "save_fuel", Common.convertStringtoDotNumber(save_fuel));
                oilView.gotoNext();
            }
        }.execute();
    }
}
