/*
 * Builds a shape image view that takes border colour, width, alpha and a square flag from XML
 * attributes, applies them to the shared border paint, and exposes the corner radius of its path
 * helper for reading and changing at runtime.
 */
package com.solrino.android.CustomClass.ImageView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;

import attrs.StyleableAttrs;

import shapes.BasePathHelper;
import shapes.PathHelper;
import shapes.ShapeImageView;

public class CircularImageView extends ShapeImageView {

    public PathHelper pathHelper;

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BasePathHelper helper = pathHelper = (PathHelper) getPathHelper();
        if (attrs != null) {
            // Read border settings from the view's attributes
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.SHAPE_IMAGE_VIEW, 0, 0);
            // Each attribute is read with the helper's current value as its fallback, so an unset
            // attribute keeps the default.
            helper.borderColor = array.getColor(2, helper.borderColor);
            helper.borderWidth = array.getDimensionPixelSize(4, helper.borderWidth);
            helper.borderAlpha = array.getFloat(1, helper.borderAlpha);
            helper.square = array.getBoolean(8, helper.square);
            array.recycle();
        }
        Paint borderPaint = helper.borderPaint;
        borderPaint.setColor(helper.borderColor);
        // Alpha is a fraction scaled to 0–255 and truncated. For example, 0.5 gives 127.5, which
        // becomes 127.
        borderPaint.setAlpha(Float.valueOf(helper.borderAlpha * 255.0F).intValue());
        borderPaint.setStrokeWidth(helper.borderWidth);
        // This runs after the attribute read, so the view always ends up square whatever the XML
        // says.
        helper.square = true;
    }

    /**
     * The radius of the path helper that the constructor keeps.
     */
    public float getBorderRadius() {
        if (pathHelper != null) {
            return pathHelper.borderRadius;
        }
        return 0;
    }

    public void setBorderRadius(float borderRadius) {
        if (pathHelper != null) {
            pathHelper.borderRadius = borderRadius;
            // Redraws so the new radius shows. When no path helper is present this setter does
            // nothing.
            invalidate();
        }
    }
}
