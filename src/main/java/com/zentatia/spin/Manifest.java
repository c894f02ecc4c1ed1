package com.zentatia.spin;

public final class Manifest {
    public static final class permission {
        /**
         * Constant holding the package-scoped C2D_MESSAGE permission name, for code that must
         * refer to it by string.
         */
        public static final String C2D_MESSAGE = "com.zentatia.spin.permission.C2D_MESSAGE";
    }
}
