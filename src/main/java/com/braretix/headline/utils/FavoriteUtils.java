/*
 * Holds FavoriteType. FavoriteManager copies its value into its change requests, and
 * refreshFavoriteState parses such a string back to an int.
 */
package com.braretix.headline.utils;

public class FavoriteUtils {
    /** What a favourite is of; value is its type parameter in the favourite requests. */
    public enum FavoriteType {
        TAG("1");

        public final String value;

        FavoriteType(String value) {
            this.value = value;
        }
    }
}
