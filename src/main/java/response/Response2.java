/*
 * A generic response envelope that Gson maps from the JSON keys code, message and data. The
 * no-argument constructor serves deserialization, and the two-argument form leaves data null. Only
 * getters are exposed, so values are fixed after construction.
 */
package response;

import com.google.gson.annotations.SerializedName;

public class Response2<T> {
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private T data;

    public Response2() {
    }

    public Response2(int code, String message) {
        this(code, message, null);
    }

    public Response2(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Response{" +
                "code=" + code +
                ", message='" + message +
                ", data='" + data +
                '}';
    }

}
