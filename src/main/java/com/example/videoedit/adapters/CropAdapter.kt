/*
 * Shows a row of crop icons in a RecyclerView. The selected item draws the icon at its index in
 * the toggle list, and every other item draws the icon at the same index in the normal list. A tap
 * reports the position to CropCallback first, then updates selectedPosition, whose setter redraws
 * every row so the highlight moves.
 */
package com.example.videoedit.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.videoedit.utils.CropCallback
import resources.AppResources

class CropAdapter(
    var dataModelList: ArrayList<Int>?,
    var dataModelListToggleIcon: ArrayList<Int>?,
    var context: Context,
    var callback: CropCallback,
) : RecyclerView.Adapter<CropAdapter.CropViewHolder>() {
    /**
     * The setter rebinds all rows through notifyDataSetChanged, so the old and new highlighted
     * rows both refresh; the start value of 0 highlights the first icon.
     */
    var selectedPosition = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: CropViewHolder, position: Int) {
        if (position == selectedPosition)
        {
            // The toggle list is read by the same index as dataModelList, which sets the item
            // count, so it needs at least as many entries.
            holder.icon!!.setBackgroundResource(dataModelListToggleIcon!![position])
        }
        else
        {
            holder.icon!!.setBackgroundResource(dataModelList!![position])
        }
        holder.itemView.tag=position
        holder.itemView.setOnClickListener {
            callback.onSelect(position, "")
            // The tag holds the bound position, so tapping row 2 sets selectedPosition to 2 and
            // row 2 redraws with its toggle icon.
            selectedPosition =  it.tag as Int
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CropViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(AppResources.Layouts.crop_item, parent, false)
        return CropViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataModelList?.size ?: 0
    }

    inner class CropViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var icon: ImageView? = view.findViewById(AppResources.Ids.ivCropImage)
        private var parentLayout: LinearLayout? = view.findViewById(AppResources.Ids.parentLay)
    }

}
