package com.galdavo.util;

/**
 * One member of the vascular team, as ShowVascularTeam lists them.
 */
public class VascularTeamDetail {
}
