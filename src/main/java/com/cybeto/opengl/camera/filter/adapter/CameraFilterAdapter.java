/*
 * Lists a fixed set of camera filter types as thumbnails with names and tracks one selected row.
 * Each FilterHolder shows the thumbnail and name from FilterTypeHelper and marks itself when its
 * position equals selectedPosition. A click on another row moves selectedPosition and rebinds the
 * old and new rows so that only the new one shows the mark. It then reports the chosen FilterType
 * to the OnFilterSelectedListener, if one is set.
 */
package com.cybeto.opengl.camera.filter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravavik.android.filter.FilterTypeHelper;
import com.cybeto.opengl.camera.R;
import com.cybeto.opengl.camera.filter.helper.FilterType;

import java.util.Arrays;
import java.util.List;

public class CameraFilterAdapter extends BaseRecycleViewAdapter<FilterType> {

    /**
     * Starts at 0, which is FilterType.NONE in FILTER_TYPES, so the first row shows as selected
     * until the user picks another.
     */
    private int selectedPosition = 0;

    /**
     * The order here is the row order: a row's position is its index in this array.
     */
    public static final FilterType[] FILTER_TYPES = new FilterType[]{
            FilterType.NONE,
            FilterType.FAIRYTALE,
            FilterType.SUNSET,
            FilterType.WHITECAT,
            FilterType.BLACKCAT,
            FilterType.HEALTHY,
            FilterType.ROMANCE,
            FilterType.SAKURA,
            FilterType.ANTIQUE,
            FilterType.NOSTALGIA,
            FilterType.LATTE,
            FilterType.TENDER,
            FilterType.COOL,
            FilterType.EMERALD,
            FilterType.EVERGREEN,
            FilterType.AMARO,
            FilterType.BROOKLYN,
            FilterType.FREUD,
            FilterType.HEFE,
            FilterType.HUDSON,
            FilterType.INKWELL,
            FilterType.KEVIN,
            FilterType.LOMO,
            FilterType.N1977,
            FilterType.NASHVILLE,
            FilterType.PIXAR,
            FilterType.RISE,
            FilterType.SIERRA,
            FilterType.VALENCIA,
            FilterType.WALDEN,
            FilterType.XPROII,
    };
    private OnFilterSelectedListener listener;

    @Override
    public int getLayoutId(int i) {
        return R.layout.filter_item_layout;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(int i, View view) {
        return new FilterHolder(view);
    }

    public void setListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    public CameraFilterAdapter(Context context) {
        this(context, null);
    }

    /**
     * Whatever list is passed in is replaced, right after the superclass stores it, by a list
     * backed by FILTER_TYPES, so the rows are always this fixed set.
     */
    public CameraFilterAdapter(Context context, List<FilterType> items) {
        super(context, items);
        setItems(Arrays.asList(FILTER_TYPES));
    }

    public class FilterHolder extends BaseViewHolder<FilterType>{

        private ImageView imageView;
        private ImageView selectIcon;
        private TextView nameView;
        private View view;

        public FilterHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            imageView = itemView.findViewById(R.id.filter_image);
            selectIcon = itemView.findViewById(R.id.iv_sel);
            nameView = itemView.findViewById(R.id.filter_name);
        }

        @Override
        public void bindData(int position, FilterType item) {
            imageView.setImageResource(FilterTypeHelper.getFilterThumbnail(item));
            nameView.setText(FilterTypeHelper.getFilterName(item));

            // Both branches set the icon visibility and the selected state because holders are
            // reused: a holder that showed the mark for an earlier row must clear it.
            if(position == selectedPosition) {
                selectIcon.setVisibility(View.VISIBLE);
                nameView.setSelected(true);
            }else{
                selectIcon.setVisibility(View.GONE);
                nameView.setSelected(false);
            }

            // The listener captures position and item from this bind. A new listener is set on
            // every bind, so a reused holder reports the row it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking the row that is already selected does nothing, so the listener is
                    // not told the same filter twice.
                    if(selectedPosition == position){
                        return;
                    }
                    int preSelectedPosition = selectedPosition;
                    selectedPosition = position;

                    // Example: with row 0 selected, a click on row 3 saves 0 and sets
                    // selectedPosition to 3. It then rebinds row 0 to hide its mark and row 3 to
                    // show it, and passes FILTER_TYPES[3], which is WHITECAT, to the listener.
                    notifyItemChanged(preSelectedPosition);
                    notifyItemChanged(selectedPosition);

                    if(listener != null){
                        listener.onFilterSelected(item);
                    }
                }
            });
        }
    }

    /**
     * Receives the filter type of the row the user newly selects.
     */
    public interface OnFilterSelectedListener{

        void onFilterSelected(FilterType type);
    }
}
