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
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) schedule.findViewById(list)).getChildAt(position);
	}

	private void clickAdd(ScheduleActivity schedule, int list) {
		ViewGroup screen = (ViewGroup) schedule.findViewById(list).getParent();
		screen.getChildAt(screen.indexOfChild(schedule.findViewById(list)) + 1).performClick();
	}

	/** The stop time the adapter keeps at a position, as its own data log last told it. */
	private String keptStopTime(int position) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AddStopTimes");
		String kept = null;
		for (ShadowLog.LogItem log : logs) {
			if (log.msg.startsWith("StopTime Data " + position + ": ")) {
				kept = log.msg.substring(log.msg.indexOf(": ") + 2);
			}
		}
		return kept;
	}

	@Test
	public void storedStopTimesShowAsHoursAndMinutes() {
		Stop stop = Stop.newBuilder().addStopTimes(StopTime.newBuilder().setStopTime(1545))
				.addStopTimes(StopTime.newBuilder().setStopTime(830)).build();
		ScheduleActivity schedule = open(new Intent().putExtra("Stop", stop.toByteArray()));
		String[] shown = { "15:45", "08:30" };
		for (int i = 0; i < shown.length; i++) {
			EditText time = (EditText) row(schedule, R.id.lvStopTimes, i).findViewById(R.id.etxtAddStopTimeItemValue);
			assertEquals(shown[i], time.getText().toString());
		}
		assertEquals("830", keptStopTime(1));
	}

	@Test
	public void typedStopTimeGetsItsColonAndIsKeptAndAddAppendsARow() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.profileImageMain).getParent()).getChildAt(6).performClick();
		ScheduleActivity schedule = open(shadowOf(main).getNextStartedActivity());
		ListView stopTimes = (ListView) schedule.findViewById(R.id.lvStopTimes);
		assertEquals(1, stopTimes.getCount());

		EditText time = (EditText) row(schedule, R.id.lvStopTimes, 0).findViewById(R.id.etxtAddStopTimeItemValue);
		for (String digit : new String[] { "0", "8", "3", "0" }) {
			time.getText().append(digit);
		}
		assertEquals("08:30", time.getText().toString());
		clickAdd(schedule, R.id.lvStopTimes);
		assertEquals(2, stopTimes.getCount());
		assertEquals("830", keptStopTime(0));

		time.setText("");
		clickAdd(schedule, R.id.lvStopTimes);
		assertEquals(3, stopTimes.getCount());
		assertEquals("0", keptStopTime(0));
	}

	@Test
	public void peakTimeRowsWriteBackFilterAndKeepOne() {
		ScheduleActivity schedule = open(new Intent());
		ListView peakTimes = (ListView) schedule.findViewById(R.id.lvPeakTimes);
		List<PeakTime> data = ((ListAdapterPeakTimes) peakTimes.getAdapter()).getData();
		View row = row(schedule, R.id.lvPeakTimes, 0);
		EditText from = (EditText) row.findViewById(R.id.etxtPeakTimeItemFromValue);
		from.setText("07:00");
		from.getText().append("7a");
		((EditText) row.findViewById(R.id.etxtPeakTimeItemToValue)).setText("09:00");
		((Switch) row.findViewById(R.id.sPeakTimeValue)).setChecked(true);
		assertEquals("07:00", data.get(0).getFromTime());
		assertEquals("09:00", data.get(0).getToTime());
		assertTrue(data.get(0).getOnPeak());

		clickAdd(schedule, R.id.lvPeakTimes);
		assertEquals(2, peakTimes.getCount());
		row(schedule, R.id.lvPeakTimes, 1).findViewById(R.id.ibtnDeletePeakTime).performClick();
		assertEquals(1, data.size());
		assertEquals("07:00", data.get(0).getFromTime());
		row(schedule, R.id.lvPeakTimes, 0).findViewById(R.id.ibtnDeletePeakTime).performClick();
		assertEquals(1, data.size());
		assertEquals("At least one peak / off peak time is required", ShadowToast.getTextOfLatestToast());
	}
}
