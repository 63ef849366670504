/*
 * Shows a list of TextPrime messages in a RecyclerView, with each row displaying its text, its
 * count and an enabled/visibility icon. Taps on a row and on its delete icon are passed to the
 * listener given to setListener, along with the position captured when the row was bound.
 * setListener must be called before any tap, because the handlers dereference the listener with
 * !!. Tapping the eye icon flips isEnabled in the shared list, writes the new flag through the
 * database DAO and rebinds every row.
 */
package com.RenbeLix.Subliminal.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import com.RenbeLix.Subliminal.R
import com.RenbeLix.Subliminal.db.AppDatabase
import com.megabit.core.subliminal.model.TextPrime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecyclerViewTextAdapter(
    private val context: Context,
    private val messagesList: ArrayList<TextPrime>
) : RecyclerView.Adapter<PrimeViewHolder>() {
    /**
     * Callback for taps on a row, which also receives the tapped view, and on the delete icon;
     * both get the adapter position captured at bind time.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
        fun onButtonClick(position: Int)
    }

    private var listener: OnItemClickListener? = null
    override fun getItemCount(): Int {
        return messagesList.size
    }

    fun setListener(onClick: OnItemClickListener) {
        listener = onClick
    }

    public override fun onBindViewHolder(
        holder: PrimeViewHolder,
        position: Int
    ) {
        val typeface = Typeface.createFromAsset(context.assets, "Roboto-Regular.ttf")
        holder.messageText.typeface = typeface
        // Keeps the row position in the delete icon's tag, so the icon's row can be read from the
        // view itself.
        holder.deleteImage.tag = position
        holder.messageText.text = messagesList[position].text
        // The open-eye icon means the message is enabled; the crossed-out icon means it is
        // disabled.
        holder.seenImage.setImageResource(if (messagesList[position].isEnabled) R.drawable.round_visibility_black_36 else R.drawable.round_visibility_off_black_36)
        holder.itemView.setOnClickListener { view -> listener!!.onItemClick(view, position) }
        holder.deleteImage.setOnClickListener {
            val myAnim = AnimationUtils.loadAnimation(context, R.anim.pop)
            holder.deleteImage.startAnimation(myAnim)
            listener!!.onButtonClick(position)
        }
        holder.seenImage.setOnClickListener {
            val myAnim = AnimationUtils.loadAnimation(context, R.anim.pop)
            holder.seenImage.startAnimation(myAnim)
            // The flag is flipped in the shared list before the coroutine starts, so the database
            // write below reads the new value.
            messagesList[position].isEnabled = !messagesList[position].isEnabled
            // Persist the toggled state off the main thread
            GlobalScope.launch {
                val db = (AppDatabase.Companion).getDatabase(context)
                // Only the DAO update moves to the IO dispatcher, and the safe calls skip the
                // write if the database or DAO is null.
                withContext(Dispatchers.IO) {
                    db?.getPrimeDao()?.updateEnabled(messagesList[position].id, messagesList[position].isEnabled)
                }
            }
            // Rebinds all rows, so this row's icon is redrawn from the toggled flag.
            notifyDataSetChanged()
        }
        holder.countText.text = messagesList[position].count.toString()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PrimeViewHolder {
        val layoutView = LayoutInflater.from(parent.context).inflate(R.layout.list_row, parent, false)
        // The holder gets the same list that the adapter reads from.
        val holder = PrimeViewHolder(layoutView, messagesList)
        return holder
    }
}
