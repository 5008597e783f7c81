/*
 * Runs a background service that, every 30 seconds, switches off the phone block, driving and
 * proximity settings stored in TextQDB. It switches them back on while the current time falls
 * inside one of up to three stored daily windows. onCreate opens the database, sets ServiceStarted
 * to true in the ServiceFlagPref preferences and starts a Timer; onDestroy or onUnbind clear that
 * flag, cancel the timer and close the database. Each tick first records which settings were on in
 * the general schedule row and then resets them to "0", so resetAllSettings can read that row and
 * restore exactly those settings.
 */
package com.galvilia.everyonetexts;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SchedularrService extends Service {
	ArrayList<String> _scheduleTimeAl;
	private Calendar _cal;
	private int _totalStartOne, _totalStartTwo, _totalStartThree,
			_totalStopOne, _totalStopTwo, _totalStopThree;
	private SharedPreferences _serviceState;
	private SharedPreferences.Editor _edit;
	TextQDB _textDb;
	/**
	 * Flags for which settings to restore, each "1" or "0". They begin at "0" and keep their value
	 * between ticks, so a flag set once stays "1" until a later attempt to switch that setting off
	 * fails.
	 */
	private String _phoneBlockSettingsUpdatedValue = "0",_drivingSettingsUpdatedValue = "0",_proximitySettingsUpdatedValue = "0";
	/**
	 * Filled only by resetAllSettings; the timer task reads into its own local list of the same
	 * name.
	 */
	ArrayList<String> _scheduleGenSetAl;
	/** The task that checks the schedule periodically */
	private TimerTask _timertask;

	/**
	 * The Timer that runs the schedule task
	 */
	public static Timer _timer;

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer is cancelled before the database is closed, so no later tick is scheduled
		// against the closed database; cancel does not stop a tick already running.
		_edit.putBoolean("ServiceStarted", false);
		_timer.cancel();
		_edit.commit();
		_textDb.close();

	}

	public boolean onUnbind(Intent intent) {
		super.onUnbind(intent);
		_edit.putBoolean("ServiceStarted", false);
		_timer.cancel();
		_edit.commit();
		_textDb.close();
		// Returning false asks the system not to call onRebind later.
		return false;
	}

	public void onCreate() {
		super.onCreate();
		_cal = Calendar.getInstance();
		_serviceState = getSharedPreferences("ServiceFlagPref",Service.MODE_PRIVATE);
		_edit = _serviceState.edit();
		_edit.putBoolean("ServiceStarted", true);
		_edit.commit();
		_textDb = new TextQDB(this);
		// Starting the DB
		_textDb.open();
		_timertask = new TimerTask() {

			@Override
			public void run() {
				// Index 0 is the phone block flag, 1 the driving flag and 2 the proximity flag,
				// the same order written back by insertGeneralSetForSchedule below.
				ArrayList<String> _scheduleGenSetAl = _textDb.getGeneralSetForSchedule();
				
				if (_scheduleGenSetAl.size() > 0) {
					if (_scheduleGenSetAl.get(0).equals("1")) {
						_phoneBlockSettingsUpdatedValue =_scheduleGenSetAl.get(0);
					}
					if (_scheduleGenSetAl.get(1).equals("1")) {
						_drivingSettingsUpdatedValue =_scheduleGenSetAl.get(1);
					    
					}
					if (_scheduleGenSetAl.get(2).equals("1")) {
						_proximitySettingsUpdatedValue =_scheduleGenSetAl.get(2);
					}
				}
				// A null status counts as off. Every tick switches active settings off before the
				// window check, so inside a window they are switched off and back on again each
				// tick.
				String _phoneBlockSet = _textDb.getPhoneBlockActivateStatus();
				if (_phoneBlockSet == null)
					_phoneBlockSet = "0";
				// An active setting is marked for restoring only when switching it off succeeds:
				// phone block "1" with a true update gives "1", with a false update gives "0".
				if (_phoneBlockSet.equals("1")) {
					boolean isphoneBlockUpdated = _textDb
							.updatePhoneBlockSetting("0");// reset the phone
															// block settings
					if (isphoneBlockUpdated)
						_phoneBlockSettingsUpdatedValue = "1";
					else
						_phoneBlockSettingsUpdatedValue = "0";
				}
				String _drivingSet = _textDb.getDrivingActivateStatus();
				if (_drivingSet == null)
					_drivingSet = "0";
				if (_drivingSet.equals("1")) {
					// reset the driving settings
					boolean isDrivingBlockUpdated = _textDb
							.updateNotifyDrivingSetting("0");
					if (isDrivingBlockUpdated)
						_drivingSettingsUpdatedValue = "1";
					else
						_drivingSettingsUpdatedValue = "0";
				}
				String _proximitySet = _textDb.getProximityActivateStatus();
				if (_proximitySet == null)
					_proximitySet = "0";
				if (_proximitySet.equals("1")) {
					boolean isProximityBlockUpdated = _textDb
							.updateProximitySetting("0");
					if (isProximityBlockUpdated)
						_proximitySettingsUpdatedValue = "1";
					else
						_proximitySettingsUpdatedValue = "0";
				}

				// Replaces the stored row with the current flags so resetAllSettings sees which
				// settings to restore; the fourth value is always "1".
				_textDb.deleteGeneralSetForSchedule();
				_textDb.insertGeneralSetForSchedule(
						_phoneBlockSettingsUpdatedValue,
						_drivingSettingsUpdatedValue,
						_proximitySettingsUpdatedValue, "1");
				// Get current hour and min
				_cal.setTime(new Date(System.currentTimeMillis()));
				// HOUR_OF_DAY runs from 0 to 23, the range of the converted stored hours below.
				int _hour = _cal.get(Calendar.HOUR_OF_DAY);
				int _min = _cal.get(Calendar.MINUTE);
				try {
					// Twelve strings hold start hour, start minute, stop hour and stop minute for
					// windows at indexes 0-3, 4-7 and 8-11. "NoNumber" marks a part that is not
					// set, and a window is tested only when all four of its parts are set.
					_scheduleTimeAl = _textDb.getScheduleTimes();
					if (_scheduleTimeAl.size() > 0) {
						if (!_scheduleTimeAl.get(0).equals("NoNumber")
								&& !_scheduleTimeAl.get(1).equals("NoNumber")
								&& !_scheduleTimeAl.get(2).equals("NoNumber")
								&& !_scheduleTimeAl.get(3).equals("NoNumber")) {
							// parseInt throws on a non-numeric value; the catch at the end of the
							// task prints it and skips the remaining windows for this tick.
							int _startOneHr = Integer.parseInt(_scheduleTimeAl
									.get(0));
							int _startOneMi = Integer.parseInt(_scheduleTimeAl
									.get(1));
							int _stopOneHr = Integer.parseInt(_scheduleTimeAl
									.get(2));
							int _stopOneMi = Integer.parseInt(_scheduleTimeAl
									.get(3));
							// Hours are stored as shown plus 12 for pm, so 12 am is 12 and 12 pm is
							// 24; these turn them into HOUR_OF_DAY's 0 and 12.
							_startOneHr = _startOneHr % 12 + (_startOneHr > 12 ? 12 : 0);
							_stopOneHr = _stopOneHr % 12 + (_stopOneHr > 12 ? 12 : 0);

							// Inside hours match whole; the start and stop hours also compare
							// minutes: with start 9:45 and stop 11:10, 9:45 through 11:10 matches.
							if (_hour > _startOneHr) {
								if (_hour < _stopOneHr) {
									resetAllSettings();
								} else if (_min <= _stopOneMi) {
									if (_hour == _stopOneHr) {
										resetAllSettings();
									}

								}
							} else if (_min >= _startOneMi) {
								// Reached when the current hour is not past the start hour, so
								// only the start hour itself can match. With start 9:45 and stop
								// 11:10, 9:50 matches through the 9 < 11 check, while 9:30 fails
								// the minute test.
								if (_hour == _startOneHr) {
									if (_hour < _stopOneHr) {
										resetAllSettings();
									} else if (_min <= _stopOneMi) {
										resetAllSettings();
									}

								}

							}
						}
						if (!_scheduleTimeAl.get(4).equals("NoNumber")
								&& !_scheduleTimeAl.get(5).equals("NoNumber")
								&& !_scheduleTimeAl.get(6).equals("NoNumber")
								&& !_scheduleTimeAl.get(7).equals("NoNumber")) {
							int _startTwoHr = Integer.parseInt(_scheduleTimeAl
									.get(4));
							int _startTwoMi = Integer.parseInt(_scheduleTimeAl
									.get(5));
							int _stopTwoHr = Integer.parseInt(_scheduleTimeAl
									.get(6));
							int _stopTwoMi = Integer.parseInt(_scheduleTimeAl
									.get(7));
							// Same conversion as window one: stored 13 stays 13, 9 stays 9, 24
							// becomes 12 and 12 becomes 0.
							_startTwoHr = _startTwoHr % 12 + (_startTwoHr > 12 ? 12 : 0);
							_stopTwoHr = _stopTwoHr % 12 + (_stopTwoHr > 12 ? 12 : 0);

							// Same test as window one. Every window that matches in one tick calls
							// resetAllSettings, which applies the same flags again.
							if (_hour > _startTwoHr) {
								if (_hour < _stopTwoHr) {
									Log.e("AppReset", "AppReset");
									resetAllSettings();
								} else if (_min <= _stopTwoMi) {
									if (_hour == _stopTwoHr) {
										Log.e("AppReset", "AppReset");
										resetAllSettings();
									}

								}
							} else if (_min >= _startTwoMi) {
								if (_hour == _startTwoHr) {
									if (_hour < _stopTwoHr) {
										Log.e("AppReset", "AppReset");
										resetAllSettings();
									} else if (_min <= _stopTwoMi) {
										if (_hour == _stopTwoHr) {
											Log.e("AppReset", "AppReset");
											resetAllSettings();
										}

									}

								}

							}

						}

					}

					if (!_scheduleTimeAl.get(8).equals("NoNumber")
							&& !_scheduleTimeAl.get(9).equals("NoNumber")
							&& !_scheduleTimeAl.get(10).equals("NoNumber")
							&& !_scheduleTimeAl.get(11).equals("NoNumber")) {

						int _startThreeHr = Integer.parseInt(_scheduleTimeAl
								.get(8));
						int _startThreeMi = Integer.parseInt(_scheduleTimeAl
								.get(9));
						int _stopThreeHr = Integer.parseInt(_scheduleTimeAl
								.get(10));
						int _stopThreeMi = Integer.parseInt(_scheduleTimeAl
								.get(11));
						_startThreeHr = _startThreeHr % 12 + (_startThreeHr > 12 ? 12 : 0);
						_stopThreeHr = _stopThreeHr % 12 + (_stopThreeHr > 12 ? 12 : 0);
						Log.e("Start Time",
								"Hour:" + _startThreeHr + "Min:"
										+ _startThreeMi);
						Log.e("Stop Time",
								"Hour:" + _stopThreeHr + "Min:" + _stopThreeMi);
						// Same test as the other windows, with the nested hour checks folded into
						// single conditions. With start 13:00 and stop 13:30, the time 13:20
						// passes the start test and then 20 <= 30.
						if (_hour > _startThreeHr) {
							if (_hour < _stopThreeHr) {
								Log.e("AppReset", "AppReset");
								resetAllSettings();
							} else if (_min <= _stopThreeMi && _hour == _stopThreeHr) {
								Log.e("AppReset", "AppReset");
								resetAllSettings();
							}
						} else if (_min >= _startThreeMi && _hour == _startThreeHr) {
							if (_hour < _stopThreeHr) {
								Log.e("AppReset", "AppReset");
								resetAllSettings();
							} else if (_min <= _stopThreeMi) {
								Log.e("AppReset", "AppReset");
								resetAllSettings();
							}

						}

					}
				} catch (Exception e) {
					// A failure in reading or parsing the schedule is only printed; the timer
					// keeps running and the next tick tries again.
					e.printStackTrace();
				}
			}
		};
		// The first tick comes after 1 second, then every 30 seconds; at a fixed rate, ticks that
		// run late are run in quick succession to catch up.
		_timer = new Timer();
		// Check the schedule periodically
		_timer.scheduleAtFixedRate(_timertask, 1000, 30000);
	}

	
	/**
	 * Turns back on each setting whose flag is "1" in the general schedule row; an empty list
	 * changes nothing.
	 */
	public void resetAllSettings() {
		
		_scheduleGenSetAl = _textDb.getGeneralSetForSchedule();
		
		if (_scheduleGenSetAl.size() > 0) {
			
			if (_scheduleGenSetAl.get(0).equals("1")) {
				_textDb.updatePhoneBlockSetting("1");
			}
			if (_scheduleGenSetAl.get(1).equals("1")) {
				_textDb.updateNotifyDrivingSetting("1");
				// Restoring driving also starts ServcieController; calling startService on a
				// service that is already running only delivers another start command.
				startService(new Intent(getApplicationContext(), ServcieController.class));
			}
			if (_scheduleGenSetAl.get(2).equals("1")) {
				_textDb.updateProximitySetting("1");
			}
			
		}
	}
}
