// Stand-in for the Facebook Audience Network class of that name (its ad error, as the gamewallet listeners see it).
package com.facebook.ads;

public class b {
}
