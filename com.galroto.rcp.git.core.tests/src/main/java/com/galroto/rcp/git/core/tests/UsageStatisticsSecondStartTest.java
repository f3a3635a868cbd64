/*
 * Checks what the next start sees after reporting was turned off. The log must hold exactly one
 * timing hit, carrying the stored client id and a positive open time, and no second pageview. The
 * Usage Reporting page must show its checkbox cleared. It reuses the helpers in
 * UsageStatisticsTest.
 */
package com.galroto.rcp.git.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galroto.rcp.git.core.Activator;

import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/** Second start after UsageStatisticsTest turned usage reporting off (J4, J5). */
public class UsageStatisticsSecondStartTest {

	@After
	public void closeDialogs() {
		UI.closeDialogs();
	}

	@Test
	public void firstStopSentOneTimingHitAndThisStartNothing() throws Exception {
		String cid = Activator.getDefault().getPreferenceStore().getString(Activator.PREFERENCES_CID);
		List<String> timings = UsageStatisticsTest.hits("timing");
		assertEquals(timings.toString(), 1, timings.size());
		// The pattern [1-9][0-9]* needs a positive millisecond count, so a zero open time fails.
		// Time+Open is the form-encoded "Time Open" label set in stop.
		assertTrue(timings.get(0), timings.get(0).matches(
				"analytics v=1&tid=[^&]+&cid=" + cid + "&t=timing&.*&utc=open&utv=open&utl=Time\\+Open&utt=[1-9][0-9]*"));
		// The single pageview is the first start's hit. With tracking off, start posts nothing.
		assertEquals(1, UsageStatisticsTest.hits("pageview").size());
	}

	@Test
	public void usageReportingPageShowsTheStoredOff() {
		Shell shell = UsageStatisticsTest.openUsageReportingPage();
		assertFalse(UI.sync(() -> UsageStatisticsTest.reportingCheckBox(shell).getSelection()));
	}
}
