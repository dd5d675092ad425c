/*
 * A TextView that takes its typeface from the font_path attribute, loading it from assets. Loaded
 * fonts are kept by path in a static map shared by every instance, so each font file is read only
 * once per process.
 */
package com.jalrevik.photo.background.editor.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalrevik.photo.background.editor.R;

import java.util.HashMap;
import java.util.Map;

public class CustomTextview extends TextView {
    /**
     * Created lazily by the first constructor call and never cleared. Views are built on the UI
     * thread, which is the only thread that touches it.
     */
    public static Map<String, Typeface> fontCache;

    public CustomTextview(Context context) {
        this(context, null);
    }

    public CustomTextview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (fontCache == null) {
            fontCache = new HashMap<String, Typeface>();
        }

        // In layout preview mode no assets are loaded, so the view keeps its default font.
        if (isInEditMode()) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextview);

        if (a == null) {
            return;
        }

        String path = a.getString(R.styleable.CustomTextview_font_path);
        if (path != null) {
            Typeface typeface = null;
            // A second view with the same font_path reuses the stored Typeface instead of reading
            // the asset again.
            if (fontCache.containsKey(path)) {
                typeface = fontCache.get(path);
            } else {
                AssetManager manager = context.getAssets();
                typeface = Typeface.createFromAsset(manager, path);
                fontCache.put(path, typeface);
            }
            setTypeface(typeface);
        }

        a.recycle();
    }
}
