// Part of the backend stand-in: a small working replacement of the app's REST backend, which can't be had here.
// One endpoint handler; the returned value is the whole JSON body (a JsonElement or a Gson-serialisable object).
package backend;

public interface Route {
    Object handle(Req r) throws Exception;
}
