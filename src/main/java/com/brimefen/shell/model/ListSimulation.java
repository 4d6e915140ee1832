/*
 * Holds one simulation result in private fields reached only through getter/setter pairs: period,
 * distance, vehicle count, fuel and lubricant labels, a description, a CO2 figure and an average.
 */
package com.brimefen.shell.model;

public class ListSimulation {
    /**
     * co2 is text rather than a number, so any number formatting is decided by the caller that
     * sets it.
     */
    private String co2;
    /**
     * These int fields start at 0 and their setters store any value, so month and year are not
     * range-checked here.
     */
    private int year, month,totalMile,numberVehicle;
    private String description,fuel,typeFuel,oldLubricant,newLubricant;
    /**
     * average is a float, so a double result must be narrowed with a cast before it can be passed
     * to setAverage.
     */
    private float average;

    public String getCo2() {
        return co2;
    }

    public void setCo2(String co2) {
        this.co2 = co2;
    }

    public String getFuel() {
        return fuel;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getTotalMile() {
        return totalMile;
    }

    public void setTotalMile(int totalMile) {
        this.totalMile = totalMile;
    }

    public float getAverage() {
        return average;
    }

    public void setAverage(float average) {
        this.average = average;
    }

    public String getTypeFuel() {
        return typeFuel;
    }

    public void setTypeFuel(String typeFuel) {
        this.typeFuel = typeFuel;
    }

    public String getOldLubricant() {
        return oldLubricant;
    }

    public void setOldLubricant(String oldLubricant) {
        this.oldLubricant = oldLubricant;
    }

    public String getNewLubricant() {
        return newLubricant;
    }

    public void setNewLubricant(String newLubricant) {
        this.newLubricant = newLubricant;
    }

    public int getNumberVehicle() {
        return numberVehicle;
    }

    public void setNumberVehicle(int numberVehicle) {
        this.numberVehicle = numberVehicle;
    }
}
