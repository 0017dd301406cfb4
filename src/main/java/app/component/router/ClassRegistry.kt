/*
 * Looks up classes by key in a map, returning null when absent.
 */
package app.component.router

object ClassRegistry {
	
	/**
	 * 注册进Class
	 */
	private val classMap = HashMap<String, Class<*>?>()
	@JvmStatic
	fun getRegisteredClass(key: String): Class<*>? {
		return classMap[key]
	}
	
}
