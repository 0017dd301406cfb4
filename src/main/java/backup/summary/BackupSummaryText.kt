/*
 * Base for backup summary text providers. It formats string resources into CharSequences and
 * colors the inserted counts and spare percent with one highlight color. buildSummaryText makes
 * two bulleted lines (app count, spare percent); buildCompletedSummaryText makes only the count
 * line. Subclasses implement describe by passing defaultNum or a rule count to one of them.
 */
package backup.summary

import com.heytap.cloud.R

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import app.text.DisplayTextProvider

/**
 * 默认数量取3，子类也可取自规则对象。
 */
abstract class BackupSummaryText : DisplayTextProvider {

    /**
     * Fallback app count of 3, used by the Default summaries.
     */
    val defaultNum = 3

    /**
     * Resolves the color from the context on every call, so it follows the context's current
     * resources.
     */
    fun getHighlightColor(context: Context) =
        ContextCompat.getColor(context, R.color.conk_card_summary_prepare_highlight)

    fun buildSummaryText(context: Context, totalPkg: Int): CharSequence {
        val appNumber = context.resources.getQuantityString(
           R.plurals.common_app_number,
            totalPkg, totalPkg
        )
        val percent = context.getString(R.string.common_spare_percent)
        val firstText = context.getString(R.string.conk_backup_rule_summary_total_app, appNumber)
        val secondText = context.getString(R.string.conk_common_rule_summary_spare_percent, percent)
        // Each line gets a "• " prefix and the lines are joined by a newline. Because of this, the
        // span offsets must be searched in the joined text, not in firstText or secondText.
        val text = StringBuilder()
            .append("• ").append(firstText).append("\n")
            .append("• ").append(secondText)
        val summarySpan = SpannableString(text)
        // The highlight starts at the first occurrence of the formatted count. For example, a
        // 7-character count string found at index 10 gives the span 10 to 17.
        var startIndex = text.indexOf(appNumber)
        var endIndex = startIndex + appNumber.length
        summarySpan.setSpan(
            ForegroundColorSpan(getHighlightColor(context)),
            startIndex,
            endIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The same variables are reused to color the percent string separately, so the text
        // between the two values stays uncolored.
        startIndex = text.indexOf(percent)
        endIndex = startIndex + percent.length
        summarySpan.setSpan(
            ForegroundColorSpan(getHighlightColor(context)),
            startIndex,
            endIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return summarySpan
    }

    fun buildCompletedSummaryText(context: Context, totalPkg: Int): CharSequence {
        val appNumber = context.resources.getQuantityString(
            R.plurals.common_app_number,
            totalPkg, totalPkg
        )
        val firstText = context.getString(R.string.conk_backup_rule_summary_total_app, appNumber)
        // No bullets or second line here, so the offsets come straight from firstText.
        val summarySpan = SpannableString(firstText)
        val startIndex = firstText.indexOf(appNumber)
        val endIndex = startIndex + appNumber.length
        summarySpan.setSpan(
            ForegroundColorSpan(getHighlightColor(context)),
            startIndex,
            endIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return summarySpan
    }
}
