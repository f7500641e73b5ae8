/*
 * A single HwBlurEngine is created eagerly and handed out by getInstance, and BlurType maps each
 * blur style to an integer code and back. Every instance method has an empty body, so registering,
 * coloring, enabling, removing or drawing a view changes no state, and isShowHwBlur always reports
 * false.
 */
package huawei.android.widget.effect.engine;

import android.graphics.Canvas;
import android.view.View;

public class HwBlurEngine {
    private static HwBlurEngine sInstance = new HwBlurEngine();

    public enum BlurType {
        Blur(1),
        DarkBlur(2),
        LightBlur(3),
        LightBlurWithGray(4);
        
        int value;

        private BlurType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public static BlurType fromTypeValue(int value) {
            // Falls back to the last type when no value matches
            BlurType type = null;
            for (BlurType t : values()) {
                type = t;
                // For example, value 2 stops the loop at DarkBlur, while 9 matches nothing and
                // leaves LightBlurWithGray from the last pass.
                if (t.getValue() == value) {
                    break;
                }
            }
            return type;
        }
    }

    public static HwBlurEngine getInstance() {
        return sInstance;
    }

    public void addBlurTargetView(View targetView, BlurType blurType) {
    }

    public void setTargetViewOverlayColor(View target, int color) {
    }

    public void setTargetViewBlurEnable(View target, boolean enable) {
    }

    public void removeBlurTargetView(View target) {
    }

    public boolean isShowHwBlur(View targetview) {
        return false;
    }

    public void draw(Canvas canvas, View targetView) {
        return;
    }
}
