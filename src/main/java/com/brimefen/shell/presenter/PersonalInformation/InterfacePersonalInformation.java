/*
 * Contract for a presenter that submits personal fields as string pairs.
 */
package com.brimefen.shell.presenter.PersonalInformation;

import java.util.HashMap;

public interface InterfacePersonalInformation {
    void updateInformation(HashMap<String,String> object);
}
