/*
 * Holds the clinic web service's endpoint addresses as string constants, fixed once when the class
 * loads. Constants ending in "?id=" are prefixes: a caller appends an identifier to make a full
 * request URL. The rest are complete addresses used as they stand. Two constants point at the same
 * script, one bare and one with an id query.
 */
package com.galdavo.util;

/**
 * Every URL is built from BASE_URL when the class loads, so changing the host only needs BASE_URL
 * edited, or the system property clinic.base.url set before the class loads.
 */
public final class Constants {

    public static final String BASE_URL = System.getProperty("clinic.base.url", "https://vascular-clinic.example");
    public static final String GET_ABOUT_PARIKH = BASE_URL + "/webabout.php";
    public static final String GET_CONTACT_DETAILS = BASE_URL + "/webcontact.php";
    public static final String GET_PROCEDURE_DATA = BASE_URL + "/webprocedure-detail.php?id=";
    public static final String GET_PROCEDURE_LIST = BASE_URL + "/webprocedure-list.php";
    public static final String GET_TEAM_DETAIL = BASE_URL + "/webteam-detail.php?id=";
    public static final String GET_TEAM_LIST = BASE_URL + "/webteam-list.php";
    public static final String GET_TESTIMONIAL_DETAILS = BASE_URL + "/webtestimonial-detail.php?id=";
    public static final String GET_TESTIMONIAL_LIST = BASE_URL + "/webtestimonial-list.php";
    public static final String POST_TESTIMONIAL = BASE_URL + "/webtestimonial.php";
    public static final String POST_ENQUIRY = BASE_URL + "/webenquiry.php";
    public static final String POST_APPOINTMENT = BASE_URL + "/webapointment.php";
    public static final String GET_EVENT_LIST = BASE_URL + "/webevent-list.php";
    public static final String GET_EVENT_DETAILS = BASE_URL + "/webevent-detail.php?id=";
    /**
     * Shares its script with POST_APPOINTMENT_DATE, which adds only the "?id=" query.
     */
    public static final String GET_APPOINTMENT_LOCATION = BASE_URL + "/atest.php";
    public static final String POST_APPOINTMENT_DATE = BASE_URL + "/atest.php?id=";

}
