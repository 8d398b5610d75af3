/*
 * Draws an initials avatar. The ShapeDrawable fills its oval or rectangle with the given colour,
 * then draw() paints the text in white over it, centred and sized to the bounds. A single Builder
 * object implements both builder interfaces, so beginConfig() and endConfig() only switch which
 * interface the caller sees. The width, height and bold settings are read from that builder when
 * buildRound or buildRect runs. buildInitials turns a name into the short text to draw.
 */
package com.telvatra.godough.core.zelle.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

/**
 * A filled circle or rectangle with centred text, used as the initials avatar of a person. Made
 * with builder(): an optional size and bold text between beginConfig() and endConfig(), then
 * buildRound or buildRect with the text and the fill colour.
 */
public class TextDrawable extends ShapeDrawable {

    /**
     * The text has its own paint, separate from the shape's paint returned by getPaint(), so the
     * white text colour does not change the fill.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int width;
    private final int height;

    private TextDrawable(Builder builder, Shape shape, String text, int color) {
        super(shape);
        this.text = text;
        // Unset sizes stay -1, which the intrinsic size getters report, so the drawable has no
        // intrinsic size and takes whatever bounds it is given.
        this.width = builder.width;
        this.height = builder.height;
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(builder.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    /** The first letters of the first and the last word, upper case: "Ann Lee" gives "AL". */
    public static String buildInitials(String fullName) {
        // A blank name trims to "", and splitting that gives the single word "", so the empty
        // check below also covers blanks. A null name gives an empty array.
        String[] words = fullName == null ? new String[0] : fullName.trim().split("\\s+");
        if (words.length == 0 || words[0].isEmpty()) {
            return "";
        }
        // A single word passes null as the last name: "Ann" gives only "A".
        return buildInitials(words[0], words.length > 1 ? words[words.length - 1] : null);
    }

    public static String buildInitials(String first, String last) {
        StringBuilder initials = new StringBuilder();
        // Null or blank parts are skipped: (null, "lee") gives "L", and (null, null) gives "".
        for (String name : new String[] { first, last }) {
            if (name != null && !name.trim().isEmpty()) {
                initials.append(Character.toUpperCase(name.trim().charAt(0)));
            }
        }
        return initials.toString();
    }

    public String getText() {
        return text;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        // The text size is half the shorter side: bounds of 80 by 60 give a size of 30.
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        // drawText puts the baseline at y. Ascent is negative, so subtracting half of descent plus
        // ascent moves the baseline down until the middle of the glyphs sits on centerY.
        canvas.drawText(text, bounds.centerX(), bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    public interface IShapeBuilder {
        IConfigBuilder beginConfig();

        TextDrawable buildRound(String text, int color);

        TextDrawable buildRect(String text, int color);
    }

    public interface IConfigBuilder {
        IConfigBuilder width(int width);

        IConfigBuilder height(int height);

        IConfigBuilder bold();

        IShapeBuilder endConfig();
    }

    private static class Builder implements IShapeBuilder, IConfigBuilder {
        /**
         * -1 is the "no intrinsic size" value a Drawable reports. Sizes that are never set keep
         * it.
         */
        private int width = -1;
        private int height = -1;
        private boolean bold;

        @Override
        public IConfigBuilder beginConfig() {
            return this;
        }

        @Override
        public IConfigBuilder width(int width) {
            this.width = width;
            return this;
        }

        @Override
        public IConfigBuilder height(int height) {
            this.height = height;
            return this;
        }

        @Override
        public IConfigBuilder bold() {
            // Once bold is set it cannot be turned off, and the setting holds for every later
            // build from this builder.
            bold = true;
            return this;
        }

        @Override
        public IShapeBuilder endConfig() {
            return this;
        }

        @Override
        public TextDrawable buildRound(String text, int color) {
            // Each build gets a new shape, but the size and bold settings come from this same
            // builder. Repeated builds therefore share the configuration.
            return new TextDrawable(this, new OvalShape(), text, color);
        }

        @Override
        public TextDrawable buildRect(String text, int color) {
            return new TextDrawable(this, new RectShape(), text, color);
        }
    }
}
