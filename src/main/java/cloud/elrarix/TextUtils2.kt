/*
 * Null-safe blank check, where null, empty and all-whitespace strings count as blank.
 */
package cloud.elrarix

object TextUtils2 {
    fun isNullOrBlank(s:String?):Boolean{
        if(null==s){
            return true
        }
        return s.trim().isEmpty()
    }

}
