/*
 * Generic RecyclerView adapter that keeps a list of items and leaves layout choice and holder
 * creation to subclasses. onCreateViewHolder asks getLayoutId for the view type, inflates that
 * layout without attaching it to the parent, and passes it to createViewHolder. onBindViewHolder
 * then looks up the item by position and hands it to the holder's bindData when the holder is a
 * BaseViewHolder. The add and replace methods change the shared items list and send the matching
 * change notice so the rows redraw.
 */
package com.cybeto.opengl.camera.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:BaseRecycleViewAdapter
 */
public abstract class BaseRecycleViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<T> items;
    public Context context;

    public BaseRecycleViewAdapter(Context context,List<T> items){
        this.context = context;
        // A null list becomes an empty ArrayList, so the size and get calls below never meet null
        // from here.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public void addData(int position,T t){

        if(items == null){
            items = new ArrayList<>();
        }
        if(position < 0){
            return;
        }
        // Positions past the end append instead of throwing. For example, with 3 items a position
        // of 7 becomes 3, and 3 is the index that notifyItemInserted reports.
        if(position >= items.size()){
            position = items.size();
            items.add(t);
        }else{
            items.add(position, t);
        }
        notifyItemInserted(position);
    }

    public void replaceData(List<T> items){
        if(this.items==null){
            this.items = new ArrayList<>();
        }
        // The copy is taken before clear, so passing the adapter's own list still works: clearing
        // first would also empty the source.
        List<T> newItems = new ArrayList<>(items);
        this.items.clear();
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        // Unlike replaceData, this swaps the list reference without notifying the RecyclerView, so
        // the caller must trigger a refresh if rows are already shown.
        this.items = items;
    }

    public T getItem(int position){
        if(items == null){
            items = new ArrayList<>();
        }
        // Out-of-range positions give null rather than an exception, so bindData may receive a
        // null item.
        if(position < 0 || position >= items.size()){
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        if(items != null){
            return items.size();
        }
        return 0;
    }

    public abstract RecyclerView.ViewHolder createViewHolder(int position,View view);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        T item = getItem(i);
        // Holders that do not extend BaseViewHolder are left unbound.
        if(viewHolder instanceof BaseViewHolder){
            BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
            baseViewHolder.bindData(i, item);
        }
    }

    public abstract int getLayoutId(int i);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        int layoutId = getLayoutId(type);
        View view = LayoutInflater.from(context)
                .inflate(layoutId, viewGroup, false);
        return createViewHolder(type,view);
    }

    public static abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder{
        private View rootView;
        public BaseViewHolder(@NonNull View view) {
            super(view);
            rootView = view;
        }

        public View findView(int id){
            return itemView.findViewById(id);
        }

        public abstract void bindData(int position,T item);
    }
}
