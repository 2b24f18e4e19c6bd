// Stand-in for the house-ad library class of that name (its screen scaler); used as a type only.
package com.engine.util;

public class Scaler {
}
