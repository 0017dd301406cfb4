package bridge;

/**
 * One JS API a bridge module answers: the page calls it as "namespace.method".
 */
public interface JsApiModule {
    String getNamespace();

    String getMethodName();
}
