package e.a.a.d;

/** Stand-in (skeleton): colour generator. */
public class a {
    public static final a d = new a();

    public int c() { return 0xFF9C27B0; }
}
