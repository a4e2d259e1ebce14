// Stand-in for ByteDance's content SDK (DP SDK, closed): a multi-type list adapter. Each item is bound
// by the first cell type (ItemDelegate, from d()) that takes it.
package com.bytedance.sdk.dp.proguard.af;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravavik.android.adapter.ItemDelegate;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2 extends RecyclerView.Adapter<com.bytedance.sdk.dp.proguard.ag.a_2> {
    protected final Context context;
    private final List<ItemDelegate> delegates;
    private final List<Object> items = new ArrayList<>();

    public a_2(Context context) {
        this.context = context;
        this.delegates = d();
    }

    public abstract List<ItemDelegate> d();

    /** Replaces the items. */
    public void a(List<Object> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    public List<Object> b() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(items.get(position), position)) return i;
        }
        return 0;
    }

    @NonNull
    @Override
    public com.bytedance.sdk.dp.proguard.ag.a_2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Object layout = delegates.get(viewType).getLayoutId();
        View view = layout instanceof View ? (View) layout
                : LayoutInflater.from(parent.getContext()).inflate((Integer) layout, parent, false);
        return new com.bytedance.sdk.dp.proguard.ag.a_2(view);
    }

    /** A tap on an item's cell. */
    public void e(Object item, int position) {
    }

    @Override
    public void onBindViewHolder(@NonNull final com.bytedance.sdk.dp.proguard.ag.a_2 holder, final int position) {
        delegates.get(getItemViewType(position)).convert(holder, items.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                if (at < 0) return;
                delegates.get(getItemViewType(at)).onItemClick(holder, items.get(at), at);
                e(items.get(at), at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
