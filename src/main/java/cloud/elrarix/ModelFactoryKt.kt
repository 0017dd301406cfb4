/*
 * Helpers that build an HttpResponse with defaults and update its name or priority, turning null
 * strings into empty ones.
 */
package cloud.elrarix

import network.HttpResponse

fun create(code:Int = 0, message:String?=null,nCode:Int = 0):HttpResponse{
    return HttpResponse(code,message?:"",nCode)
}
fun HttpResponse.setName(n:String?){
    this.updateName(n?:"")

}
fun HttpResponse.setPriority(p:Int){
    this.updatePriority(p)
}
