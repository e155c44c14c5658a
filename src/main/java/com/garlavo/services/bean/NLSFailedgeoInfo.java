/*
 * Immutable value holding where the service placed the client when refusing content for its
 * region: IP, coordinates, country and its name, state, city and postal code, all as strings. Each
 * field is set once in the constructor and is only read through getters. The constructor checks
 * nothing, so any field may be null.
 */
package com.garlavo.services.bean;

/**
 * Where the service located the client when it refused the content for its region.
 */
public class NLSFailedgeoInfo {
    private final String ip;
    private final String geoCoord;
    private final String country;
    private final String countryName;
    private final String state;
    private final String city;
    private final String postalCode;

    public NLSFailedgeoInfo(String ip, String geoCoord, String country, String countryName, String state,
                            String city, String postalCode) {
        this.ip = ip;
        this.geoCoord = geoCoord;
        this.country = country;
        this.countryName = countryName;
        this.state = state;
        this.city = city;
        this.postalCode = postalCode;
    }

    public String getIp() {
        return ip;
    }

    public String getGeoCoord() {
        return geoCoord;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getPostalCode() {
        return postalCode;
    }
}
