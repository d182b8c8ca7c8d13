/*
 * Controls protection from weekly time periods: inside any configured period protection is lifted,
 * and outside all periods it is applied. Each period gets its own AlarmScheduler, created at
 * construction only when the configuration is enabled, and this rule is their listener. start arms
 * every alarm and evaluates the current time once. After that, the alarms deliver 101 at a period
 * start, which deactivates, and 102 at a period end, which activates; both go through the
 * ProtectionListener's onAlert approval.
 */
package com.v3d.equalcore.internal.guard.rules;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.engine.guard.ProtectionListener;
import com.v3d.equalcore.internal.rule.config.SchedulePeriod;
import com.v3d.equalcore.internal.rule.config.SchedulingConfig;
import com.v3d.equalcore.internal.guard.rules.AlarmScheduler.AlarmListener;
import com.v3d.equalcore.internal.utils.time.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SchedulingRule extends ProtectionRule<SchedulingConfig> implements AlarmListener {

	/**
	 * Status of the protection.
	 */
	public int status = 2;

	/**
	 * AlarmScheduler for all periods
	 */
	public final List<AlarmScheduler> alarms;

	// *** LifeCycle
	
	public SchedulingRule(Context context, ProtectionListener listener, SchedulingConfig config) {
		super(context, listener, config);
		enabled = false;
		// Filled only here, from the periods present at construction. Later configuration changes
		// start or stop the rule but reuse this list.
		alarms = new ArrayList<>();

		if (getSettings().isEnabled()) {
			for (SchedulePeriod scheduleConfig : config.getPeriods()) {
				alarms.add(new AlarmScheduler(getContext(), scheduleConfig, this));
			}
		}
	}
	
	// *** Core

	private void deactivate() {
		if(listener.onAlert(this, 266)) {
			status = 2;
			listener.onProtectionChanged(this, 266);
		}
	}

	private void activate() {
		if(listener.onAlert(this, 255)) {
			status = 0;
			listener.onProtectionChanged(this, 255);
		}
	}

	private void evaluateAlarms() {
		boolean onMonitoring = false;
		for (AlarmScheduler alarmScheduler : alarms) {
			try {
				// startAlarms cancels and re-arms this period's alarms. A ParseException skips
				// isOnMonitoring for that period only.
				alarmScheduler.startAlarms();
				if(alarmScheduler.isOnMonitoring()) {
					onMonitoring = true;
				}
			} catch(ParseException e) {
				EQLog.w("V3D-EQ-GUARD-ENGINE",e.getLocalizedMessage());
			}
		}

		// Status is preset so that onAlarm's guard lets the change through: inside a period, 0
		// then 101 asks to deactivate; outside, 2 then 102 asks to activate. If onAlert refuses,
		// status keeps the preset value.
		if (onMonitoring) {
			status = 0;
			onAlarm(101);
		} else {
			status = 2;
			onAlarm(102);
		}
	}

	private void startMonitoring() {
		enabled = true;
		evaluateAlarms();
	}

	private void stopMonitoring() {
		enabled = false;
		for (AlarmScheduler alarmScheduler : alarms) {
			alarmScheduler.stopAlarms();
		}
		// Set to 1 without notifying the listener.
		status = 1;
	}

	@Override
	public int onConfigChanged() {
		// Only a change of the enabled setting starts or stops the rule. Period edits made while
		// enabled leave it running unchanged.
		if(enabled) {
			if(!getSettings().isEnabled()) {
				stop();
			}
		} else {
			if(getSettings().isEnabled()) {
				start();
			}
		}
		
		return status;
	}

	@Override
	public int getState() {
		return status;
	}

	@Override
	public boolean shouldActivate() {
		// An empty period list counts as within, so an enabled rule with no periods never asks to
		// activate.
		return getSettings().isEnabled() && !isWithinPeriods(getSettings().getPeriods());
	}


	// *** Rule
	
	@Override
	public int start() {
		EQLog.v("V3D-EQ-GUARD-ENGINE","start Scheduling Rule()");

		if(getSettings().isEnabled()) {
			startMonitoring();
		} else {
			EQLog.d("V3D-EQ-GUARD-ENGINE","Rule disabled in configuration");
		}

		return status;
	}

	@Override
	public void stop() {
		EQLog.v("V3D-EQ-GUARD-ENGINE","stop Scheduling Rule");

		stopMonitoring();
	}

	private boolean isWithinPeriods(List<SchedulePeriod> periods) {
		long now = System.currentTimeMillis();
		int currentDayOfWeek = getDayOfWeek(now);
		for (SchedulePeriod period : periods) {
			long startTimestamp;
			long stopTimestamp;
			try {
				startTimestamp = DateUtils.timeOfWeekdayMillis(period.getDay(),period.getStartTime());
				stopTimestamp = DateUtils.timeOfWeekdayMillis(period.getDay(),period.getEndTime());
				// Bounds are inclusive here, unlike in AlarmScheduler.isOnMonitoring. When the
				// period's day is today, the window shifted back by 604800000 ms (seven days) is
				// also accepted.
				if(now >=startTimestamp && now <=stopTimestamp) {
					return true;
				} else if((period.getDay() == currentDayOfWeek)
						&& (now >= (startTimestamp - 604800000L)
						&& now <=(stopTimestamp - 604800000L))
						) {
					return true;
				}
			} catch(ParseException e) {
				// One unparsable period ends the whole check with false, even if a later period
				// would match.
				return false;
			}
		}
		return periods.size() == 0;
	}


	private int getDayOfWeek(long now) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(now);
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and period days are
		// compared against it.
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	// *** Callbacks


	@Override
	public void onAlarm(int alarmId) {
		EQLog.v("V3D-EQ-GUARD-ENGINE", "onAlarm() received :" + alarmId);
		switch(alarmId) {
			case 102:
				// 102 activates from inactive or stopped, and 101 deactivates from active or
				// inactive. Any other id is ignored.
				if(status == 1 || status == 2) {
					activate();
				}
				break;
			case 101:
				if(status == 0 || status == 2) {
					deactivate();
				}
				break;
		}
	}

	// *** Getters/Setters
		
	@Override
	public int getId() {
		return 1003;
	}

	@Override
	public String getName() {
		return "Scheduling Rule";
	}

	@Override
	public int getWeight() {
		return 100;
	}
}
