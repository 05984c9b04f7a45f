/*
 * Points ShowProcedure's detail screen at the about endpoint, so the about text loads and shows as
 * a procedure's page does.
 */
package com.galdavo.medantaa;

import com.galdavo.util.Constants;

/**
 * Shows the about text from Constants.GET_ABOUT_PARIKH, as ShowProcedure shows a procedure: the
 * reply is {"data":[{"p_title","description"}]}.
 */
public class AboutRajivParikh extends ShowProcedure {

	@Override
	protected String detailUrl() {
		return Constants.GET_ABOUT_PARIKH;
	}
}
