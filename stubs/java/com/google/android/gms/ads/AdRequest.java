/*
 * Stand-in for Google Mobile Ads' AdRequest (19.x API): an empty request, built with
 * new AdRequest.Builder().build(). The stand-in ads never fill.
 */
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
