/*
 * Holds this package's C2D_MESSAGE permission name as a constant.
 */
package jp.zalvilio.sengoku.tenkatrigger;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.zalvilio.sengoku.tenkatrigger.permission.C2D_MESSAGE";
    }
}
