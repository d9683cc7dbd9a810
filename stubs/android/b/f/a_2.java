// Stand-in for an outside service's SDK initialiser (called once by SignIn with the app's id and
// key): no service is reached; it keeps what it is given.
package b.f;

public final class a_2 {
    public static String appId;
    public static String appKey;

    public static void a(String appId, String appKey) {
        a_2.appId = appId;
        a_2.appKey = appKey;
    }
}
