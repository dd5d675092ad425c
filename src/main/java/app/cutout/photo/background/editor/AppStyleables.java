package app.cutout.photo.background.editor;

import com.jalrevik.photo.background.editor.R;

/**
 * The custom views' attribute sets, declared in res/values/attrs.xml.
 */
public class AppStyleables {
    public static final int[] CustomTextview = R.styleable.CustomTextview;
    public static final int[] RoundedImageView = R.styleable.RoundedImageView;
}
