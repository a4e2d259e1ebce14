/*
 * Base holder for ad list row views; only the primary and secondary text views are stored, and the
 * icon, label and button setters keep no reference to their argument.
 */
package com.bravavik.android.listad;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.jetbrains.annotations.Nullable;

public class ViewHolder {

    /**
     * Null until setPrimaryText is called; because the field is public, it can also be assigned
     * directly, skipping the setter.
     */
    @Nullable
    public TextView primaryText;   // 主要文本视图

    @Nullable
    public TextView secondaryText; // 次要文本视图


    public final void setIconView(@Nullable ImageView v) {
    }

    public final void setLabelView(@Nullable TextView v) {

    }

    public final void setPrimaryButton(@Nullable Button v) {

    }

    public final void setSecondaryButton(@Nullable Button v) {

    }

    public final void setTertiaryButton(@Nullable Button v) {

    }


    /**
     * Returns whatever was last set, possibly null, so callers must check before using it.
     */
    @Nullable
    public final TextView getPrimaryText() {
        return primaryText;
    }

    public final void setPrimaryText(@Nullable TextView primaryText) {
        this.primaryText = primaryText;
    }

    @Nullable
    public final TextView getSecondaryText() {
        return secondaryText;
    }

    public final void setSecondaryText(@Nullable TextView secondaryText) {
        this.secondaryText = secondaryText;
    }
}
