/*
 * Holds one chosen country's text details: id, name, service name, sizes in cm and mm, flag and
 * background colour. There is no constructor that sets values, so each field stays null until its
 * setter is called, and the object can be serialized because all its fields are Strings.
 */
package com.solrino.android.Model;

import java.io.Serializable;

public class SelectedCountryModel implements Serializable {
    private String
            country_id,
            country_name,
            country_service_name,
            country_dimension_cm,
            country_dimension_mm,
            country_flag,
            country_bg_color;

    public String getCountry_id() {
        return country_id;
    }

    /**
     * Plain setter with no validation. Every setter in this class works the same way.
     */
    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getCountry_service_name() {
        return country_service_name;
    }

    public void setCountry_service_name(String country_service_name) {
        this.country_service_name = country_service_name;
    }

    /**
     * The size is stored as text, and no unit conversion links the cm and mm values.
     */
    public String getCountry_dimension_cm() {
        return country_dimension_cm;
    }

    public void setCountry_dimension_cm(String country_dimension_cm) {
        this.country_dimension_cm = country_dimension_cm;
    }

    public String getCountry_dimension_mm() {
        return country_dimension_mm;
    }

    public void setCountry_dimension_mm(String country_dimension_mm) {
        this.country_dimension_mm = country_dimension_mm;
    }

    public String getCountry_flag() {
        return country_flag;
    }

    public void setCountry_flag(String country_flag) {
        this.country_flag = country_flag;
    }

    public String getCountry_bg_color() {
        return country_bg_color;
    }

    public void setCountry_bg_color(String country_bg_color) {
        this.country_bg_color = country_bg_color;
    }

}
