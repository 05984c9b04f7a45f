/*
 * Reuses FragmentProcedure's list on the team endpoint, showing only each member's "ttitle" and
 * passing the tapped id to ShowVascularTeam.
 */
package com.galdavo.medantaa;

import com.galdavo.util.Constants;

/**
 * Lists the vascular team; a tap opens ShowVascularTeam with the member's id.
 */
public class FragmentVascularTeam extends FragmentProcedure {

	public static FragmentVascularTeam newInstance(int sectionNumber) {
		return withSection(new FragmentVascularTeam(), sectionNumber);
	}

	public FragmentVascularTeam() {
		super(Constants.GET_TEAM_LIST, "ttitle", null, ShowVascularTeam.class);
	}
}
