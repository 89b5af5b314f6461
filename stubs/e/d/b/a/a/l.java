// Stand-in for the mobile-ads SDK's load error; b is its message.
package e.d.b.a.a;

public class l {
    public final String b;

    public l(String message) {
        b = message;
    }
}
