// A small stand-in for the ad service's AdRequest (com.google.android.gms.ads), written for this
// project: it carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
