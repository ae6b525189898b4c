/*
 * Records event-log messages from the last hour and, in developer builds, dumps them as a report
 * once several pile up. After subscribe() attaches the listener to the global event log, each
 * event is appended as an Entry when logging is enabled and the gdx weather setting is off.
 * Entries older than an hour are then pruned, and if four or more remain while DevFlags.enabled is
 * set, one line per entry goes to DebugLog.
 */
package yo.host;

import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Keeps the events of the last hour and builds a report when there are many of them.
 */
public class EventLogger {
	private rs.lib.event.EventListener listener = new rs.lib.event.EventListener() {
		@Override
		public void onEvent(rs.lib.event.Event ev) {
			rs.lib.log.EventLog.LogEvent eventLogEvent = (rs.lib.log.EventLog.LogEvent) ev;
			boolean logEnabled = Locator.geti().getLogSettings().isEnabled();
			String message = eventLogEvent.getMessage();
			// This return also skips the pruning below, so a background event never expires old
			// entries.
			if (message != null && message.contains("&background&")) {
				// background events are ignored
				return;
			}
			yo.host.Settings hostSettings = Locator.geti().getSettings();

			Date now = new Date();
			if (logEnabled && !hostSettings.isGdxWeather()) {
				Entry newEntry = new Entry(now, message);
				newEntry.tag = eventLogEvent.getTag();
				EventLogger.this.entries.add(newEntry);
			}

			// dropping entries older than one hour
			int n = EventLogger.this.entries.size();
			for (int i = 0; i < n; i++) {
				Entry entry = EventLogger.this.entries.get(i);
				long past = entry.time.getTime();
				// An entry stamped 10:00:00 is dropped by any event after 11:00:00.
				if (past + DateUtils.HOUR_IN_MILLIS < now.getTime()) {
					EventLogger.this.entries.remove(i);
					// Removal shifts later elements left, so stepping back the index and the bound
					// keeps the next entry from being skipped.
					i--;
					n--;
				}
			}
			
			// With three entries in the last hour, or with developer flags off, nothing is
			// reported.
			if (EventLogger.this.entries.size() < 4 || !rs.lib.util.DevFlags.enabled) {
				return;
			}
			
			
			String report = "";
			n = EventLogger.this.entries.size();
			for (int i = 0; i < n; i++) {
				Entry entry = EventLogger.this.entries.get(i);
				// Fields are not zero-padded, so 09:05:03 prints as 9:5:3.
				String timeS = entry.time.getHours() + ":" + entry.time.getMinutes() + ":" + entry.time.getSeconds();
				report += entry.message + ", time=" + timeS;
				if (entry.tag != null) {
					report += ", tag=" + entry.tag;
				}
				report += "\n";
			}
			rs.lib.DebugLog.log(report);
		}
	};
	private ArrayList<Entry> entries = new ArrayList<Entry>();

	public void subscribe() {
		rs.lib.log.EventLog.geti().getOnNewEvent().add(this.listener);
	}
	private static class Entry {
		public Date time;
		public String tag;
		public String message;
		
		public Entry(Date time, String message) {
			this.time = time;
			this.message = message;
		}
	}
}
