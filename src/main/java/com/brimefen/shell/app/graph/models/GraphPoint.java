package com.brimefen.shell.app.graph.models;

/**
 * One point of a curve: its position on the x axis, its value and the label shown under it.
 */
public class GraphPoint {
    private int x;
    private int y;
    private String text;

    public GraphPoint(int x, int y, String text) {
        this.x = x;
        this.y = y;
        this.text = text;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getText() {
        return text;
    }
}
