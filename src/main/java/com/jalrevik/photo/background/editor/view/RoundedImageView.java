/*
 * An ImageView that wraps its image, and optionally its background, in a RoundedDrawable. The
 * drawable draws the corner radius, border width, border colors, oval shape and scale type. Each
 * setter stores the value in a field and pushes it into any wrapped drawable that already exists,
 * and applyToDrawable copies all of them at once. For fit and center scale types the view itself
 * uses FIT_XY, leaving the requested scaling to the drawable.
 */
package com.jalrevik.photo.background.editor.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalrevik.photo.background.editor.R;
import app.cutout.photo.background.editor.util.RoundedDrawable;

public class RoundedImageView extends ImageView {
    /**
     * Indexed by the integer value of android:scaleType, whose enum runs from matrix at 0 to
     * centerInside at 7 in this order.
     */
    public static final ScaleType[] SCALE_TYPES = {
            ScaleType.MATRIX,
            ScaleType.FIT_XY,
            ScaleType.FIT_START,
            ScaleType.FIT_CENTER,
            ScaleType.FIT_END,
            ScaleType.CENTER,
            ScaleType.CENTER_CROP,
            ScaleType.CENTER_INSIDE };

    public Drawable imageDrawable;
    public Drawable backgroundDrawable;

    /**
     * Null until setScaleType is called, and getScaleType falls back to the superclass until then.
     */
    public ScaleType scaleType;

    public boolean roundBackground = false;
    public boolean oval = false;

    public int cornerRadius = 0;
    public int borderWidth = 0;

    public ColorStateList borderColors = ColorStateList.valueOf(Color.BLACK);

    public final void applyToDrawable(RoundedDrawable d) {
        d.setScaleType(scaleType);
        d.cornerRadius = cornerRadius;
        d.setBorderWidth(borderWidth);
        d.setBorderColors(borderColors);
        d.oval = oval;
    }

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RoundedImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.RoundedImageView, defStyle, 0);

        // -1 means the attribute is absent, which leaves the scale type unset.
        int index = a.getInt(R.styleable.RoundedImageView_android_scaleType, -1);
        if (index >= 0) {
            setScaleType(SCALE_TYPES[index]);
        }

        // A missing dimension comes back as -1 and is clamped to 0 below.
        cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius, -1);
        borderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_border_width, -1);

        // don't allow negative values for radius and border
        if (cornerRadius < 0) {
            cornerRadius = 0;
        }
        if (borderWidth < 0) {
            borderWidth = 0;
        }

        borderColors = a.getColorStateList(R.styleable.RoundedImageView_riv_border_color);
        if (borderColors == null) {
            borderColors = ColorStateList.valueOf(Color.BLACK);
        }

        roundBackground = a.getBoolean(R.styleable.RoundedImageView_riv_round_background, false);
        oval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);

        // The superclass constructor may already have stored a drawable through the overridden
        // setters, before these attributes were read. After super returns, the field initializers
        // reset radius, border, colors and the flags. Re-applying here puts the attribute values
        // into that drawable.
        if (imageDrawable instanceof RoundedDrawable) {
            applyToDrawable((RoundedDrawable) imageDrawable);
        }

        if (roundBackground) {
            // A background set during construction is not wrapped, because roundBackground was
            // still false then. It is wrapped now.
            if (!(backgroundDrawable instanceof RoundedDrawable)) {
                setBackgroundDrawable(backgroundDrawable);
            }
            if (backgroundDrawable instanceof RoundedDrawable) {
                applyToDrawable((RoundedDrawable) backgroundDrawable);
            }
        }

        a.recycle();
    }

    /**
     * Redraws on a state change, so a border ColorStateList shows the color for the new state,
     * such as pressed.
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    public int getBorder() {
        return borderWidth;
    }

    public int getBorderColor() {
        return borderColors.getDefaultColor();
    }

    public ColorStateList getBorderColors() {
        return borderColors;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    @Override
    public ScaleType getScaleType() {
        // Unset until a scale type is given; the superclass default stands until then.
        return scaleType != null ? scaleType : super.getScaleType();
    }

    /**
     * Routed through setBackgroundDrawable, so both entry points wrap the background the same way.
     */
    @Override
    public void setBackground(Drawable background) {
        setBackgroundDrawable(background);
        return;
    }

    @Override
    @Deprecated
    @SuppressWarnings("deprecation")
    public void setBackgroundDrawable(Drawable background) {
        // Only a non-null background is wrapped, and only while roundBackground is on. Otherwise
        // it is stored and shown as given.
        if (roundBackground && background != null)
        {
            backgroundDrawable = RoundedDrawable.fromDrawable(background, cornerRadius, borderWidth, borderColors, oval);
            applyToDrawable((RoundedDrawable) backgroundDrawable);
        }
        else {
            backgroundDrawable = background;
        }

        super.setBackgroundDrawable(backgroundDrawable);
        return;
    }

    /**
     * The same width is a no-op. Otherwise the width is pushed into the image drawable, and into
     * the background when it is rounded.
     */
    public void setBorderWidth(int width) {
        if (borderWidth == width) {
            return;
        }

        borderWidth = width;

        if (imageDrawable instanceof RoundedDrawable) {
            ((RoundedDrawable) imageDrawable).setBorderWidth(borderWidth);
        }

        if (roundBackground && backgroundDrawable instanceof RoundedDrawable) {
            ((RoundedDrawable) backgroundDrawable).setBorderWidth(borderWidth);
        }

        invalidate();
        return;
    }

    public void setBorderColor(int color) {
        setBorderColors(ColorStateList.valueOf(color));
    }

    public void setBorderColors(ColorStateList colors) {
        if (!borderColors.equals(colors)) {

            borderColors = (colors != null) ? colors :
                    ColorStateList.valueOf(Color.BLACK);
            if (imageDrawable instanceof RoundedDrawable) {
                ((RoundedDrawable) imageDrawable).setBorderColors(colors);
            }

            if (roundBackground && backgroundDrawable instanceof RoundedDrawable) {
                ((RoundedDrawable) backgroundDrawable).setBorderColors(colors);
            }

            // A redraw is needed only when a border is actually drawn.
            if (borderWidth > 0) {
                invalidate();
            }
        }
        return;
    }

    public void setCornerRadius(int radius) {
        if (cornerRadius == radius) {
            return;
        }

        cornerRadius = radius;
        if (imageDrawable instanceof RoundedDrawable) {
            ((RoundedDrawable) imageDrawable).cornerRadius = radius;
        }

        if (roundBackground && backgroundDrawable instanceof RoundedDrawable) {
            ((RoundedDrawable) backgroundDrawable).cornerRadius = radius;
        }

        return;
    }

    /**
     * The bitmap is wrapped in a new RoundedDrawable carrying the current settings. Null clears
     * the image.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            imageDrawable = new RoundedDrawable(bitmap, cornerRadius, borderWidth, borderColors, oval);
            applyToDrawable((RoundedDrawable) imageDrawable);
        }
        else {
            imageDrawable = null;
        }

        super.setImageDrawable(imageDrawable);
        return;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            imageDrawable = RoundedDrawable.fromDrawable(drawable, cornerRadius, borderWidth, borderColors, oval);
            applyToDrawable((RoundedDrawable) imageDrawable);
        }
        else {
            imageDrawable = null;
        }

        super.setImageDrawable(imageDrawable);

        return;
    }

    /**
     * The superclass loads the resource first, and its drawable is then passed back through
     * setImageDrawable so it gets wrapped.
     */
    @Override
    public void setImageResource(int resource) {
        super.setImageResource(resource);
        setImageDrawable(getDrawable());
    }

    public void setOval(boolean oval) {
        this.oval = oval;

        if (imageDrawable instanceof RoundedDrawable) {
            ((RoundedDrawable) imageDrawable).oval = oval;
        }

        if (roundBackground && backgroundDrawable instanceof RoundedDrawable) {
            ((RoundedDrawable) backgroundDrawable).oval = oval;
        }

        invalidate();
        return;
    }

    public void setRoundBackground(boolean roundBackground) {
        if (this.roundBackground == roundBackground) {
            return;
        }

        this.roundBackground = roundBackground;

        // Turning rounding on wraps a plain background or refreshes a wrapped one. Turning it off
        // keeps the wrapper but sets its border and radius to 0.
        if (roundBackground) {
            if (backgroundDrawable instanceof RoundedDrawable) {
                applyToDrawable((RoundedDrawable) backgroundDrawable);
            }
            else {
                setBackgroundDrawable(backgroundDrawable);
            }
        }
        else {
            if (backgroundDrawable instanceof RoundedDrawable) {
                ((RoundedDrawable) backgroundDrawable).setBorderWidth(0);
                ((RoundedDrawable) backgroundDrawable).cornerRadius = 0;
            }
        }

        invalidate();

        return;
    }

    /**
     * Null is rejected with a NullPointerException. A new value is stored and also pushed into
     * both wrapped drawables.
     */
    @Override
    public void setScaleType(ScaleType inScaleType) {

        if (inScaleType == null) {
            throw new NullPointerException();
        }

        if (scaleType != inScaleType) {
            scaleType = inScaleType;

            // Fit and center types make the view stretch its drawable to the bounds with FIT_XY,
            // while the RoundedDrawable applies the real type. For example, CENTER_CROP gives the
            // superclass FIT_XY and the drawable CENTER_CROP. MATRIX is passed straight through.
            switch (inScaleType) {
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                case FIT_XY:
                    super.setScaleType(ScaleType.FIT_XY);
                    break;
                default:
                    super.setScaleType(inScaleType);
                    break;
            }

            if (imageDrawable instanceof RoundedDrawable &&
                    ((RoundedDrawable) imageDrawable).scaleType != inScaleType) {
                ((RoundedDrawable) imageDrawable).setScaleType(inScaleType);
            }

            if (backgroundDrawable instanceof RoundedDrawable &&
                    ((RoundedDrawable) backgroundDrawable).scaleType != inScaleType) {
                ((RoundedDrawable) backgroundDrawable).setScaleType(inScaleType);
            }

            setWillNotCacheDrawing(true);
            requestLayout();
            invalidate();
        }

        return;
    }
}
