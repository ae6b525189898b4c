/*
 * Runs a storage purge at most about once per interval, driven by a persisted next-purge time.
 * schedulePurge compares that time with now and, when it is unset or past, stores a new deadline
 * before purging. The purge optionally starts an appdata cleanup task, then deletes landscape
 * directories whose names are not among the short ids of remote landscapes still in use by
 * collected locations, the default landscape, the wallpaper or the geo location. Building the
 * keep-set and listing directories happen on the calling thread; only the deletion runs on a
 * ThreadTask.
 */
package yo.host;

import android.app.AlarmManager;
import android.support.annotation.MainThread;
import android.text.format.DateUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashSet;
import java.util.Set;

import rs.lib.thread.ThreadTask;
import rs.lib.time.TimeUtil;
import yo.host.options.internal.PurgeSchedule;
import yo.lib.model.appdata.PurgeAppdataFilesTask;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.geo.GeoLocationInfo;
import yo.lib.model.server.LandscapeServer;
import yo.lib.yogl.stage.landscape.LandscapeInfo;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;
import yo.lib.yogl.stage.landscape.photo.PhotoLandscape;

public class PhotoLandscapePurger {
	/**
	 * One day between purges in normal builds; debug builds override it with one minute.
	 */
	private static long purgeInterval = AlarmManager.INTERVAL_DAY;

	@MainThread
	public void schedulePurge() {

		long purgeSchedule = PurgeSchedule.getNextPurgeTime();
		long now = TimeUtil.now();
		
		// If the stored time is 10:00 and now is 10:05, a purge runs and the next one is set for
		// 10:05 the following day; at 9:59 nothing happens. The deadline is saved before purging,
		// so a purge that throws still waits a full interval.
		if (TimeUtil.isUnset(purgeSchedule) || now > purgeSchedule) {
			purgeSchedule = now + purgeInterval;
			if (rs.lib.DebugLog.isDebugBuild) {
				purgeSchedule = now + DateUtils.MINUTE_IN_MILLIS;
			}
			PurgeSchedule.setNextPurgeTime(purgeSchedule);
			
			purgeAppdata();
		}
	}

	private void purgeAppdata() {
		yo.host.Settings hostSettings = Locator.geti().getSettings();
		// Only the appdata task is behind the feature flag; the landscape purge below always runs.
		if (hostSettings.isFeatureEnabled("purge_appdata")) {
			PurgeAppdataFilesTask task = new PurgeAppdataFilesTask();
			task.start();
		}

		purgeUnusedLandscapes(LocationInfoCollection.geti().cloneCollectedIds());
	}

	@MainThread
	private void purgeUnusedLandscapes(Set<String> collectedLocationIds) {

		// landscape
		final File landscapeDir = LandscapeServer.resolveFile("landscape");
		if (!landscapeDir.exists()) return;

		final Set<String> remoteIds = new HashSet<String>();

		LocationInfoCollection locationInfoCollection = LocationInfoCollection.geti();

		// collecting remote landscape ids
		for (String locationId : collectedLocationIds) {
			String landscapeId = locationInfoCollection.get(locationId).resolveLandscapeId();
			if (!LandscapeInfo.isRemote(landscapeId)) continue;
			// Directory names are compared with short ids, so each kept id is stored in short
			// form.
			remoteIds.add(PhotoLandscape.parseShortId(landscapeId));
		}

		// adding default landscape id
		String fallbackLandscapeId = Locator.geti().getModel().getLandscapeManager().getDefaultId();
		if (LandscapeInfo.isRemote(fallbackLandscapeId)) {
			remoteIds.add(PhotoLandscape.parseShortId(fallbackLandscapeId));
		}

		// adding wallpaper landscape id
		String wallpaperLandscapeId = yo.wallpaper.model.landscape.WallpaperLandscapeStore.getLandscapeId();
		if (LandscapeInfo.isRemote(wallpaperLandscapeId)) {
			remoteIds.add(PhotoLandscape.parseShortId(wallpaperLandscapeId));
		}

		// adding geo location landscape id
		GeoLocationInfo globalInfo = Locator.geti().getModel().getLocationManager().getGeoLocationInfo();
		// Without geo location info no id is added from this source.
		if(globalInfo != null){
			String globalLandscapeId = globalInfo.getLandscape();
			if (LandscapeInfo.isRemote(globalLandscapeId)) {
				remoteIds.add(PhotoLandscape.parseShortId(globalLandscapeId));
			}
		}

		// collecting landscape dirs for remove
		final File[] dirsToRemove = landscapeDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File parent, String fileName) {
				File file = new File(parent, fileName);
				if (!file.isDirectory()) return false;
				if (remoteIds.contains(fileName)) return false;

				LandscapeInfoCollection lic = LandscapeInfoCollection.geti();
				String landscapeId = LandscapeServer.resolvePhotoLandscapeUrl(fileName);
				LandscapeInfo info = lic.get(landscapeId);
				// A missing info is reported to Crashlytics, yet the directory is still removed,
				// since both branches accept it.
				if (info == null) {
					com.crashlytics.android.Crashlytics.logException(new RuntimeException("info missing for a photo landscape on disk while purging"));
					com.crashlytics.android.Crashlytics.setString("landscapeId", landscapeId);
					return true;
				}

				return true;
			}
		});

		// File.listFiles returns null when the path cannot be listed; then nothing is removed.
		if (dirsToRemove == null) return;

		if (dirsToRemove.length > 0) {
			rs.lib.DebugLog.log("purgeUnusedServerPhotoLandscapes: total to remove " + dirsToRemove.length);
		}

		// Deletion runs on a separate thread task over the already built array, so the calling
		// thread is not blocked by recursive file removal.
		ThreadTask removeTask = new ThreadTask() {
			@Override
			protected void doRun() {
				for (File dir : dirsToRemove) {
					rs.lib.DebugLog.log("purgeUnusedServerPhotoLandscapes: removing " + dir.getAbsolutePath());
					yo.lib.skyeraser.util.FileUtils.deleteRecursive(dir);
				}

			}
		};

		removeTask.start();

	}

}
