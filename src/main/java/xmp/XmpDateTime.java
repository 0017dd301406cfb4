/*
 * Interface for an XMP date-time split into year, month, day, hour, minute, second and nanosecond
 * parts with an optional time zone. A value can be turned into a Calendar and compared with other
 * values.
 */
package xmp;

import java.util.Calendar;
import java.util.TimeZone;

public interface XmpDateTime extends Comparable {
   int getMonth();

   int getNanoSecond();

   void setTimeZone(TimeZone timeZone);

   void setYear(int year);

   int getDay();

   int getSecond();

   void setHour(int hour);

   void setMonth(int month);

   void setMinute(int minute);

   void setNanoSecond(int nanoSecond);

   void setSecond(int second);

   boolean hasDate();

   boolean isNormalized();

   boolean hasTimeZone();

   void setDay(int day);

   int getHour();

   int getMinute();

   TimeZone getTimeZone();

   int getYear();

   Calendar getCalendar();
}
