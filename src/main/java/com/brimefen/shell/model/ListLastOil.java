package com.brimefen.shell.model;

/**
 * A row of the last oil drains list, mapped from the JSON built by Common.AzureSql.get5LastOils
 * after Co2ReportActivity has turned every value into display text.
 */
public class ListLastOil {
    private String id, date, private_note, co2, fuel;

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getPrivate_note() {
        return private_note;
    }

    public String getCo2() {
        return co2;
    }

    public String getFuel() {
        return fuel;
    }
}
