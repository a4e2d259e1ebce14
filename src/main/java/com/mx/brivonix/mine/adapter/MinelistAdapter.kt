/*
 * Binds each menu entry to a row from item_mine_menu, showing its title and, when set, its icon; a
 * tap on a row with a route asks the given Router to navigate there with the entry's parameters.
 */
package com.mx.brivonix.mine.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravavik.android.router.Router
import com.mx.brivonix.mine.R
import com.mx.brivonix.mine.model.MinelistEntity

/** The "mine" menu rows (icon and title); a tap opens the row's route through [router]. */
class MinelistAdapter(
    private val items: ArrayList<MinelistEntity>,
    private val router: Router
) : RecyclerView.Adapter<MinelistAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_mine_item_icon)
        val title: TextView = view.findViewById(R.id.tv_mine_item_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_mine_menu, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        // An icon id of 0 stands for no icon, so setImageResource is only called with a set
        // resource.
        if (item.icon != 0) holder.icon.setImageResource(item.icon)
        holder.itemView.setOnClickListener {
            // Rows without a route ignore taps; a null parameter map is sent as an empty one.
            item.router?.let { router.navigate(it, item.map ?: emptyMap()) }
        }
    }
}
