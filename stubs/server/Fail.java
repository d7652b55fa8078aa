// Part of the stand-in for the app's own server: an error answer {"code": code, "msg": msg}.
package server;

public class Fail extends RuntimeException {
    public final int code;

    public Fail(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public Fail(String msg) {
        this(0, msg);
    }
}
