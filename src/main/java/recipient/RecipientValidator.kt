package recipient

import android.text.util.Rfc822Token
import android.text.util.Rfc822Tokenizer
import android.util.Patterns
import android.widget.AutoCompleteTextView

/**
 * Checks a recipient of the invite page ("Name" <address> or a bare address): its address must be a phone number
 * (digits, with the +, spaces, dashes and brackets it may be typed with) or a mail address. [domain], when given,
 * completes a bare account name into an address of it; otherwise a fixed address keeps only its digits.
 */
class RecipientValidator(private val domain: String?) : AutoCompleteTextView.Validator {

    override fun isValid(text: CharSequence?): Boolean {
        val address = address(text) ?: return false
        return PHONE.matches(address) || Patterns.EMAIL_ADDRESS.matcher(address).matches()
    }

    override fun fixText(invalidText: CharSequence?): CharSequence {
        val token = Rfc822Tokenizer.tokenize(invalidText ?: "").firstOrNull() ?: return ""
        val address = token.address.orEmpty()
        val fixed = if (domain != null && address.isNotEmpty() && address.none { it.isDigit() } && !address.contains('@')) {
            "$address@$domain"
        } else {
            address.filter { it.isDigit() || it == '+' }
        }
        return if (fixed.isEmpty()) "" else Rfc822Token(token.name, fixed, null).toString()
    }

    private fun address(text: CharSequence?): String? =
        Rfc822Tokenizer.tokenize(text ?: "").firstOrNull()?.address?.trim()?.takeIf { it.isNotEmpty() }

    private companion object {
        val PHONE = Regex("\\+?[0-9][0-9 \\-()]{2,19}")
    }
}
