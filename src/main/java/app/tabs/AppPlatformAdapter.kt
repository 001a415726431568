/*
 * Shows a row of app platform items, each an image with a title, and keeps one selected position.
 * Callers fill it with setItems, pick a row with setSelectedPosition or selectKey, and read the
 * result through selectedKey. A tap only reports its position to OnAppSelectedListener and does
 * not change the selection. Every change of list or selection calls notifyDataSetChanged, so all
 * rows are rebound and each row's selected state is worked out again from selectedPosition.
 */
package app.tabs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garberex.appcompat.textview.COUITextView
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.bean.AppPlatformItem
import com.oplus.aiwriter.subkit.copywriting.R

class AppPlatformAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: OnAppSelectedListener? = null
    private var items: List<AppPlatformItem> = ArrayList()
    /**
     * -1 means nothing has been chosen yet; selectedKey turns it into 0 on first read.
     */
    private var selectedPosition = -1

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): AppViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_app_plaform, parent, false)
        return AppViewHolder(view)
    }

    fun setOnItemClickListener(listener: OnAppSelectedListener) {
        this.listener = listener
    }

    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
        notifyDataSetChanged()
    }

    /**
     * Walks the list in order and selects the first item whose key matches. If no key matches, the
     * selection stays as it was.
     */
    fun selectKey(key: String) {
        var position = 0
        for (item in items) {
            if (item.key == key) {
                setSelectedPosition(position)
                return
            }
            position++
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The list is kept as given and selectedPosition is not reset, so an old position may now
     * point at a different item.
     */
    fun setItems(list: List<AppPlatformItem>) {
        this.items = list
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        val item: AppPlatformItem = items[position]
        val viewHolder = holder as AppViewHolder
        viewHolder.titleView.setText(item.title)
        Glide.with(AppContextProvider.appContext)
            .load(item.image)
            .into(viewHolder.imageView)
        // Keys missing from KEY_DRAWABLE_MAP fall back to the red background, so an unknown key
        // looks the same as app_redbook.
        val foregroundDrawable: Int = KEY_DRAWABLE_MAP.getOrDefault(
            item.key,
            R.drawable.select_app_platform_red
        )
        viewHolder.imageView.setBackground(AppContextProvider.appContext.getResources().getDrawable(
            foregroundDrawable))
        viewHolder.imageView.setSelected(selectedPosition == position)
        // The position is captured when the row is bound. The listener decides whether to call
        // setSelectedPosition.
        viewHolder.imageView.setOnClickListener(View.OnClickListener {
            if (listener != null) {
                listener!!.onItemSelected(position)
            }
        })
        viewHolder.imageView.setContentDescription(AppContextProvider.appContext.getString(item.title))
    }

    /**
     * Reading this with no selection stores 0, so the first item is reported and stays selected.
     * It indexes items directly, so the list must hold more than selectedPosition items.
     */
    val selectedKey: String
        get() {
            if (selectedPosition == -1) {
                selectedPosition = 0
            }
            return items[selectedPosition].key
        }

    fun interface OnAppSelectedListener {
        fun onItemSelected(position: Int)
    }

    // 创建ViewHolder
    class AppViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val imageView: ImageView
        val titleView: COUITextView

        init {
            imageView = v.findViewById<ImageView>(R.id.img_center)
            titleView = v.findViewById<COUITextView>(R.id.tv_title)
        }
    }

    companion object {
        /**
         * Maps item keys to background drawables; several keys share a colour.
         */
        private val KEY_DRAWABLE_MAP: Map<String, Int> = mapOf(
            "app_reviews" to R.drawable.select_app_platform_yellow,
            "app_comments" to R.drawable.select_app_platform_yellow,
            "app_redbook" to R.drawable.select_app_platform_red,
            "app_social_media" to R.drawable.select_app_platform_blue,
            "app_wechat" to R.drawable.select_app_platform_green,
            "app_short_video" to R.drawable.select_app_platform_blue,
        )
    }
}
