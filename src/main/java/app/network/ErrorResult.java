package app.network;

import com.soldalin.intmpa.model.Response;

/**
 * A failed request or step: the server's code and message (code 1 is success, 1001 a bad token),
 * or a local code such as -1, -9999 or -90004 (an empty page).
 */
public class ErrorResult extends RuntimeException {
    public int code;
    public String message;

    public ErrorResult(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public ErrorResult(Response<?> response) {
        this(response.code, response.msg);
    }

    @Override
    public String getMessage() {
        return message;
    }
}
