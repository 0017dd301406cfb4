/*
 * Contract taking a key and a function that maps a nullable string to a non-null one.
 */
package net.ellazo

interface ValueTransformer {
    fun transform(key: String, transformer: (String?) -> String)
}
