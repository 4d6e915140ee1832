/*
 * Screen callbacks to mark an error by key on a given input and its label, or move on.
 */
package com.brimefen.shell.View;

import android.widget.EditText;
import android.widget.TextView;

public interface OilView {
    void showError(EditText editTextSpaceCar, TextView textInputSpaceCar, String key);
    void gotoNext();
}
