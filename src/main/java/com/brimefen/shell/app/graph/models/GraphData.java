/*
 * Holds the points and paint settings of one curve; values go in only through the nested builder
 * and come out through the getters. The builder creates a single GraphData at the start and writes
 * each setting straight into it. So build returns that same object, not a copy, and a setter
 * called after build still changes the graph already handed out. The colour setters use the
 * builder's Context, because each resource id becomes a colour value at the moment it is set.
 */
package com.brimefen.shell.app.graph.models;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * The points of one curve and how to paint them. The builder takes colour resource ids and
 * resolves them to colours.
 */
public class GraphData {
    private PointMap pointMap;
    private int strokeColor;
    private int gradientStartColor;
    private int gradientEndColor;
    private int pointColor;
    private int pointRadius;
    private boolean animateLine;

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public PointMap getPointMap() {
        return pointMap;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getGradientStartColor() {
        return gradientStartColor;
    }

    public int getGradientEndColor() {
        return gradientEndColor;
    }

    public int getPointColor() {
        return pointColor;
    }

    public int getPointRadius() {
        return pointRadius;
    }

    public boolean isAnimateLine() {
        return animateLine;
    }

    public static class Builder {
        private Context context;
        private GraphData data = new GraphData();

        Builder(Context context) {
            this.context = context;
            // Starts with an empty PointMap, so a graph built without setPointMap has a map rather
            // than null.
            data.pointMap = new PointMap();
        }

        public Builder setPointMap(PointMap pointMap) {
            data.pointMap = pointMap;
            return this;
        }

        /**
         * A colour that is never set stays 0, which as an Android colour int is fully transparent
         * black.
         */
        public Builder setGraphStroke(int colorRes) {
            data.strokeColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setGraphGradient(int startColorRes, int endColorRes) {
            data.gradientStartColor = ContextCompat.getColor(context, startColorRes);
            data.gradientEndColor = ContextCompat.getColor(context, endColorRes);
            return this;
        }

        public Builder animateLine(boolean animate) {
            data.animateLine = animate;
            return this;
        }

        public Builder setPointColor(int colorRes) {
            data.pointColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setPointRadius(int radius) {
            data.pointRadius = radius;
            return this;
        }

        /**
         * No copy is made; the object returned is the one the setters write to.
         */
        public GraphData build() {
            return data;
        }
    }
}
