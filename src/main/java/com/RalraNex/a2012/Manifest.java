package com.RalraNex.a2012;

/* Manifest.java
 *
 * Contains the permission declarations
 * which are specific to the Maps API.
 */
public final class Manifest {
   

    /**
     * Contains the permissions specific to the Maps API.
     */
    public static final class permission {
        
        /**
         * Permission name prefixed with the application package, so it changes if the package
         * does.
         */
        public static final String MAPS_RECEIVE = "com.RalraNex.a2012.permission.MAPS_RECEIVE";
    }

}
