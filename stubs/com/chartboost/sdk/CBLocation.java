// Stand-in for the Chartboost SDK class of that name: the location name the game uses.
package com.chartboost.sdk;

public class CBLocation {
    /** GameAdService passes the same location as the literal "Default". */
    public static final String LOCATION_DEFAULT = "Default";
}
