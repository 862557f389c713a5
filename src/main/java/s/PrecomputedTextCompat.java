/*
 * Keeps the settings that text measurement depends on in Params: a TextPaint, a direction
 * heuristic, a break strategy and a hyphenation frequency. A Params comes from
 * Params.Builder.build(), which uses the package-private constructor, or from wrapping a platform
 * PrecomputedText.Params. From API 29 it also holds a platform PrecomputedText.Params, and below
 * that level the field is null. equals() runs equalsWithoutTextDirection() and then checks the
 * direction, while hashCode() and toString() read similar paint attributes. All three branch on
 * Build.VERSION.SDK_INT, so getters such as getLetterSpacing() or getTextLocales() run only on
 * levels that provide them.
 */
package s;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.Spannable;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * Abstract Spannable; its nested Params holds the settings that decide how text is measured.
 */
public abstract class PrecomputedTextCompat implements Spannable {

    public static final class Params {
        /**
         * Paint whose size, scale, skew, spacing, flags, locale and typeface decide equality and
         * the hash.
         */
        private final TextPaint a;
        /**
         * Direction heuristic; equals() compares it by reference, not with equals().
         */
        private final TextDirectionHeuristic b;
        /**
         * Break strategy, compared only from API 23.
         */
        private final int c;
        /**
         * Hyphenation frequency, compared only from API 23.
         */
        private final int d;
        /**
         * Platform params built from the same four values from API 29; null below that.
         */
        final PrecomputedText.Params e;

        /**
         * Used by Builder.build(); from API 29 it also builds the platform params from the same
         * four arguments, so e matches a, b, c and d.
         */
        Params(TextPaint textPaint, TextDirectionHeuristic textDirectionHeuristic,
                           int breakStrategy, int hyphenationFrequency) {
            if (Build.VERSION.SDK_INT >= 29) {
                this.e = new PrecomputedText.Params.Builder(textPaint).setBreakStrategy(breakStrategy)
                        .setHyphenationFrequency(hyphenationFrequency).setTextDirection(textDirectionHeuristic).build();
            } else {
                this.e = null;
            }
            this.a = textPaint;
            this.b = textDirectionHeuristic;
            this.c = breakStrategy;
            this.d = hyphenationFrequency;
        }

        /**
         * Compares every measuring setting except the direction and returns false at the first
         * difference. Break strategy and hyphenation frequency count only from API 23, and letter
         * spacing and font feature settings only from API 21. The argument must not be null, since
         * its getters are called without a check.
         */
        public boolean equalsWithoutTextDirection(Params textParams) {
            int i = Build.VERSION.SDK_INT;
            if (i >= 23) {
                if (this.c != textParams.getBreakStrategy()) {
                    return false;
                }
                if (this.d != textParams.getHyphenationFrequency()) {
                    return false;
                }
            }
            // Sizes, scales and skews are floats compared exactly with !=, so 14.0f and 14.001f
            // count as different.
            if (this.a.getTextSize() != textParams.getTextPaint().getTextSize()) {
                return false;
            }
            if (this.a.getTextScaleX() != textParams.getTextPaint().getTextScaleX()) {
                return false;
            }
            if (this.a.getTextSkewX() != textParams.getTextPaint().getTextSkewX()) {
                return false;
            }
            if (i >= 21) {
                if (this.a.getLetterSpacing() != textParams.getTextPaint().getLetterSpacing()) {
                    return false;
                }
                // TextUtils.equals() treats two null feature strings as equal and a single null as
                // different.
                if (!TextUtils.equals(this.a.getFontFeatureSettings(), textParams.getTextPaint().getFontFeatureSettings())) {
                    return false;
                }
            }
            if (this.a.getFlags() != textParams.getTextPaint().getFlags()) {
                return false;
            }
            // From API 24 the whole locale list is compared; below that only the single locale.
            if (i >= 24) {
                if (!this.a.getTextLocales().equals(textParams.getTextPaint().getTextLocales())) {
                    return false;
                }
            } else if (!this.a.getTextLocale().equals(textParams.getTextPaint().getTextLocale())) {
                return false;
            }
            // Two null typefaces match; a null against a non-null one does not.
            if (this.a.getTypeface() == null) {
                if (textParams.getTextPaint().getTypeface() != null) {
                    return false;
                }
            } else if (!this.a.getTypeface().equals(textParams.getTextPaint().getTypeface())) {
                return false;
            }
            return true;
        }

        public int getBreakStrategy() {
            return this.c;
        }

        public int getHyphenationFrequency() {
            return this.d;
        }

        public TextDirectionHeuristic getTextDirection() {
            return this.b;
        }

        public TextPaint getTextPaint() {
            return this.a;
        }

        /**
         * Two Params are equal when equalsWithoutTextDirection() holds and both point at the same
         * direction heuristic instance.
         */
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Params)) {
                return false;
            }
            Params textParams = (Params) obj;
            if (!equalsWithoutTextDirection(textParams)) {
                return false;
            }
            return this.b == textParams.getTextDirection();
        }

        /**
         * Hashes the paint attributes, the direction and the two ints with ObjectsCompat.hash().
         * From API 24 it uses the locale list and on API 21 to 23 the single locale. Below API 21
         * it leaves out letter spacing and elegant text height.
         */
        public int hashCode() {
            int i = Build.VERSION.SDK_INT;
            if (i >= 24) {
                return androidx.core.util.ObjectsCompat.hash(Float.valueOf(this.a.getTextSize()),
                        Float.valueOf(this.a.getTextScaleX()),
                        Float.valueOf(this.a.getTextSkewX()),
                        Float.valueOf(this.a.getLetterSpacing()),
                        Integer.valueOf(this.a.getFlags()), this.a.getTextLocales(),
                        this.a.getTypeface(), Boolean.valueOf(
                                this.a.isElegantTextHeight()), this.b,
                        Integer.valueOf(this.c), Integer.valueOf(this.d));
            } else if (i >= 21) {
                return androidx.core.util.ObjectsCompat.hash(Float.valueOf(this.a.getTextSize()),
                        Float.valueOf(this.a.getTextScaleX()),
                        Float.valueOf(this.a.getTextSkewX()),
                        Float.valueOf(this.a.getLetterSpacing()),
                        Integer.valueOf(this.a.getFlags()), this.a.getTextLocale(),
                        this.a.getTypeface(), Boolean.valueOf(this.a.isElegantTextHeight()),
                        this.b, Integer.valueOf(this.c), Integer.valueOf(this.d));
            } else {
                return androidx.core.util.ObjectsCompat.hash(Float.valueOf(this.a.getTextSize()),
                        Float.valueOf(this.a.getTextScaleX()),
                        Float.valueOf(this.a.getTextSkewX()),
                        Integer.valueOf(this.a.getFlags()), this.a.getTextLocale(),
                        this.a.getTypeface(), this.b, Integer.valueOf(this.c),
                        Integer.valueOf(this.d));
            }
        }

        /**
         * Builds a brace-wrapped, comma-separated dump that adds letter spacing and elegant text
         * height from API 21 and font variation settings from API 26.
         */
        public String toString() {
            StringBuilder sb = new StringBuilder("{");
            sb.append("textSize=" + this.a.getTextSize());
            sb.append(", textScaleX=" + this.a.getTextScaleX());
            sb.append(", textSkewX=" + this.a.getTextSkewX());
            int i = Build.VERSION.SDK_INT;
            if (i >= 21) {
                sb.append(", letterSpacing=" + this.a.getLetterSpacing());
                sb.append(", elegantTextHeight=" + this.a.isElegantTextHeight());
            }
            if (i >= 24) {
                sb.append(", textLocale=" + this.a.getTextLocales());
            } else {
                sb.append(", textLocale=" + this.a.getTextLocale());
            }
            sb.append(", typeface=" + this.a.getTypeface());
            if (Build.VERSION.SDK_INT >= 26) {
                sb.append(", variationSettings=" + this.a.getFontVariationSettings());
            }
            sb.append(", textDir=" + this.b);
            sb.append(", breakStrategy=" + this.c);
            sb.append(", hyphenationFrequency=" + this.d);
            sb.append("}");
            return sb.toString();
        }

        /**
         * Copies the four values out of a platform params object and, from API 29, keeps that same
         * object in e instead of building a new one.
         */
        public Params(PrecomputedText.Params params) {
            this.a = params.getTextPaint();
            this.b = params.getTextDirection();
            this.c = params.getBreakStrategy();
            this.d = params.getHyphenationFrequency();
            this.e = Build.VERSION.SDK_INT < 29 ? null : params;
        }

        /**
         * build() creates a new Params from the current settings and can be called repeatedly.
         */
        public static class Builder {
            /**
             * Break strategy handed to build().
             */
            private int c;
            /**
             * Hyphenation frequency handed to build().
             */
            private int d;
            /**
             * Paint reference passed unchanged to every Params this builder builds.
             */
            private final TextPaint a;
            /**
             * Direction, FIRSTSTRONG_LTR until setTextDirection() changes it.
             */
            private TextDirectionHeuristic b;

            public Builder(TextPaint textPaint) {
                this.a = textPaint;
                // Defaults are 1 from API 23 and 0 below, where equalsWithoutTextDirection() never
                // compares them.
                if (Build.VERSION.SDK_INT >= 23) {
                    this.c = 1;
                    this.d = 1;
                } else {
                    this.d = 0;
                    this.c = 0;
                }
                this.b = TextDirectionHeuristics.FIRSTSTRONG_LTR;
            }

            /**
             * Later setter calls do not alter Params built earlier, though all of them share the
             * same TextPaint reference.
             */
            public Params build() {
                return new Params(this.a, this.b, this.c, this.d);
            }

            /**
             * Setters store the value unchecked and return this so calls can be chained.
             */
            public Builder setBreakStrategy(int i) {
                this.c = i;
                return this;
            }

            public Builder setHyphenationFrequency(int i) {
                this.d = i;
                return this;
            }

            public Builder setTextDirection(TextDirectionHeuristic textDirectionHeuristic) {
                this.b = textDirectionHeuristic;
                return this;
            }
        }
    }
}
