/*
 * Applies a line height from the view's text appearance when the theme's
 * textAppearanceLineHeightEnabled is true, which it is by default, and the view's own attributes
 * and styles set no line height. The constructor wraps the context with the Material theme
 * overlay. applyStyleLineHeight then checks the flag, checks for a line height on the view, finds
 * the textAppearance resource and passes it to applyLineHeight. setTextAppearance repeats only the
 * last step for each new appearance.
 */
package ui.textview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.R;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

/**
 * AppCompatTextView that applies a line height from its text appearance when the theme
 * enables it and the view's own attributes do not set one.
 */
public class LineHeightTextView extends AppCompatTextView {
    /**
     * Default style attribute used by the two-argument constructor.
     */
    private static final int TEXT_VIEW_STYLE_DEFAULT = android.R.attr.textViewStyle;

    public LineHeightTextView(Context context, AttributeSet attrs) {
        this(context, attrs, TEXT_VIEW_STYLE_DEFAULT);
    }

    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // super receives the wrapped context, so getContext() in applyStyleLineHeight reads the
        // overlay theme. The style resource is 0 both here and in the next call.
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, 0), attrs, defStyleAttr);
        applyStyleLineHeight(attrs, defStyleAttr, 0);
    }

    /**
     * Reads the MaterialTextAppearance attributes of the appearance style resId and sets the line
     * height only if one resolves to zero or more pixels.
     */
    private void applyLineHeight(@NonNull final Resources.Theme theme, int resId) {
        TypedArray typedArray = theme.obtainStyledAttributes(resId, R.styleable.MaterialTextAppearance);
        // android:lineHeight is tried before lineHeight; the first non-negative result
        // wins, -1 if neither resolves.
        final int firstValidValue = getFirstValidValue(
                getContext(),
                typedArray,
                R.styleable.MaterialTextAppearance_android_lineHeight,
                R.styleable.MaterialTextAppearance_lineHeight);

        typedArray.recycle();
        if (firstValidValue >= 0) setLineHeight(firstValidValue);
    }

    private static boolean isLineHeightEnabled(@NonNull Context context) {
        return MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true);
    }

    private static int readLineHeightResId(@NonNull final Resources.Theme theme,
                                           AttributeSet attrs,
                                           final int defStyleAttr,
                                           final int defStyleRes) {
        final TypedArray typedArray = theme.obtainStyledAttributes(
                attrs, R.styleable.MaterialTextView, defStyleAttr, defStyleRes
        );
        // -1 means no textAppearance resolved, and applyStyleLineHeight then skips
        // applyLineHeight.
        final int resId = typedArray.getResourceId(R.styleable.MaterialTextView_android_textAppearance, -1);
        typedArray.recycle();
        return resId;
    }

    private void applyStyleLineHeight(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final Context context = getContext();
        // XML attribute must have higher priority than theme, ignore theme when an attribute is set
        if (!isLineHeightEnabled(context))
            return;

        final Resources.Theme theme = context.getTheme();
        if (!hasLineHeightAttr(context, theme, attrs, defStyleAttr, defStyleRes)) {
            final int resId = readLineHeightResId(theme, attrs, defStyleAttr, defStyleRes);
            if (resId != -1) applyLineHeight(theme, resId);
        }
    }

    /**
     * Tries each attribute index in order and stops at the first non-negative pixel size. With the
     * first attribute missing and the second at 24px it returns 24; if none resolves it returns
     * -1.
     */
    private static int getFirstValidValue(@NonNull Context context,
                                          @NonNull TypedArray typedArray,
                                          int... attributes) {
        int value = -1;
        int currentIndex = 0;
        while (currentIndex < attributes.length && value < 0) {
            value = MaterialResources.getDimensionPixelSize(
                    context,
                    typedArray,
                    attributes[currentIndex],
                    -1
            );

            currentIndex++;
        }

        return value;
    }

    /**
     * Reads the line height from attrs, the default style attribute or the style resource. Any
     * value found makes applyStyleLineHeight skip the text appearance.
     */
    private static boolean hasLineHeightAttr(@NonNull Context context,
                                             @NonNull final Resources.Theme theme,
                                             AttributeSet attrs,
                                             int defStyleAttr,
                                             int defStyleRes) {

        final TypedArray typedArray = theme.obtainStyledAttributes(
                attrs,
                R.styleable.MaterialTextView,
                defStyleAttr,
                defStyleRes
        );

        final int firstValidValue = getFirstValidValue(
                context,
                typedArray,
                R.styleable.MaterialTextView_android_lineHeight,
                R.styleable.MaterialTextView_lineHeight
        );

        typedArray.recycle();
        // A resolved 0 still counts as set, because only -1 marks absence.
        return firstValidValue != -1;
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);

        // Unlike construction, this path does not check for a line height set on the view, so the
        // new appearance's line height replaces it.
        if (isLineHeightEnabled(context)) {
            applyLineHeight(context.getTheme(), resId);
        }
    }
}
