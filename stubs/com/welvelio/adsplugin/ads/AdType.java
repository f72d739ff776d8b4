// Stand-in for the ad plugin's ad-type enum (the ad service is not rebuilt here): the build's code
// only passes it through AdStateListener's callbacks, so it names no constants.
package com.welvelio.adsplugin.ads;

public enum AdType {
}
