package e.c.a.j;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import e.c.a.e_2;
import e.c.a.g_2;

/** Stand-in (skeleton): colour picker dialog builder. */
public class b {
    private final Context context;

    private b(Context context) {
        this.context = context;
    }

    public static b C(Context context) {
        return new b(context);
    }

    public b v(String title) { return this; }

    public b h(int initialColor) { return this; }

    public b B(e_2.c_2 wheelType) { return this; }

    public b d(int density) { return this; }

    public b q(g_2 listener) { return this; }

    public b t(String text, a listener) { return this; }

    public b o(String text, DialogInterface.OnClickListener listener) { return this; }

    public AlertDialog c() { return new AlertDialog.Builder(context).create(); }
}
