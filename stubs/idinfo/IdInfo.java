// Stand-in for the device-identifier SDK's id kinds (idinfo.IdInfo).
package idinfo;

public final class IdInfo {
    public static final int DUID = 1;

    private IdInfo() {
    }
}
