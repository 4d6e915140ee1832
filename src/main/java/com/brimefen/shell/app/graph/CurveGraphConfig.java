/*
 * Holds drawing settings in package-private fields that CurveGraphView reads directly on each
 * draw. The Builder fills one instance: colour setters turn resource ids into colour values
 * through the context as they run, while counts, text and duration are stored as given. Any field
 * that is not set keeps the default shown below.
 */
package com.brimefen.shell.app.graph;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

/**
 * How a CurveGraphView draws its frame: axis and guideline colours and counts, label colours, the
 * "no data" text and the line animation's length. The builder takes colour resource ids.
 */
public class CurveGraphConfig {
    int axisColor = Color.BLACK;
    int guidelineColor = Color.LTGRAY;
    /**
     * Vertical guidelines split the plot width into count + 1 parts; with 0, none are drawn.
     */
    int verticalGuideline = 0;
    /**
     * The value range is split into this many bands, and the top of each band is labelled; with 0
     * only the 0 label is drawn.
     */
    int horizontalGuideline = 2;
    int xAxisScaleTextColor = Color.BLACK;
    int yAxisScaleTextColor = Color.BLACK;
    String noDataMsg = "No Data";
    /**
     * In milliseconds; 0 or less makes setData show the whole curve at once, with no animation.
     */
    int animationDuration = 1000;

    public static class Builder {
        private Context context;
        private CurveGraphConfig config = new CurveGraphConfig();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAxisColor(int colorRes) {
            // ContextCompat.getColor resolves the id when this setter runs, so the argument must
            // be a colour resource id, not a colour value; the other colour setters work the same
            // way.
            config.axisColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setVerticalGuideline(int count) {
            config.verticalGuideline = count;
            return this;
        }

        public Builder setHorizontalGuideline(int count) {
            config.horizontalGuideline = count;
            return this;
        }

        public Builder setGuidelineColor(int colorRes) {
            config.guidelineColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setNoDataMsg(String msg) {
            config.noDataMsg = msg;
            return this;
        }

        public Builder setxAxisScaleTextColor(int colorRes) {
            config.xAxisScaleTextColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setyAxisScaleTextColor(int colorRes) {
            config.yAxisScaleTextColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setAnimationDuration(int millis) {
            config.animationDuration = millis;
            return this;
        }

        /**
         * Returns the same instance every time, so setters called after build still change a
         * config that has already been handed out.
         */
        public CurveGraphConfig build() {
            return config;
        }
    }
}
