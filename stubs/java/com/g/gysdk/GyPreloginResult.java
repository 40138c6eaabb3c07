package com.g.gysdk;

/** Stand-in for the Geyan SDK (see GYManager): the operator's agreement of a pre-login. */
public class GyPreloginResult {
    private final String privacyName;
    private final String privacyUrl;

    public GyPreloginResult(String privacyName, String privacyUrl) {
        this.privacyName = privacyName;
        this.privacyUrl = privacyUrl;
    }

    public String getPrivacyName() {
        return privacyName;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }
}
