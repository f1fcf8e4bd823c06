/*
 * Only sets statusType to "3" in its constructor; loading and display are inherited from
 * FragmentInvest2.
 */
package com.renridor.app.fragment;

/**
 * 债权转让: the loans on transfer (loan list OPT 10 with status_type "3"), drawn as the repaying
 * loans are, with pull to refresh and load more.
 */
public class FragmentInvestTitle2 extends FragmentInvest2 {

	public FragmentInvestTitle2() {
		statusType = "3";
	}
}
