/*
 * Gives a generic RecyclerView adapter that inflates the same item layout for every row into a
 * CommonVH. It then hands each row's item, looked up by position, to the subclass's
 * onBindViewHolder overload.
 */
package com.sdk.getidlib.ui.common.recycler

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sdk.getidlib.config.DesignColorSchema

abstract class BaseAdapter<T>(private val layoutItemRes: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list redraws every row. Changing the list in place sends no notification.
     */
    var itemList = arrayListOf<T>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var design: DesignColorSchema? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonVH {
        val v = LayoutInflater.from(parent.context).inflate(layoutItemRes, parent, false)
        return CommonVH(v)
    }

    override fun getItemCount() = itemList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The position indexes itemList directly, so it must stay within getItemCount.
        onBindViewHolder(holder, itemList[position])
    }

    abstract fun onBindViewHolder(holder: RecyclerView.ViewHolder, currentItem: T)

}
