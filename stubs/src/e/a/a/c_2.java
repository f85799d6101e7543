package e.a.a;

import android.graphics.drawable.ShapeDrawable;

/** Stand-in (skeleton): round letter drawable. */
public class c_2 extends ShapeDrawable {

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        public Builder n() { return this; }
        public Builder d(int border) { return this; }
        public Builder b() { return this; }
        public Builder l() { return this; }
        public c_2 j(String text, int color) { return new c_2(); }
    }
}
