/*
 * Reuses FragmentProcedure's list on the testimonial endpoint, showing only each entry's "name"
 * and passing the tapped id to ShowTestimonial.
 */
package com.galdavo.medantaa;

import com.galdavo.util.Constants;

/**
 * Lists the testimonials by name; a tap opens ShowTestimonial with the item's id.
 */
public class FragmentTestimonials extends FragmentProcedure {

	public static FragmentTestimonials newInstance(int sectionNumber) {
		return withSection(new FragmentTestimonials(), sectionNumber);
	}

	public FragmentTestimonials() {
		super(Constants.GET_TESTIMONIAL_LIST, "name", null, ShowTestimonial.class);
	}
}
