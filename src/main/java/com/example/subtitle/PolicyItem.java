package com.example.subtitle;

/**
 * Plain holder for the privacy policy text (HTML) fetched from the API.
 */
public class PolicyItem {
    private String privacyPolicy;

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }
}
