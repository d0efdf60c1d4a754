/*
 * Builds date ranges and day lists for earnings and history queries with ThreeTenBP. The static
 * monday and sunday fields hold the currently selected week. onCreateDateParams sets them to the
 * week containing today, and getPrevDates and getNextDates move them one week back or forward.
 * Those two therefore need onCreateDateParams to have run first: while the fields are still null
 * they throw, and null is returned. All three turn the week into from, to and driverId query
 * parameters through buildQueryParameters. The remaining methods list the days of a month, the two
 * selectable years and the month ranges of a year. On failure each of them calls handleException
 * and returns null.
 */
package com.zentetec.android.Driver.utils;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.models.EarningMonthModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.TemporalAdjusters;

public final class DateUtils {

    public static LocalDate currentDate;
    public static LocalDate fromDate;
    public static LocalDate toDate;
    public static LocalDate monday;
    public static LocalDate sunday;

    public static Map<String, String> onCreateDateParams(String driverId) {
        try {
            currentDate = LocalDate.now();
            // On a Wednesday, previousOrSame gives the day two days earlier and nextOrSame the day
            // four days later. A Monday or a Sunday keeps itself, so the range always runs Monday
            // to Sunday, seven days.
            monday = currentDate.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            sunday = currentDate.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
            return buildQueryParameters(monday, sunday,driverId);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
            return null;
        }

    }

    public static Map<String, String> getPrevDates(String driverId) {
        try {
            // One day before the stored Monday is the previous Sunday. From there the adjusters
            // find that week's Monday, six days earlier, and keep the Sunday itself.
            LocalDate previousWeekFrom = monday.minusDays(1);
            monday = previousWeekFrom.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            sunday = previousWeekFrom.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));

            return buildQueryParameters(monday, sunday,driverId);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
            return null;
        }

    }

    public static Map<String, String> getNextDates(String driverId) {
        try {
            // The day after the stored Sunday is the next Monday. previousOrSame keeps it, and
            // nextOrSame moves six days on to that week's Sunday.
            LocalDate nextWeekFrom = sunday.plusDays(1);
            monday = nextWeekFrom.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            sunday = nextWeekFrom.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
            return buildQueryParameters(monday, sunday,driverId);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
            return null;
        }

    }

    public static Map<String, String> buildQueryParameters(LocalDate fromDate, LocalDate toDate, String driverId) {
        try {
            Map<String, String> builder = new HashMap<>();
            // Dates go in as ISO yyyy-MM-dd text. A null driverId is stored as a null value, which
            // HashMap allows.
            builder.put("from", fromDate.toString());
            builder.put("to", toDate.toString());
            builder.put("driverId",driverId);

            return builder;
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
            return null;
        }
    }


    public static ArrayList<LocalDate> historyDateSource(int lastMonth) {
        try {
            ArrayList<LocalDate> dates = new ArrayList<LocalDate>();
            LocalDate today = LocalDate.now();
            LocalDate previousDate = today.minusMonths(lastMonth);
            // Month and year are cut from the ISO text at offsets 5-7 and 0-4, which holds for
            // four-digit years.
            int month = Integer.parseInt(previousDate.toString().substring(5, 7));
            int year = Integer.parseInt(previousDate.toString().substring(0, 4));
            int daysCount;

            // For lastMonth 0 only the days up to today are listed, so 12 entries on the 12th. An
            // earlier month lists all its days, for example 29 for a leap February.
            if (lastMonth == 0)
                daysCount = LocalDate.now().getDayOfMonth();
            else
                daysCount = previousDate.lengthOfMonth();

            for (int i = 1; i < daysCount + 1; i++) {
                dates.add(LocalDate.of(year, month, i));
            }
            return dates;
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
            return null;
        }

    }

    public static ArrayList<LocalDate> historyDateSourceMod(String sDate) {
        try {
            ArrayList<LocalDate> dates = new ArrayList<LocalDate>();

            // An empty sDate lists every day of the current month, days after today included,
            // unlike historyDateSource(0). A null sDate throws here, and the method returns null.
            if (sDate.isEmpty()) //For Current Month
            {
                LocalDate today = LocalDate.now();
                int month = Integer.parseInt(today.toString().substring(5, 7));
                int year = Integer.parseInt(today.toString().substring(0, 4));
                int daysCount = today.lengthOfMonth();

                for (int i = 1; i < daysCount + 1; i++) {
                    dates.add(LocalDate.of(year, month, i));
                }
            } else {
                // sDate starts with yyyy-MM-dd; list days 1..dd of that month
                int daysCount = Integer.parseInt(sDate.substring(8, 10));

                // For an sDate ending in day 15 this yields 15 dates, day 1 to day 15. A day
                // number beyond the month's length makes LocalDate.of throw, so null is returned.
                for (int i = 1; i < daysCount + 1; i++) {
                    dates.add(LocalDate.of(Integer.parseInt(sDate.substring(0, 4)), Integer.parseInt(sDate.substring(5, 7)), i));
                }
            }

            return dates;
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
            return null;
        }

    }

    public static Integer[] getYearForAccounts() {
        try {
            // Index 0 holds the current year and index 1 the year before it.
            Integer[] yearList = new Integer[2];
            LocalDate today = LocalDate.now();
            yearList[0] = today.getYear();
            yearList[1] = today.minusYears(1).getYear();

            return yearList;
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
            return null;
        }

    }

    public static ArrayList<EarningMonthModel> getMonthForEarnings(String yearSelected) {
        try {
            ArrayList<EarningMonthModel> monthList = new ArrayList<>();
            LocalDate currDate = LocalDate.now();
            int currentYear = currDate.getYear();
            int currentMonth;
            // For the current year only the months up to the current one are listed, while any
            // other year string lists all twelve. A non-numeric year makes parseInt throw, and
            // null is returned.
            if (String.valueOf(currentYear).equals(yearSelected))
                currentMonth = currDate.getMonthValue();
            else
                currentMonth = 12;

            String startDate, EndDate;

            // Months run from the latest down to January; in June of the selected year that gives
            // six entries, JUNE through JANUARY.
            for (int i = currentMonth; i > 0; i--) {
                LocalDate dateStarting = LocalDate.of(Integer.parseInt(yearSelected), i, 1);
                // The month ends on its last day in that year, so a leap February ends on the 29th.
                LocalDate dateEnding = LocalDate.of(Integer.parseInt(yearSelected), i, dateStarting.lengthOfMonth());
                // Each range runs from 00:00:00.000 on the first day to 23:59:59.000 on the last,
                // with a literal Z suffix. monthName is the upper-case Month constant, such as
                // JANUARY.
                startDate = dateStarting.toString() + "T00:00:00.000Z";
                EndDate = dateEnding.toString() + "T23:59:59.000Z";
                String monthName = dateStarting.getMonth().toString();

                monthList.add(new EarningMonthModel(monthName, startDate, EndDate));
            }
            return monthList;
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
            return null;
        }

    }
}
