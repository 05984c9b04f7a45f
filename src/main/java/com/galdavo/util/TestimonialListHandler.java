/*
 * Plain holder for one testimonial entry's id, heading, description and icon image reference. It
 * can be filled all at once through the four-argument constructor or field by field after the
 * empty constructor. No value is checked, so null or empty strings are stored as given.
 */
package com.galdavo.util;

public class TestimonialListHandler {

    private String strHeading;
    private String strDescription;
    private String iconImageUrl;
    private String id;

    public TestimonialListHandler() {
    }


    /**
     * The id comes first here, though it is the last field declared, so callers must keep this
     * argument order.
     */
    public TestimonialListHandler(String id, String strHeading, String strDescription, String iconImage) {
        this.strHeading = strHeading;
        this.strDescription = strDescription;
        this.iconImageUrl = iconImage;
        this.id = id;
    }

    public String getStrHeading() {
        return strHeading;
    }

    public void setStrHeading(String strHeading) {
        this.strHeading = strHeading;
    }

    public String getStrDescription() {
        return strDescription;
    }

    public void setStrDescription(String strDescription) {
        this.strDescription = strDescription;
    }

    /**
     * The IconImage accessors read and write the iconImageUrl field.
     */
    public String getIconImage() {
        return iconImageUrl;
    }

    public void setIconImage(String iconImage) {
        this.iconImageUrl = iconImage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
