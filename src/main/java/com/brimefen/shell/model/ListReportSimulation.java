package com.brimefen.shell.model;

/**
 * A saved simulation, mapped from the JSON built by Common.AzureSql.getDataReportSimulation.
 */
public class ListReportSimulation {
    private String id, name, start_day;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStart_day() {
        return start_day;
    }
}
