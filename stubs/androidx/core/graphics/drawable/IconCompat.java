package androidx.core.graphics.drawable;

import android.content.Context;

/**
 * Stand-in for androidx.core's IconCompat, which no registry reached here serves: an icon made
 * of a resource.
 */
public class IconCompat
{
    public final Context context;
    public final int resId;

    private IconCompat(Context context, int resId)
    {
        this.context = context;
        this.resId = resId;
    }

    /**
     * Accepts a null context, which androidx's createWithResource rejects.
     */
    public static IconCompat createWithResource(Context context, int resId)
    {
        return new IconCompat(context, resId);
    }
}
