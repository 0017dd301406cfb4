/*
 * Supplies an object per key. getOrCreateInstance returns a cached one, otherwise invokes a static
 * Marker-annotated method found by findSingletonInstance. If that yields null, it falls back to
 * newInstance.
 */
package app.component.router

import app.annotation2.Marker
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import util.log.OStitchLogger

object ComponentInstances {
	
	private val instanceMap = HashMap<String, Any>()
	
	@JvmStatic
	fun getOrCreateInstance(key: String, classzz: Class<*>): Any? {
		var result = instanceMap[key]
		if (result != null) {
			return result
		}
		result = findSingletonInstance(classzz)
		if (result == null) {
			OStitchLogger.warn(
				"ComponentInstants",
				"The router $key is not contain static Singleton method, and will use Class.newInstance create instance!!!"
			)
			try {
				// Only newInstance results are cached; a singleton-method result is not stored, so
				// that method runs again on the next call.
				result = classzz.newInstance().also { instanceMap[key] = it }
			} catch (e: InstantiationException) {
				OStitchLogger.logException("ComponentInstants", "get", e)
			} catch (e: IllegalAccessException) {
				OStitchLogger.logException("ComponentInstants", "get", e)
			}
		}
		
		return result
	}
	
	/**
	 * 获取此Class的单例
	 */
	private fun findSingletonInstance(classzz: Class<*>): Any? {
		val methods = classzz.declaredMethods
		// The first static Marker method found is invoked with no arguments. Non-static annotated
		// methods are skipped, and a failed invoke returns null without trying further methods.
		for (method in methods) {
			if (method.isAnnotationPresent(Marker::class.java)) {
				if (method.modifiers and Modifier.STATIC != 0) {
					OStitchLogger.debug("ComponentInstants", "success for get singleton method")
					try {
						return method.invoke(null)
					} catch (e: IllegalAccessException) {
						OStitchLogger.logException("ComponentInstants", "getSingleton", e)
						return null
					} catch (e: InvocationTargetException) {
						OStitchLogger.logException("ComponentInstants", "getSingleton", e)
						return null
					}
				}
			}
		}
		return null
	}
}
