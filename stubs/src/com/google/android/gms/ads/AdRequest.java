package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's AdRequest, which no registry here serves. It only carries the
 * request agent that NecoSubjects sets; no ad is ever fetched.
 */
public class AdRequest {

    final String requestAgent;

    private AdRequest(String requestAgent) {
        this.requestAgent = requestAgent;
    }

    public static class Builder {

        private String requestAgent;

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(requestAgent);
        }
    }
}
