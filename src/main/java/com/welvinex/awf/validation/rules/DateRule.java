/*
 * Checks that a Calendar or Date falls between an optional minimum day and an optional maximum
 * day, comparing only year, month and day of month. Bounds come from three kinds of setters:
 * string setters that onInit parses with dateFormat, Calendar or Date setters, and the relative,
 * running-year, future and past setters. Later setters overwrite earlier ones, and parsed strings
 * replace any other bound. onInit must run before validation: it builds df, parses the strings,
 * and checks that a bound exists and that min is not after max. The bounds, formatted with df,
 * feed the client config map and the message arguments.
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

/**
 * Validation rule for Dates specified as {@code Date} or {@link java.util.Calendar} objects.
 * The minimum and the maximum validation dates can be expressed either as Date or Calendar
 * objects. If a String with a specific date format is used, it is interpreted as being in the
 * <code>dd.MM.yyyy</code> format by default. This can be changed by setting the
 * <code>dateFormat</code> property.
 */
public class DateRule extends AbstractOptionalRule implements JavaScriptRule {
    private static final String DATE_RULE = "date";
    private static final String DEFAULT_DATE_FORMAT = "dd.MM.yyyy";
    /**
     * Used in onInit to build df, which parses the string bounds and later formats bounds for the
     * config map and messages. Changing it after onInit has no effect.
     */
    private String dateFormat = DEFAULT_DATE_FORMAT;
    /**
     * Built only in onInit, so getConfigMap and message arguments depend on onInit having run.
     */
    private SimpleDateFormat df;

    private Calendar minDate;
    private Calendar maxDate;

    private String minDateString;
    private String maxDateString;

    /**
     * The count passed to the last relative setter, unsigned as given, which becomes the last
     * message argument.
     */
    private Integer fixedDate;

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * Only stored here; onInit parses it, and a non-null string then replaces any minDate set by
     * other setters.
     */
    public void setMinDate(String date) {
        this.minDateString = date;
    }

    public void setMaxDate(String date) {
        this.maxDateString = date;
    }

    protected void setMinDate(Calendar minDate) {
        this.minDate = minDate;
    }

    protected void setMinDate(Date date) {
        this.minDate.setTimeInMillis(date.getTime());
    }

    protected void setMaxDate(Calendar maxDate) {
        this.maxDate = maxDate;
    }

    protected void setMaxDate(Date date) {
        this.maxDate.setTimeInMillis(date.getTime());
    }

    /**
     * Each relative setter replaces both bounds, so only the last call counts; setYearsBefore(2)
     * accepts days from two years ago up to today.
     */
    public void setYearsBefore(int years) {
        addDateToPresent(-1 * years, 0, 0);
        fixedDate = years;
    }

    public void setYearsFromToday(int years) {
        addDateToPresent(years, 0, 0);
        fixedDate = years;
    }

    public void setMonthsBefore(int months) {
        addDateToPresent(0, -1 * months, 0);
        fixedDate = months;
    }

    public void setMonthsFromToday(int months) {
        addDateToPresent(0, months, 0);
        fixedDate = months;
    }

    public void setDaysBefore(int days) {
        addDateToPresent(0, 0, -1 * days);
        fixedDate = days;
    }

    public void setDaysFromToday(int days) {
        addDateToPresent(0, 0, days);
        fixedDate = days;
    }

    protected void addDateToPresent(int years, int months, int days) {
        setRelativeDate(years, months, days, Calendar.getInstance());
    }

    /**
     * Works on a copy of relativeTo and adds years, then months, then days. Calendar.add clamps
     * the day, so one month after a 31st lands on the last day of a shorter month. The two ends
     * are ordered so minDate is never after maxDate, and relativeTo itself becomes one bound
     * without being copied. Example: setDaysBefore(7) puts cal seven days back, so dateBefore is
     * true, minDate is that day and maxDate is now.
     */
    public void setRelativeDate(int years, int months, int days, Calendar relativeTo) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(relativeTo.getTimeInMillis());
        if (years != 0) {
            cal.add(Calendar.YEAR, years);
        }

        if (months != 0) {
            cal.add(Calendar.MONTH, months);
        }

        if (days != 0) {
            cal.add(Calendar.DATE, days);
        }

        if (dateBefore(cal, relativeTo)) {
            minDate = cal;
            maxDate = relativeTo;
        } else {
            minDate = relativeTo;
            maxDate = cal;
        }
    }

    public void setRelativeDate(int years, int months, int days, Date relativeTo) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(relativeTo.getTime());
        setRelativeDate(years, months, days, cal);
    }

    /**
     * Both bounds keep the current time of day, which the day-level comparisons ignore; the bounds
     * span 1 January to the last day of December of the current year.
     */
    public void setRunningYear() {
        this.minDate = Calendar.getInstance();
        this.maxDate = Calendar.getInstance();
        this.minDate.set(Calendar.MONTH, 0);
        this.minDate.set(Calendar.DATE, 1);
        this.maxDate.set(Calendar.MONTH, 11);
        this.maxDate.set(Calendar.DATE, this.maxDate.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setRunningYearFromToday() {
        this.minDate = Calendar.getInstance();
        this.maxDate = Calendar.getInstance();
        this.maxDate.set(Calendar.MONTH, 11);
        this.maxDate.set(Calendar.DATE, this.maxDate.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * Passing false leaves the bounds untouched; passing true clears maxDate, so only days before
     * today fail.
     */
    public void setFutureDate(boolean cond) {
        if (cond) {
            this.minDate = Calendar.getInstance();
            this.maxDate = null;
        }
    }

    public void setPastDate(boolean cond) {
        if (cond) {
            this.minDate = null;
            this.maxDate = Calendar.getInstance();
        }
    }

    @Override
    protected void onInit() {
        // SimpleDateFormat rejects a bad pattern with IllegalArgumentException, which is rethrown
        // as a ValidationException.
        try {
            df = new SimpleDateFormat(dateFormat);
        } catch (IllegalArgumentException e) {
            throw new ValidationException("The given date format pattern is not valid:" + dateFormat, e);
        }

        if (minDateString != null) {
            try {
                minDate = Calendar.getInstance();
                minDate.setTimeInMillis(df.parse(minDateString).getTime());
            } catch (ParseException e) {
                minDate = null;
                throw new ValidationException("The minDate value was given as a string and "
                        + "cannot be parsed." + "The current DateFormat in use is:" + dateFormat, e);
            }
        }

        if (maxDateString != null) {
            try {
                maxDate = Calendar.getInstance();
                maxDate.setTimeInMillis(df.parse(maxDateString).getTime());
            } catch (ParseException e) {
                maxDate = null;
                throw new ValidationException("The maxDate value was given as a string and "
                        + "cannot be parsed." + "The current DateFormat in use is:" + dateFormat, e);
            }
        }

        // Checked after parsing, so a rule configured only through string setters passes once
        // those strings are parsed.
        if ((minDate == null) && (maxDate == null)) {
            throw new ValidationException("You have to specify either 'minDate' or 'maxDate' variable for the 'integer range' rule!");
        }

        // Compared by day, so min and max on the same day are accepted and allow exactly that day.
        if ((minDate != null) && (maxDate != null) && dateAfter(minDate, maxDate)) {
            throw new ValidationException("Value for 'minDate' variable must not be greater than value for 'maxDate' variable in 'date' rule");
        }
    }

    @Override
    protected boolean validateValue(Object toValidate) {
        // A Date is converted into a Calendar in the default time zone, and a Calendar is used as
        // given; any other type throws instead of failing.
        Calendar cal = Calendar.getInstance();
        if (toValidate instanceof Calendar) {
            cal = (Calendar) toValidate;
        } else if (toValidate instanceof Date) {
            cal.setTimeInMillis(((Date)toValidate).getTime());
        } else {
            throw new ValidationException("The date rule can only validate Calendar and Date types");
        }

        // dateBefore and dateAfter are strict, so a value on the same day as a bound passes.
        if ((minDate != null) && (dateBefore(cal, minDate))) {
            return false;
        }

        if ((maxDate != null) && (dateAfter(cal, maxDate))) {
            return false;
        }

        return true;
    }

    /**
     * A key appears only for a bound that exists, formatted with df.
     */
    public Map<String, String> getConfigMap() {
        Map<String, String> config = new HashMap<String, String>();
        if (minDate != null) {
            config.put("min", dateToString(minDate));
        }

        if (maxDate != null) {
            config.put("max", dateToString(maxDate));
        }

        return config;
    }

    public String getCssClass(Object command) {
        return DATE_RULE;
    }

    @Override
    protected String getDefaultMessage() {
        // After onInit at least one bound exists, so the fallback "between" covers the case where
        // both are set.
        String messagePart = "between";
        if ((minDate == null) && (maxDate != null)) {
            messagePart = "max";
        }

        if ((minDate != null) && (maxDate == null)) {
            messagePart = "min";
        }

        return VALIDATION_MSG_PREFIX + getName() + '.' + messagePart + VALIDATION_MSG_SUFFIX;
    }

    @Override
     protected List<MessageArgument> getMessageArgs(ValidationContext ctx) {
        // Arguments are appended after the inherited ones at the next free index, so positions
        // shift: with only maxDate set, max takes the index min would have had. Example: with one
        // inherited argument, both bounds and a relative count, min is at 1, max at 2 and the
        // count at 3.
        List<MessageArgument> args = super.getMessageArgs(ctx);
        if (minDate != null) {
            args.add(new MessageArgument(args.size(), dateToString(minDate)));
        }

        if (maxDate != null) {
            args.add(new MessageArgument(args.size(), dateToString(maxDate)));
        }

        if (fixedDate != null) {
            args.add(new MessageArgument(args.size(), fixedDate.toString()));
        }

        return args;
    }

    //--- private helper methods
    private boolean dateBefore(Calendar cal1, Calendar cal2) {
        // Compares year, then month, then day of month as read in each calendar's own time zone;
        // time of day is ignored and equal days return false.
        if (cal1.get(Calendar.YEAR) < cal2.get(Calendar.YEAR)) {
            return true;
        }

        if ((cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) 
                && (cal1.get(Calendar.MONTH) < cal2.get(Calendar.MONTH))) {
            return true;
        }

        if ((cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) 
                && (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH))
                && (cal1.get(Calendar.DATE) < cal2.get(Calendar.DATE))) {
            return true;
        }

        return false;
    }

    /**
     * Mirror of dateBefore: strictly later by day, ignoring time of day.
     */
    private boolean dateAfter(Calendar cal1, Calendar cal2) {
        if (cal1.get(Calendar.YEAR) > cal2.get(Calendar.YEAR)) {
            return true;
        }

        if ((cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) 
                && (cal1.get(Calendar.MONTH) > cal2.get(Calendar.MONTH))) {
            return true;
        }

        if ((cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) 
                && (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH))
                && (cal1.get(Calendar.DATE) > cal2.get(Calendar.DATE))) {
            return true;
        }

        return false;
    }

    private String dateToString(Calendar cal) {
        if (cal == null) {
            return null;
        }

        // SimpleDateFormat holds mutable state, so each call formats with its own clone of df.
        return ((SimpleDateFormat) df.clone()).format(cal.getTime());
    }
}
