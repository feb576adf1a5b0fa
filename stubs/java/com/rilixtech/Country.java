// Stand-in for the rilixtech country-code picker's Country (library not served).
package com.rilixtech;

public class Country {

    private final String phoneCode;

    public Country(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getPhoneCode() {
        return phoneCode;
    }
}
