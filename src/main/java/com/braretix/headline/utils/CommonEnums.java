/*
 * Holds two small enums; FontSize carries an int value, with MIDDLE as 1.
 */
package com.braretix.headline.utils;

public class CommonEnums {
    public enum FontSize {
        MIDDLE(1);

        public final int value;

        FontSize(int value) {
            this.value = value;
        }
    }

    public enum SharePlatform {
        QQ
    }
}
