/*
 * Holds the outcome of an operation in public fields: a success flag, an optional value and a
 * message.
 */
package app.result;

public class Result2<T> {

    public boolean success;

    public T value;

    public String message;

    public Result2() {

    }


    /**
     * Returns a raw Result2 with a null value and the message "fail", while success() pairs the
     * data with "success".
     */
    public static Result2 failure() {
        return new Result2<>(false, null, "fail");
    }

    public static <T> Result2<T> success(T data) {
        return new Result2<>(true, data, "success");
    }

    public Result2(boolean success, T value, String message) {
        this.success = success;
        this.value = value;
        this.message = message;
    }




}
