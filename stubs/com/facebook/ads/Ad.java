// Stand-in for Audience Network's Ad type: a marker interface for the stand-in ads.
package com.facebook.ads;

public interface Ad {
}
