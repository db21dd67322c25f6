/*
 * Lists edit options as icon-and-title rows, finding each icon by looking up the option's iconName
 * as a mipmap resource in the app package. The selected row gets the toggle color on its icon tint
 * and title, and all other rows get black. Tapping a row's parent layout sends the option and its
 * position to EditVideoCallback, then sets selectedPosition. Its setter refreshes every row, so
 * only the new selection stays colored.
 */
package com.example.videoedit.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.videoedit.utils.EditVideoCallback
import resources.AppResources
import model.EditOption

class EditVideoAdapter(
        var context: Context,
        private val mEditVideoOptionList: ArrayList<EditOption>,
        var callback: EditVideoCallback,
) : RecyclerView.Adapter<EditVideoAdapter.EditVideoViewHolder>() {



    /**
     * Redraws all rows on change so the previous selection loses its color; the start value of 0
     * colors the first option.
     */
    var selectedPosition = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class EditVideoViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {
        val icon = itemView.findViewById<ImageView>(AppResources.Ids.ivEditVideoIcon)
        val title = itemView.findViewById<TextView>(AppResources.Ids.tvEditViedoTitle)
        val parentLayout = itemView.findViewById<LinearLayout>(AppResources.Ids.cvParent)
    }

    override fun onBindViewHolder(holder: EditVideoViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val option = mEditVideoOptionList[position]
        holder.title.text = option.title

        val iconName = option.iconName
        // The lookup is by name at run time, and getIdentifier returns 0 when no mipmap of that
        // name exists in the package.
        val iconResId = context.resources.getIdentifier(
            iconName,
            "mipmap",
            context.packageName
        )
        holder.icon.setImageResource(iconResId)


        holder.itemView.tag = position
        holder.parentLayout.setOnClickListener {
            callback.onEditOptionClick(option, position)
            // The position comes from bind time; tapping row 3 calls the callback with that option
            // and 3 first, then the rebind colors row 3.
            selectedPosition =  position
        }

        // Both branches set the colors, because a recycled holder keeps whatever tint it had from
        // its last row.
        if (position == selectedPosition)
        {
            (holder.icon).setColorFilter(ContextCompat.getColor(context, AppResources.Colors.catCuttoggleCode))
            (holder.title).setTextColor(ContextCompat.getColor(context, AppResources.Colors.catCuttoggleCode))
        }
        else
        {
            (holder.icon).setColorFilter(ContextCompat.getColor(context, AppResources.Colors.black))
            (holder.title).setTextColor(ContextCompat.getColor(context, AppResources.Colors.black))
        }






    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditVideoViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(AppResources.Layouts.edit_video_list_item, parent, false)
        return EditVideoViewHolder(view)

    }

    override fun getItemCount(): Int {
        return mEditVideoOptionList.size
    }

}
