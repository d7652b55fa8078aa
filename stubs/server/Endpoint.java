// Part of the stand-in for the app's own server: one v1/... call; answers the "data" of a success or throws Fail.
package server;

public interface Endpoint {
    Object handle(Call call);
}
