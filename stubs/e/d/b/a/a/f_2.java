// Stand-in for the mobile-ads SDK's ad request and its builder a.
package e.d.b.a.a;

public class f_2 {

    public f_2(a builder) {
    }

    public static class a {
    }
}
