/*
 * Wraps an item view as a plain ViewHolder with no extra bindings.
 */
package com.sdk.getidlib.ui.common.recycler

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class CommonVH(itemView: View) : RecyclerView.ViewHolder(itemView)
