/*
 * Robolectric tests of the schedule screen: stored stop times show as hh:mm, typed digits get
 * their colon and are written back, Add appends rows, and peak time rows write back, reject bad
 * input and keep at least one row. Stop time write-backs are seen through the adapter's log lines
 * under the AddStopTimes tag, which are cleared before each check.
 */
package com.fenralor.gomapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.fenralor.gomapp.GoMappProtos.Upload.Route.Stop;
import com.fenralor.gomapp.GoMappProtos.Upload.Route.Stop.StopTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	private ScheduleActivity open(Intent intent) {
		return Robolectric.buildActivity(ScheduleActivity.class, intent).setup().visible().get();
	}

	private View row(ScheduleActivity schedule, int list, int position) {
		// Idles the main looper first so the list has laid out its rows. getChildAt counts
		// on-screen children.
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) schedule.findViewById(list)).getChildAt(position);
	}

	/** Taps the Add button under the list, and tells the count of rows then. */
	private int clickAdd(ScheduleActivity schedule, int list) {
		ListView listView = (ListView) schedule.findViewById(list);
		ViewGroup screen = (ViewGroup) listView.getParent();
		// The Add button must be the view right after its list in the same parent.
		screen.getChildAt(screen.indexOfChild(listView) + 1).performClick();
		return listView.getCount();
	}

	/** Whether the stop times adapter's own data log told this line since the log was cleared. */
	private boolean logged(String line) {
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("AddStopTimes")) {
			if (log.msg.equals(line)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void storedStopTimesShowAsHoursAndMinutes() {
		// 1545 and 830 must show as "15:45" and "08:30". The stored 0 is the case with no time.
		Stop stop = Stop.newBuilder().addStopTimes(StopTime.newBuilder().setStopTime(1545))
				.addStopTimes(StopTime.newBuilder().setStopTime(830)).addStopTimes(StopTime.newBuilder().setStopTime(0)).build();
		ScheduleActivity schedule = open(new Intent().putExtra("Stop", stop.toByteArray()));
		String[] shown = { "15:45", "08:30" };
		for (int i = 0; i < shown.length; i++) {
			EditText time = (EditText) row(schedule, R.id.lvStopTimes, i).findViewById(R.id.etxtAddStopTimeItemValue);
			assertEquals(shown[i], time.getText().toString());
		}
		// A recycled row writes to its new position alone, and shows no time where none is stored
		ListView list = (ListView) schedule.findViewById(R.id.lvStopTimes);
		View recycled = row(schedule, R.id.lvStopTimes, 0);
		ShadowLog.clear();
		// After row 0's view is rebound to position 1, index 0 must still hold 1545, so the rebind
		// wrote nothing into position 0.
		list.getAdapter().getView(1, recycled, list);
		assertTrue(logged("StopTime Data 0: 1545"));
		list.getAdapter().getView(2, recycled, list);
		assertEquals("", ((EditText) recycled.findViewById(R.id.etxtAddStopTimeItemValue)).getText().toString());
	}

	@Test
	public void typedStopTimeGetsItsColonAndIsKeptAndAddAppendsARow() {
		// Opened from the start screen, the stop is empty, yet the list starts with one row.
		ScheduleActivity schedule = open(MainActivityTest.fromStartScreen(5));
		assertEquals(1, ((ListView) schedule.findViewById(R.id.lvStopTimes)).getCount());
		EditText time = (EditText) row(schedule, R.id.lvStopTimes, 0).findViewById(R.id.etxtAddStopTimeItemValue);
		// Digits are appended one at a time, as typing does. The colon must appear after the
		// second.
		for (String digit : new String[] { "0", "8", "3", "0" }) {
			time.getText().append(digit);
		}
		assertEquals("08:30", time.getText().toString());
		ShadowLog.clear();
		// Add first writes the typed time back, logged at index 0 as 830.
		assertEquals(2, clickAdd(schedule, R.id.lvStopTimes));
		assertTrue(logged("StopTime Data 0: 830"));

		// A cleared field must be written back as 0 on the next Add.
		time.setText("");
		ShadowLog.clear();
		assertEquals(3, clickAdd(schedule, R.id.lvStopTimes));
		assertTrue(logged("StopTime Data 0: 0"));
	}

	@Test
	public void peakTimeRowsWriteBackFilterAndKeepOne() {
		ScheduleActivity schedule = open(MainActivityTest.fromStartScreen(5));
		List<PeakTime> data = ((ListAdapterPeakTimes) ((ListView) schedule.findViewById(R.id.lvPeakTimes)).getAdapter()).getData();
		View row = row(schedule, R.id.lvPeakTimes, 0);
		EditText from = (EditText) row.findViewById(R.id.etxtPeakTimeItemFromValue);
		from.setText("07:00");
		// Appending "7a" to a full time must be refused, so 07:00 stays stored.
		from.getText().append("7a");
		((EditText) row.findViewById(R.id.etxtPeakTimeItemToValue)).setText("09:00");
		((Switch) row.findViewById(R.id.sPeakTimeValue)).setChecked(true);
		assertEquals("07:00", data.get(0).getFromTime());
		assertEquals("09:00", data.get(0).getToTime());
		assertTrue(data.get(0).getOnPeak());

		assertEquals(2, clickAdd(schedule, R.id.lvPeakTimes));
		ListView list = (ListView) schedule.findViewById(R.id.lvPeakTimes);
		// Rebinding row 0's view to position 1 must not carry position 1's empty values into
		// position 0.
		list.getAdapter().getView(1, row(schedule, R.id.lvPeakTimes, 0), list);
		assertEquals("07:00", data.get(0).getFromTime());
		row(schedule, R.id.lvPeakTimes, 1).findViewById(R.id.ibtnDeletePeakTime).performClick();
		assertEquals(1, data.size());
		assertEquals("07:00", data.get(0).getFromTime());
		// Deleting the only remaining row must keep it and show the toast.
		row(schedule, R.id.lvPeakTimes, 0).findViewById(R.id.ibtnDeletePeakTime).performClick();
		assertEquals(1, data.size());
		assertEquals("At least one peak / off peak time is required", ShadowToast.getTextOfLatestToast());
	}
}
