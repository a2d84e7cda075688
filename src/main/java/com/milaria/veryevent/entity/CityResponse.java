package com.milaria.veryevent.entity;

import java.util.List;

/**
 * The city list of the city picker. title is the city's key as sent back to the server.
 */
public class CityResponse {

    private List<CityBean> city;

    public List<CityBean> getCity() {
        return city;
    }

    public static class CityBean {

        private String district_name;
        private String title;

        public String getDistrict_name() {
            return district_name;
        }

        public String getTitle() {
            return title;
        }
    }
}
