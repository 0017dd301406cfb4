package app.backup.util

/**
 * First four characters of the decimal hashCode, sign included: -123456 gives "-123", 42 stays
 * "42".
 */
fun Any.shortHashCode(): CharSequence {
    val hashCode = hashCode().toString()
    return if (hashCode.length >= 4) {
        hashCode.subSequence(0, 4)
    } else {
        hashCode
    }
}

/** The same short hash, called as a function of the object. */
@JvmName("shortHashCodeOf")
fun shortHashCode(obj: Any): CharSequence = obj.shortHashCode()
