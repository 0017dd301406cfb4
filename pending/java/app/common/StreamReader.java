/*
 * Reads a whole stream into one string in the default charset, logging instead of throwing on read
 * or close errors.
 */
package app.common;

import com.customer.feedback.sdk.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamReader {

    public static String readStream(InputStream inputStream) {
        String line;
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // readLine drops line terminators, so lines are joined with no separator: lines "a"
            // and "b" come back as "ab".
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (Exception e2) {
            LogUtil.e("BaseHelper", "exceptionInfo：" + e2);
        } finally {
            // The caller's stream is closed in every case, and after a read failure the text
            // gathered so far is still returned.
            try {
                inputStream.close();
            } catch (Exception e) {
                LogUtil.e("BaseHelper", "exceptionInfo：" + e);
            }
        }
        return stringBuilder.toString();
    }
}
