/*
 * Maps view tag names to skin parsers that turn a View into a SkinItem. Nine built-in parsers are
 * registered at construction, and callers may add, remove or overwrite custom parsers.
 * createSkinItem checks the built-in map first and the custom map second, so a custom parser
 * registered under a built-in tag is never used. replaceParser is the way to change a built-in
 * entry.
 */
package com.zm.lib.skinmanager.skinitem;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StringDef;

import com.bravavik.android.skinitem.SkinItem;
import com.bravavik.android.skinlog.SkinLogger;
import com.bravavik.android.skinparser.ConstraintLayoutSkinParser;
import com.bravavik.android.skinparser.FrameLayoutSkinParser;
import com.bravavik.android.skinparser.GifImageViewSkinParser;
import com.bravavik.android.skinparser.ImageViewSkinParser;
import com.bravavik.android.skinparser.LinearLayoutSkinParser;
import com.bravavik.android.skinparser.RelativeLayoutSkinParser;
import com.bravavik.android.skinparser.SkinItemParser;
import com.bravavik.android.skinparser.TabLayoutSkinParser;
import com.bravavik.android.skinparser.TextViewSkinParser;
import com.bravavik.android.skinparser.ViewSkinParser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashMap;
import java.util.Map;

public class ZMSMSkinItemFactory {

    /**
     * Keys are the tag strings as given: short names such as "TextView", or fully qualified class
     * names for library views.
     */
    private Map<String, SkinItemParser> parsers = new HashMap<>();
    private Map<String, SkinItemParser> customParsers = new HashMap<>();

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public ZMSMSkinItemFactory() {
        registerDefaultParsers();
    }

    private void registerDefaultParsers() {
        parsers.put("View", new ViewSkinParser());
        parsers.put("TextView", new TextViewSkinParser());
        parsers.put("ImageView", new ImageViewSkinParser());
        parsers.put("LinearLayout", new LinearLayoutSkinParser());
        parsers.put("FrameLayout", new FrameLayoutSkinParser());
        parsers.put("pl.droidsonroids.gif.GifImageView", new GifImageViewSkinParser());
        parsers.put("com.google.android.material.tabs.TabLayout", new TabLayoutSkinParser());
        parsers.put("RelativeLayout", new RelativeLayoutSkinParser());
        parsers.put("androidx.constraintlayout.widget.ConstraintLayout", new ConstraintLayoutSkinParser());
    }

    /**
     * A later call with the same tag overwrites the earlier parser, and addCustomParsers does the
     * same for each key it contains.
     */
    public void addCustomParser(String tag,
            SkinItemParser parser) {
        customParsers.put(tag, parser);
    }

    public void addCustomParsers(Map<String, SkinItemParser> parsers){
        customParsers.putAll(parsers);
    }

    @Nullable
    public SkinItem createSkinItem(@CLSMSkinItemInternalTag String tag, View view) {
        if (parsers.containsKey(tag)) {
            return parsers.get(tag)
                    .parse(tag, view);
        }
        if (customParsers.containsKey(tag)) {
            return customParsers.get(tag).parse(tag, view);
        }
        return null;
    }

    @Nullable
    public SkinItemParser removeCustomParser(String tag) {
         return customParsers.remove(tag);
    }

    /**
     * Only tags already in the built-in map can be replaced. An unknown tag logs an error, returns
     * false and is not added.
     */
    public boolean replaceParser(@CLSMSkinItemInternalTag String tag, SkinItemParser parser) {
        if (parsers.containsKey(tag)) {
            parsers.put(tag, parser);
            return true;
        }
        SkinLogger.e("can not find tag: " + tag + " in internal parser, replace failed!");
        return false;
    }

    /**
     * Lists the same nine tags that registerDefaultParsers uses. With source retention it only
     * guides lint checks of the parameters it marks and has no effect at run time.
     */
    @StringDef({"View", "TextView", "ImageView", "FrameLayout", "pl.droidsonroids.gif.GifImageView"
            , "com.google.android.material.tabs.TabLayout", "LinearLayout", "RelativeLayout"
            , "androidx.constraintlayout.widget.ConstraintLayout"})
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface CLSMSkinItemInternalTag {

    }
}
