// Stand-in for ByteDance's content SDK (DP SDK, closed): the draw pager's adapter. It binds each
// feed item to a cell (a video to DrawVideoHolder, an ad slot to DrawVideoAdHolder), tells the
// cells which page is selected and pauses or resumes the current one.
package com.bytedance.sdk.dp.proguard.s;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bravavik.android.draw.DrawVideoAdHolder;
import com.bravavik.android.draw.DrawVideoHolder;
import com.bravavik.android.model.MediaSource;
import com.bravavik.android.model.NewsItem;
import com.bytedance.sdk.dp.DPWidgetDrawParams;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class e extends PagerAdapter {
    /** The page's callbacks to its host. */
    public interface a_2 {
        /** The first page is on screen. */
        void a();

        /** The comment button of an item. */
        void b(View view, NewsItem item);

        /** The more/share button of an item. */
        void c(View view, NewsItem item);

        /** The page now selected. */
        int c();

        /** A video played to its end. */
        void b();

        /** A video's refreshed media source. */
        void a(MediaSource source);
    }

    private final Context context;
    private final List<Object> items = new ArrayList<>();
    private final List<View> cells = new ArrayList<>();
    private int sourceType;
    private int preloadCount;
    private String adCodeId;
    private DPWidgetDrawParams params;
    private a_2 callback;
    private int selected = -1;
    private com.bytedance.sdk.dp.core.view.b.a_2 current;

    public e(Context context) {
        this.context = context;
    }

    public void i(int sourceType) {
        this.sourceType = sourceType;
    }

    public void o(int preloadCount) {
        this.preloadCount = preloadCount;
    }

    public void m(String adCodeId) {
        this.adCodeId = adCodeId;
    }

    public void j(DPWidgetDrawParams params) {
        this.params = params;
    }

    public void k(a_2 callback) {
        this.callback = callback;
    }

    public void l(com.bytedance.sdk.dp.core.view.b.a_2 holder) {
        if (current != null && current != holder) current.e();
        current = holder;
    }

    public void n() {
        if (current != null) current.e();
    }

    public void h() {
        if (current != null) current.f();
    }

    public Object p(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void q(int position) {
        selected = position;
        for (View cell : cells) {
            com.bytedance.sdk.dp.core.view.b.a_2 holder = (com.bytedance.sdk.dp.core.view.b.a_2) cell.getTag();
            int pos = items.indexOf(holderItem(cell));
            if (pos >= 0) holder.c(pos == position, items.get(pos), pos, cell);
        }
        if (position == 0 && callback != null) callback.a();
    }

    public void d(List list) {
        if (list == null) return;
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void e(List list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object item = items.get(position);
        com.bytedance.sdk.dp.core.view.b.a_2 holder = item instanceof NewsItem
                ? new DrawVideoHolder(params, callback)
                : new DrawVideoAdHolder(adCodeId, params, callback);
        Object layout = holder.a();
        View cell = layout instanceof View ? (View) layout : LayoutInflater.from(context).inflate((Integer) layout, container, false);
        holder.b(item, position, cell);
        cell.setTag(holder);
        cell.setTag(com.bytedance.sdk.dp.R.id.ttdp_draw_item_data, item);
        holder.c(position == selected, item, position, cell);
        container.addView(cell);
        cells.add(cell);
        return cell;
    }

    private static Object holderItem(View cell) {
        return cell.getTag(com.bytedance.sdk.dp.R.id.ttdp_draw_item_data);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View cell = (View) object;
        ((com.bytedance.sdk.dp.core.view.b.a_2) cell.getTag()).d();
        if (current == cell.getTag()) current = null;
        cells.remove(cell);
        container.removeView(cell);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int pos = items.indexOf(holderItem((View) object));
        return pos < 0 ? POSITION_NONE : pos;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
