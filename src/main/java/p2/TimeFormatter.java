package p2;

import android.content.Context;
import android.icu.util.Measure;
import android.icu.text.MeasureFormat;
import android.icu.util.MeasureUnit;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Times as text: a moment ("2024/05/01 13:05"), a day ("2024/05/01"), or a duration in the
 * user's language ("1 hour, 5 minutes").
 */
public class TimeFormatter {

    public static String format(long timeMillis) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }

    public static String formatDate(long timeMillis) {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(timeMillis));
    }

    /** The day in the user's date format, with the year. */
    public static String format(Context context, long timeMillis) {
        return DateUtils.formatDateTime(context, timeMillis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    /** Hours, minutes and seconds; parts that are zero are left out, a duration under one second reads "0 seconds". */
    public static String formatDuration(Context context, double seconds) {
        long total = Math.max(0L, Math.round(seconds));
        long hours = total / 3600;
        long minutes = total % 3600 / 60;
        long secs = total % 60;
        List<Measure> measures = new ArrayList<>();
        if (hours > 0) {
            measures.add(new Measure(hours, MeasureUnit.HOUR));
        }
        if (minutes > 0) {
            measures.add(new Measure(minutes, MeasureUnit.MINUTE));
        }
        if (secs > 0 || measures.isEmpty()) {
            measures.add(new Measure(secs, MeasureUnit.SECOND));
        }
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return MeasureFormat.getInstance(locale, MeasureFormat.FormatWidth.WIDE).formatMeasures(measures.toArray(new Measure[0]));
    }
}
