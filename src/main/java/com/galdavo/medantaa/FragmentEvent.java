/*
 * Reuses FragmentProcedure's list on the event endpoint, with title-and-text rows and a null
 * detail activity, so taps open nothing.
 */
package com.galdavo.medantaa;

import com.galdavo.util.Constants;

/**
 * Lists the events, each with its title and text; an event has no detail screen.
 */
public class FragmentEvent extends FragmentProcedure {

	public static FragmentEvent newInstance(int sectionNumber) {
		return withSection(new FragmentEvent(), sectionNumber);
	}

	public FragmentEvent() {
		super(Constants.GET_EVENT_LIST, "title", "text", null);
	}
}
