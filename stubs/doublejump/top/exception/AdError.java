/*
 * Stand-in for the ad error of a third ad network's SDK (doublejump.top), which can't be had here: a code and a message.
 */
package doublejump.top.exception;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
