/*
 * Contract for starting the oil savings calculation from one encoded string.
 */
package com.brimefen.shell.presenter.oil;

public interface InterfaceOil {
    void calculation(String dataCalculation);
}
