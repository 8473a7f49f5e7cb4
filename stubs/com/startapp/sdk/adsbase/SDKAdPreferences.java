// Stand-in for the StartApp ad SDK (not served here): targeting preferences, which no ad service
// receives.
package com.startapp.sdk.adsbase;

public class SDKAdPreferences {
    public enum Gender { FEMALE, MALE }

    public SDKAdPreferences setAge(int age) {
        return this;
    }

    public SDKAdPreferences setGender(Gender gender) {
        return this;
    }
}
