/*
 * Builds a GradientDrawable with the set corner radius and two-color gradient (a solid color sets
 * both); angles other than 90, 180 or 270 run left to right.
 */
package com.noober.background.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Stand-in for the noober BackgroundLibrary's DrawableCreator (not served on Maven Central): builds
 * a GradientDrawable with the corner radius and the linear gradient asked for.
 */
public class DrawableCreator {
    public static class Builder {
        private int angle;
        private float radius;
        private int startColor;
        private int endColor;

        public Builder setGradientAngle(int angle) {
            this.angle = angle;
            return this;
        }

        public Builder setCornersRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder setSolidColor(int color) {
            this.startColor = color;
            this.endColor = color;
            return this;
        }

        public Builder setGradientColor(int startColor, int endColor) {
            this.startColor = startColor;
            this.endColor = endColor;
            return this;
        }

        public Drawable build() {
            GradientDrawable.Orientation orientation;
            switch (((angle % 360) + 360) % 360) {
                case 90: orientation = GradientDrawable.Orientation.BOTTOM_TOP; break;
                case 180: orientation = GradientDrawable.Orientation.RIGHT_LEFT; break;
                case 270: orientation = GradientDrawable.Orientation.TOP_BOTTOM; break;
                default: orientation = GradientDrawable.Orientation.LEFT_RIGHT; break;
            }
            GradientDrawable drawable = new GradientDrawable(orientation, new int[]{startColor, endColor});
            drawable.setCornerRadius(radius);
            return drawable;
        }
    }
}
