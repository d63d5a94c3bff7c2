/* Stand-in for the AdColony SDK's app options (nothing is set by the app). */
package com.adcolony.sdk;

public class AdColonyAppOptions {
}
