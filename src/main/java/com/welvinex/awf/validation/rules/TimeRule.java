/*
 * Checks that a time of day lies between optional inclusive bounds, comparing only hour and
 * minute. The bound strings given to the setters are parsed in onInit with the "HH:mm" format.
 * onInit must run before validation, because validateValue, getConfigMap and the message methods
 * all read the parsed Calendars and the shared format. Inputs may be a Calendar, a Date or a
 * string in the same format. Each becomes a Calendar and is tested with timeAfter against the
 * lower bound and timeBefore against the upper one.
 */
package com.welvinex.awf.validation.rules;

import com.welvinex.awf.validation.JavaScriptRule;
import com.welvinex.awf.validation.MessageArgument;
import com.welvinex.awf.validation.ValidationContext;
import com.welvinex.awf.validation.ValidationException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeRule extends AbstractOptionalRule implements JavaScriptRule {
    private static final String TIME_RULE = "time";
    private static final String DEFAULT_TIME_FORMAT = "HH:mm";

    /**
     * Parsed from minTimeString and maxTimeString in onInit; null means that side is unbounded.
     */
    private Calendar minTime;
    private Calendar maxTime;
    private String minTimeString;
    private String maxTimeString;
    private SimpleDateFormat df;

    public void setMinTime(String minTime) {
        minTimeString = minTime;
    }

    public void setMaxTime(String maxTime) {
        maxTimeString = maxTime;
    }

    @Override
    protected void onInit() {
        // This format parses the bounds; string inputs and message arguments use a copy of it per
        // call, as one instance is not thread-safe. All three share "HH:mm".
        df = new SimpleDateFormat(DEFAULT_TIME_FORMAT);
        // With leniency off, text such as "25:00" throws instead of rolling over into the next
        // day.
        df.setLenient(false);
        if (minTimeString != null) {
            try {
                minTime = Calendar.getInstance();
                // The parsed Date carries only hour and minute. The format and
                // Calendar.getInstance both use the default time zone, so reading HOUR_OF_DAY back
                // gives the hour that was written.
                minTime.setTimeInMillis(df.parse(minTimeString).getTime());
            } catch (ParseException pe) {
                throw new ValidationException("The minTime value was given as a string and cannot be parsed." +
                  "The current DateFormat in use is:" + DEFAULT_TIME_FORMAT, pe);
            }
        }
        if (maxTimeString != null) {
            try {
                maxTime = Calendar.getInstance();
                maxTime.setTimeInMillis(df.parse(maxTimeString).getTime());
            } catch (ParseException pe) {
                throw new ValidationException("The maxTime value was given as a string and cannot be parsed." +
                  "The current DateFormat in use is:" + DEFAULT_TIME_FORMAT, pe);
            }
        }
        // This check runs after parsing, since only the parsed fields show whether a bound was
        // set.
        if (minTime == null && maxTime == null) {
            throw new ValidationException("You have to specify either 'minTime' or 'maxTime' variable for " +
                    "the 'time' rule!");
        }
        // Equal bounds are allowed, so a min and max of "12:00" accept only 12:00 to the minute.
        if ((minTime != null && maxTime != null) && timeAfter(minTime, maxTime)) {
            throw new ValidationException("Value for 'minTime' variable must not be greater than value for 'maxTime'" +
                    " variable in 'time' rule");
        }
    }

    @Override
    protected boolean validateValue(Object toValidate) {
        Calendar cal = Calendar.getInstance();
        // A Calendar input is used as it is rather than copied into the new instance; only its
        // hour and minute are read.
        if (toValidate instanceof Calendar)
            cal = (Calendar) toValidate;
        else if (toValidate instanceof Date)
            cal.setTimeInMillis(((Date) toValidate).getTime());
        else if (toValidate instanceof String) {
          try {
              cal.setTimeInMillis(((SimpleDateFormat) df.clone()).parse((String) toValidate).getTime());
          } catch (ParseException pe) {
              throw new ValidationException("Time rule can validate string values convertable to Calendar type, " +
                    "current value '" + toValidate + "' could not be converted with the time parsing string:" + DEFAULT_TIME_FORMAT, pe);
          }
        } else {
          throw new ValidationException("Time rule can validate only values convertable to Calendar type, " +
                    "current value '" + toValidate + "' could not be converted!");
        }
        // Both bounds are inclusive because the helpers use strict comparisons. With minTime
        // 08:30, the value 08:30 passes, while 08:29 fails since the hours match and 30 > 29.
        // Seconds are never compared, so 17:00:59 passes a maxTime of 17:00.
        if (minTime != null && timeAfter(minTime, cal))
            return false;
        if (maxTime != null && timeBefore(maxTime, cal))
            return false;
        return true;
    }

    @Override
    public Map<String, String> getConfigMap() {
        Map<String, String> config = new HashMap<String, String>();
        if (minTime != null)
            config.put("min", timeToString(minTime));
        if (maxTime != null)
            config.put("max", timeToString(maxTime));
        return config;
    }

    @Override
    public String getCssClass(Object command) {
        return TIME_RULE;
    }

    @Override
    protected String getDefaultMessage() {
        // Falls back to "between" when both bounds are set; onInit rules out the case with
        // neither.
        String messagePart = "between";
        if (minTime == null && maxTime != null)
            messagePart = "max";
        if (minTime != null && maxTime == null)
            messagePart = "min";
        return VALIDATION_MSG_PREFIX + getName() + "." + messagePart + VALIDATION_MSG_SUFFIX;
    }

    @Override
    protected List<MessageArgument> getMessageArgs(ValidationContext ctx) {
        List<MessageArgument> args = super.getMessageArgs(ctx);
        // An unset bound is passed as a null argument, since timeToString returns null for it.
        args.add(new MessageArgument(args.size(), timeToString(minTime)));
        args.add(new MessageArgument(args.size(), timeToString(maxTime)));
        return args;
    }

    /**
     * True when cal1 is strictly earlier than cal2, comparing the hour first and then the minute;
     * equal times give false.
     */
    private boolean timeBefore(Calendar cal1, Calendar cal2) {
        if (cal1.get(Calendar.HOUR_OF_DAY) < cal2.get(Calendar.HOUR_OF_DAY))
            return true;
        if ((cal1.get(Calendar.HOUR_OF_DAY) == cal2.get(Calendar.HOUR_OF_DAY))
                && (cal1.get(Calendar.MINUTE) < cal2.get(Calendar.MINUTE)))
            return true;
        return false;
    }

    /**
     * Mirror of timeBefore: true only when cal1 is strictly later, so 10:15 against 10:15 gives
     * false.
     */
    private boolean timeAfter(Calendar cal1, Calendar cal2) {
        if (cal1.get(Calendar.HOUR_OF_DAY) > cal2.get(Calendar.HOUR_OF_DAY))
            return true;
        if ((cal1.get(Calendar.HOUR_OF_DAY) == cal2.get(Calendar.HOUR_OF_DAY))
                && (cal1.get(Calendar.MINUTE) > cal2.get(Calendar.MINUTE)))
            return true;
        return false;
    }

    private String timeToString(Calendar cal) {
        if (cal == null)
            return null;
        // Renders as two-digit hour and minute, so 9:05 becomes "09:05".
        return ((SimpleDateFormat) df.clone()).format(cal.getTime());
    }
}
