package com.google.android.gms.ads;

/** Stand-in for the ad service's request: it asks for nothing in particular. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
