// Stand-in for Google Mobile Ads' AdRequest (ads are not rebuilt here): a plain request object
// whose Builder accepts the test devices the app names.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String device) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
