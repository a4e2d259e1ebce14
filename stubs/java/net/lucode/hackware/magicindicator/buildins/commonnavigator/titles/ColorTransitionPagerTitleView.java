// Stand-in for MagicIndicator (JitPack only, not served here): a pager tab's title whose text colour
// moves from the normal to the selected colour as its page comes in, and back as it leaves.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class ColorTransitionPagerTitleView extends TextView {
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();
    private final int normalColor = Color.GRAY;
    private final int selectedColor = Color.BLACK;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor((Integer) EVALUATOR.evaluate(enterPercent, normalColor, selectedColor));
    }

    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor((Integer) EVALUATOR.evaluate(leavePercent, selectedColor, normalColor));
    }
}
