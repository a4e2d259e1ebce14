// Stand-in for ByteDance's content SDK (DP SDK, closed): builds a video card's view, a sideways list
// of the card's items (VideoCardAdapter's cells) under its header, with the footer cell at its end.
package com.bytedance.sdk.dp.proguard.x;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravavik.android.model.FooterData;
import com.bravavik.android.model.HeaderData;
import com.bravavik.android.videocard.VideoCardAdapter;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;

import java.util.ArrayList;
import java.util.List;

public class b {
    public static View c(Context context, DPWidgetVideoCardParams params, List<Object> items, int cardType) {
        final RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        final List<Object> cells = new ArrayList<>();
        cells.add(new HeaderData());
        if (items != null) cells.addAll(items);
        cells.add(new FooterData());
        final VideoCardAdapter[] adapter = new VideoCardAdapter[1];
        adapter[0] = new VideoCardAdapter(context, params, new VideoCardAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int pos) {
                // a disliked ad leaves the card
                cells.remove(pos);
                adapter[0].a(cells);
            }
        }, list, cardType);
        adapter[0].a(cells);
        list.setAdapter(adapter[0]);
        return list;
    }
}
