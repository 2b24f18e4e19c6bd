// Stand-in for the Chartboost SDK class of that name: the log level AndroidLauncher sets.
package com.chartboost.sdk.Libraries;

public class CBLogging {
    public enum Level {
        ALL
    }
}
