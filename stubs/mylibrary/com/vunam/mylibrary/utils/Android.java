// Stand-in replacement for the outside library com.vunam.mylibrary, written from the app's calls.
package com.vunam.mylibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

public class Android {

    public static void startActivity(Context context, Class<?> activity, Bundle bundle) {
        Intent intent = new Intent(context, activity).putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Item 0 is a hint: shown in colorTitle and not selectable in the drop-down. */
    public static void addDataSpinner1(Context context, Spinner spinner, String[] data, int colorTitle, int layout) {
        spinner.setAdapter(adapter(context, data, colorTitle, layout, true));
    }

    /** Every item is a language; the shown choice is drawn in color. */
    public static void addDataSpinnerLanguage(Context context, Spinner spinner, String[] data, int color, int layout) {
        spinner.setAdapter(adapter(context, data, color, layout, false));
    }

    private static ArrayAdapter<String> adapter(Context context, String[] data, final int color, int layout, final boolean hint) {
        return new ArrayAdapter<String>(context, layout, data) {
            @Override
            public boolean isEnabled(int position) {
                return !hint || position != 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return paint(super.getView(position, convertView, parent), !hint || position == 0);
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return paint(super.getDropDownView(position, convertView, parent), hint && position == 0);
            }

            // The layout's own colours are kept in the tag, so a recycled row gets them back.
            private View paint(View view, boolean coloured) {
                TextView text = (TextView) view;
                if (text.getTag() == null) {
                    text.setTag(text.getTextColors());
                }
                text.setTextColor(coloured ? ColorStateList.valueOf(color) : (ColorStateList) text.getTag());
                return view;
            }
        };
    }

    /** String values in one private preferences file; a missing key reads as "". */
    public static class MySharedPreferences {
        private final SharedPreferences preferences;

        private MySharedPreferences(Context context) {
            preferences = context.getSharedPreferences("mylibrary", Context.MODE_PRIVATE);
        }

        // Android caches the file, so a new wrapper per call is cheap.
        public static MySharedPreferences getInstance(Context context) {
            return new MySharedPreferences(context);
        }

        public void putSharedPreferences(String key, String value) {
            preferences.edit().putString(key, value).apply();
        }

        public String getSharedPreferences(String key) {
            return preferences.getString(key, "");
        }
    }
}
