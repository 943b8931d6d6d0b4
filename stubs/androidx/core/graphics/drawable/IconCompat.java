package androidx.core.graphics.drawable;

import android.content.Context;

/**
 * Stand-in for androidx.core's IconCompat, which no registry reached here serves: an icon made
 * of a resource.
 */
public class IconCompat
{
    public final Context a;
    public final int b;

    private IconCompat(Context context, int resId)
    {
        a = context;
        b = resId;
    }

    public static IconCompat b(Context context, int resId)
    {
        return new IconCompat(context, resId);
    }
}
