/*
 * Contract for deriving a file's content key of a requested type.
 */
package file.contentkey;

public interface ContentKeyCalculator {
    ContentKeyResult calculateKey(String packageName, String path, boolean isInner,
                                  String fileContentKeyType);
}
