/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package net.pelvotix.tropicats_tropical_cats_puzzle_paradise;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "net.pelvotix.tropicats_tropical_cats_puzzle_paradise.permission.C2D_MESSAGE";
    }
}
