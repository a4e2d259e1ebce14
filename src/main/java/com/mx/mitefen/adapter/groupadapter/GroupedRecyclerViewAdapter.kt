package com.mx.mitefen.adapter.groupadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mx.mitefen.R

/**
 * A list of groups, each shown as an optional header, its children and an optional footer, in
 * one flat RecyclerView. Subclasses give the counts, layouts and bindings; positions in the flat
 * list are worked out here. With [showEmptyView] on and no groups, one empty view is shown.
 */
abstract class GroupedRecyclerViewAdapter(context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /** What [getPositionType] returns for a header, a footer, a child and the empty view. */
        val TYPE_HEADER = R.integer.type_header
        val TYPE_FOOTER = R.integer.type_footer
        val TYPE_CHILD = R.integer.type_child
        val TYPE_EMPTY = R.integer.type_empty
    }

    protected val mContext: Context = context

    private var useEmptyView = false

    // The position of the last getItemViewType call: onCreateViewHolder follows it for the same
    // position and needs it to tell a header's view type from a child's.
    private var tempPosition = 0

    abstract fun getGroupCount(): Int
    abstract fun getChildCount(groupPosition: Int): Int
    abstract fun hasHeader(groupPosition: Int): Boolean
    abstract fun hasFooter(groupPosition: Int): Boolean
    abstract fun getHeaderLayout(viewType: Int): Int
    abstract fun getFooterLayout(viewType: Int): Int
    abstract fun getChildLayout(viewType: Int): Int
    abstract fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int)
    abstract fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int)
    abstract fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int)

    /** The view type of a group's header. */
    open fun getHeaderType(groupPosition: Int): Int = TYPE_HEADER

    /** The view type of a group's footer. */
    open fun getGroupViewType(groupPosition: Int): Int = TYPE_FOOTER

    /** The view type of a child. */
    open fun getChildViewType(groupPosition: Int, childPosition: Int): Int = TYPE_CHILD

    /** Shows (or stops showing) the empty view while there are no groups. */
    fun showEmptyView(show: Boolean) {
        if (useEmptyView != show) {
            useEmptyView = show
            notifyDataChanged()
        }
    }

    private fun isEmptyShown(): Boolean = useEmptyView && getGroupCount() == 0

    fun notifyDataChanged() {
        notifyDataSetChanged()
    }

    /** A child was taken out of its group's data. */
    fun notifyChildRemoved(groupPosition: Int, childPosition: Int) {
        val position = positionOfChild(groupPosition, childPosition)
        if (position >= 0) {
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, itemCount - position)
        }
    }

    /** A child was put into its group's data. */
    fun notifyChildInserted(groupPosition: Int, childPosition: Int) {
        val position = positionOfChild(groupPosition, childPosition)
        if (position >= 0) {
            notifyItemInserted(position)
            notifyItemRangeChanged(position + 1, itemCount - position - 1)
        }
    }

    /** Whether the flat [position] is a header, a footer, a child or the empty view. */
    fun getPositionType(position: Int): Int {
        if (isEmptyShown()) return TYPE_EMPTY
        var count = 0
        for (group in 0 until getGroupCount()) {
            if (hasHeader(group)) {
                if (position == count) return TYPE_HEADER
                count++
            }
            count += getChildCount(group)
            if (position < count) return TYPE_CHILD
            if (hasFooter(group)) {
                if (position == count) return TYPE_FOOTER
                count++
            }
        }
        return TYPE_EMPTY
    }

    /** The group the flat [position] belongs to, or -1. */
    fun getGroupPositionForPosition(position: Int): Int {
        var count = 0
        for (group in 0 until getGroupCount()) {
            count += itemsOfGroup(group)
            if (position < count) return group
        }
        return -1
    }

    /** The index inside its group of the child at the flat [position], or -1. */
    fun getChildPositionForPosition(groupPosition: Int, position: Int): Int {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) return -1
        var start = itemsBefore(groupPosition)
        if (hasHeader(groupPosition)) start++
        val child = position - start
        return if (child in 0 until getChildCount(groupPosition)) child else -1
    }

    private fun itemsOfGroup(group: Int): Int =
        getChildCount(group) + (if (hasHeader(group)) 1 else 0) + (if (hasFooter(group)) 1 else 0)

    private fun itemsBefore(groupPosition: Int): Int {
        var count = 0
        for (group in 0 until groupPosition) {
            count += itemsOfGroup(group)
        }
        return count
    }

    private fun positionOfChild(groupPosition: Int, childPosition: Int): Int {
        if (groupPosition < 0 || groupPosition >= getGroupCount() || childPosition < 0) return -1
        return itemsBefore(groupPosition) + (if (hasHeader(groupPosition)) 1 else 0) + childPosition
    }

    override fun getItemCount(): Int {
        if (isEmptyShown()) return 1
        return itemsBefore(getGroupCount())
    }

    override fun getItemViewType(position: Int): Int {
        if (isEmptyShown()) return TYPE_EMPTY
        tempPosition = position
        val group = getGroupPositionForPosition(position)
        return when (getPositionType(position)) {
            TYPE_HEADER -> getHeaderType(group)
            TYPE_FOOTER -> getGroupViewType(group)
            TYPE_CHILD -> getChildViewType(group, getChildPositionForPosition(group, position))
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(mContext)
        if (viewType == TYPE_EMPTY) {
            return BaseViewHolder(inflater.inflate(R.layout.group_adapter_empty_view, parent, false))
        }
        val layout = when (getPositionType(tempPosition)) {
            TYPE_HEADER -> getHeaderLayout(viewType)
            TYPE_FOOTER -> getFooterLayout(viewType)
            else -> getChildLayout(viewType)
        }
        return BaseViewHolder(inflater.inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (isEmptyShown()) return
        val group = getGroupPositionForPosition(position)
        val baseHolder = holder as BaseViewHolder
        when (getPositionType(position)) {
            TYPE_HEADER -> onBindHeaderViewHolder(baseHolder, group)
            TYPE_FOOTER -> onBindFooterViewHolder(baseHolder, group)
            TYPE_CHILD -> onBindChildViewHolder(
                baseHolder, group, getChildPositionForPosition(group, position)
            )
        }
    }
}
