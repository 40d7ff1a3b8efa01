/*
 * Holds one unfinished order as seventeen text fields: payment, customer, shipping, service,
 * order, app and device details. The constructor sets every field, and each field has a plain
 * getter and setter. All fields are Strings, so the object can be serialized as a whole.
 */
package com.solrino.android.Model;

import java.io.Serializable;

public class IncompleteOrderModel implements Serializable {

    /**
     * Every value is kept as raw text, the order value and date-time included. Nothing here
     * parses, formats or checks them, and null is accepted.
     */
    private String
            str_payment_id,
            str_current_date_time,
            str_customer_first_name,
            str_customer_last_name,
            str_customer_phone_number,
            str_customer_email,
            str_customer_address,
            str_preferred_photo_option,
            str_selected_shipping_type,
            str_select_service_Status,
            str_order_value,
            str_app_version,
            str_order_status,
            app_platform,
            str_payment_mode,
            str_payment_flow_from,
            str_device_information;

    /**
     * All seventeen parameters are Strings and are taken by position. Passing two of them in the
     * wrong order still compiles and silently stores the values under the wrong fields.
     */
    public IncompleteOrderModel(
            String str_payment_id,
            String str_current_date_time,
            String str_customer_first_name,
            String str_customer_last_name,
            String str_customer_phone_number,
            String str_customer_email,
            String str_customer_address,
            String str_preferred_photo_option,
            String str_selected_shipping_type,
            String str_select_service_Status,
            String str_order_value,
            String str_app_version,
            String str_order_status,
            String app_platform,
            String str_payment_mode,
            String str_payment_flow_from,
            String str_device_information) {

        this.str_payment_id = str_payment_id;
        this.str_current_date_time = str_current_date_time;
        this.str_customer_first_name = str_customer_first_name;
        this.str_customer_last_name = str_customer_last_name;
        this.str_customer_phone_number = str_customer_phone_number;
        this.str_customer_email = str_customer_email;
        this.str_customer_address = str_customer_address;
        this.str_preferred_photo_option = str_preferred_photo_option;
        this.str_selected_shipping_type = str_selected_shipping_type;
        this.str_select_service_Status = str_select_service_Status;
        this.str_order_value = str_order_value;
        this.str_app_version = str_app_version;
        this.str_order_status = str_order_status;
        this.app_platform = app_platform;
        this.str_payment_mode = str_payment_mode;
        this.str_payment_flow_from = str_payment_flow_from;
        this.str_device_information = str_device_information;
    }

    public String getStr_payment_id() {
        return str_payment_id;
    }

    /**
     * Setters overwrite the value without any checks. The same holds for every setter below.
     */
    public void setStr_payment_id(String str_payment_id) {
        this.str_payment_id = str_payment_id;
    }

    public String getStr_current_date_time() {
        return str_current_date_time;
    }

    public void setStr_current_date_time(String str_current_date_time) {
        this.str_current_date_time = str_current_date_time;
    }

    public String getStr_customer_first_name() {
        return str_customer_first_name;
    }

    public void setStr_customer_first_name(String str_customer_first_name) {
        this.str_customer_first_name = str_customer_first_name;
    }

    public String getStr_customer_last_name() {
        return str_customer_last_name;
    }

    public void setStr_customer_last_name(String str_customer_last_name) {
        this.str_customer_last_name = str_customer_last_name;
    }

    public String getStr_customer_phone_number() {
        return str_customer_phone_number;
    }

    public void setStr_customer_phone_number(String str_customer_phone_number) {
        this.str_customer_phone_number = str_customer_phone_number;
    }

    public String getStr_customer_email() {
        return str_customer_email;
    }

    public void setStr_customer_email(String str_customer_email) {
        this.str_customer_email = str_customer_email;
    }

    public String getStr_customer_address() {
        return str_customer_address;
    }

    public void setStr_customer_address(String str_customer_address) {
        this.str_customer_address = str_customer_address;
    }

    public String getStr_preferred_photo_option() {
        return str_preferred_photo_option;
    }

    public void setStr_preferred_photo_option(String str_preferred_photo_option) {
        this.str_preferred_photo_option = str_preferred_photo_option;
    }

    public String getStr_selected_shipping_type() {
        return str_selected_shipping_type;
    }

    public void setStr_selected_shipping_type(String str_selected_shipping_type) {
        this.str_selected_shipping_type = str_selected_shipping_type;
    }

    public String getStr_select_service_Status() {
        return str_select_service_Status;
    }

    public void setStr_select_service_Status(String str_select_service_Status) {
        this.str_select_service_Status = str_select_service_Status;
    }

    public String getStr_order_value() {
        return str_order_value;
    }

    public void setStr_order_value(String str_order_value) {
        this.str_order_value = str_order_value;
    }

    public String getStr_app_version() {
        return str_app_version;
    }

    public void setStr_app_version(String str_app_version) {
        this.str_app_version = str_app_version;
    }

    public String getStr_order_status() {
        return str_order_status;
    }

    public void setStr_order_status(String str_order_status) {
        this.str_order_status = str_order_status;
    }

    /**
     * Unlike the other fields, this one has no str_ prefix, so its accessors are getApp_platform
     * and setApp_platform.
     */
    public String getApp_platform() {
        return app_platform;
    }

    public void setApp_platform(String app_platform) {
        this.app_platform = app_platform;
    }

    public String getStr_payment_mode() {
        return str_payment_mode;
    }

    public void setStr_payment_mode(String str_payment_mode) {
        this.str_payment_mode = str_payment_mode;
    }

    public String getStr_payment_flow_from() {
        return str_payment_flow_from;
    }

    public void setStr_payment_flow_from(String str_payment_flow_from) {
        this.str_payment_flow_from = str_payment_flow_from;
    }

    public String getStr_device_information() {
        return str_device_information;
    }

    public void setStr_device_information(String str_device_information) {
        this.str_device_information = str_device_information;
    }
}
