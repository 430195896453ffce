// Part of the backend stand-in: a small working replacement of the app's REST backend, which can't be had here.
// An error answer: the server replies with this status and the JSON body {"message": message}.
package backend;

public class ApiError extends RuntimeException {
    public final int status;

    public ApiError(int status, String message) {
        super(message);
        this.status = status;
    }
}
